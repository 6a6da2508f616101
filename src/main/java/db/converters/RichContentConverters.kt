/*
 * A Room type converter that stores a RichContent column as JSON text through the default Gson
 * instance and rebuilds it from that text using a TypeToken.
 */
package db.converters

import androidx.room.TypeConverter
import app.json.fromJsonStringType
import app.json.toJsonObjectSafely
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.ar.response.RichContent
import com.google.gson.reflect.TypeToken

class RichContentConverters {
    @TypeConverter
    fun toRichContent(json: String?): RichContent? = Gsons.getDefault()
        .fromJsonStringType(json, object : TypeToken<RichContent>() {}.type)

    @TypeConverter
    fun fromRichContent(content: RichContent?): String? =
        Gsons.getDefault().toJsonObjectSafely(content)?.toString()
}
