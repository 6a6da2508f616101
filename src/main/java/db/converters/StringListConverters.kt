/*
 * A Room type converter that stores a List<String> column as JSON text; the anonymous TypeToken
 * subclass keeps the element type for reading it back.
 */
package db.converters

import androidx.room.TypeConverter
import app.json.fromJsonStringType
import app.json.toJsonObjectSafely
import com.dalveren.android.base.common.gson.Gsons
import com.google.gson.reflect.TypeToken

open class StringListConverters {
    @TypeConverter
    fun toStringList(json: String?): List<String>? =
        Gsons.getDefault().fromJsonStringType(json, object : TypeToken<List<String>>() {}.type)

    @TypeConverter
    fun fromStringList(list: List<String>?): String? =
        Gsons.getDefault().toJsonObjectSafely(list)?.toString()
}
