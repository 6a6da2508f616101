package com.dalveren.foody.driver.location.business.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import gps.info.FdRtExtraInfo
import com.google.gson.annotations.SerializedName

/**
 * One location sample as it is uploaded and, while offline, kept in id_location_record: where and
 * how the fix was made, the driver's working status and ongoing orders at that moment. The sample's
 * time (accuracyPolyline, epoch ms) is the row's key; orders and the extra time record are stored
 * as JSON text.
 */
@Keep
@Entity(tableName = "id_location_record")
data class LocationInfo(
    @ColumnInfo(name = "extra_info")
    @SerializedName("extra_info")
    val timeRecord: FdRtExtraInfo? = null,
    @ColumnInfo(name = "longitude")
    @SerializedName("longitude")
    var longitude: Double? = null,
    @ColumnInfo(name = "latitude")
    @SerializedName("latitude")
    var latitude: Double? = null,
    @ColumnInfo(name = "altitude")
    @SerializedName("altitude")
    var altitude: Double? = null,
    @ColumnInfo(name = "speed")
    @SerializedName("speed")
    val speed: Float? = null,
    @ColumnInfo(name = "head")
    @SerializedName("head")
    val direction: Float? = null,
    @ColumnInfo(name = "accuracy")
    @SerializedName("accuracy")
    val accuracy: Float? = null,
    @PrimaryKey
    @ColumnInfo(name = "c_time")
    @SerializedName("c_time")
    val accuracyPolyline: Long? = null,
    @ColumnInfo(name = "provider")
    @SerializedName("provider")
    val providerType: Int? = null,
    @ColumnInfo(name = "ongoing_orders")
    @SerializedName("ongoing_orders")
    val orderCount: Int? = null,
    @ColumnInfo(name = "order_ids")
    @SerializedName("order_ids")
    val orderInfos: List<OrderInfo>? = null,
    @ColumnInfo(name = "work_status")
    @SerializedName("work_status")
    val locationStatus: Int? = null,
    @ColumnInfo(name = "is_mockup")
    @SerializedName("is_mockup")
    val isThirdPartyProvider: Boolean? = null,
) {
    /** The extra time record under the name the reporter reads. */
    val extraInfo: FdRtExtraInfo? get() = timeRecord

    /** The sample in one short line for the reporter's logs: where, when and from which provider. */
    fun simpleInfo(): String = "lat=$latitude, lng=$longitude, alt=$altitude, time=$accuracyPolyline, provider=$providerType"
}
