/*
 * Room type converters that store FdRtExtraInfo and List<OrderInfo> columns as JSON text using the
 * default Gson from Gsons. Each type has one method that parses it and one that serializes it.
 */
package gps.info

import androidx.room.TypeConverter
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.location.business.model.OrderInfo
import com.google.gson.reflect.TypeToken
import json.fromJsonStringType

class LocationTypeConverters {
    @TypeConverter
    fun parseServiceType(content: String?): FdRtExtraInfo? {
        val serviceType = object : TypeToken<FdRtExtraInfo>() {}.type
        val gson = Gsons.getDefault()
        return fromJsonStringType(gson, content, serviceType)
    }

    @TypeConverter
    fun parseOrderInfoList(content: String?): List<OrderInfo>? {
        // An anonymous TypeToken subclass keeps the OrderInfo element type, which type erasure
        // would lose with a plain class literal.
        val listType = object : TypeToken<List<OrderInfo>>() {}.type
        val gson = Gsons.getDefault()
        return fromJsonStringType(gson, content, listType)
    }

    @TypeConverter
    fun serviceTypeToJson(model: FdRtExtraInfo?): String? {
        return Gsons.getDefault().toJson(model)
    }

    @TypeConverter
    fun orderInfoListToJson(model: List<OrderInfo>?): String? {
        return Gsons.getDefault().toJson(model)
    }
}
