/*
 * A Room type converter that stores an IdInfo column as JSON text through the default Gson
 * instance and reads it back with a TypeToken.
 */
package db.converters

import androidx.room.TypeConverter
import app.json.fromJsonStringType
import app.json.toJsonObjectSafely
import com.dalveren.android.base.common.gson.Gsons
import actioninfo.IdInfo
import com.google.gson.reflect.TypeToken

open class IdInfoConverters {
    @TypeConverter
    fun toIdInfo(json: String?): IdInfo? = Gsons.getDefault().fromJsonStringType(json, object :
            TypeToken<IdInfo>() {}.type)

    @TypeConverter
    fun fromIdInfo(idInfo: IdInfo?): String? =
        Gsons.getDefault().toJsonObjectSafely(idInfo)?.toString()
}
