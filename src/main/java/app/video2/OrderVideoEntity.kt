/*
 * Room entity stored in the order_video table and parsed by Gson through the same field names,
 * describing one video recorded for a delivery order. The local file paths, duration and size are
 * filled when the row is created, and the remote URL, vid and remote cover fields stay null until
 * VideoDao.updateRemoteInfoByVideoPath writes them, matching on videoFilePath. The Kotlin names
 * rowId and mmsVideoId map to the id and vid columns and JVM getters, so SQL must use id and vid.
 * A rowId of 0 lets Room assign the key on insert.
 */
package app.video2

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import app.network.BaseResponse2
import com.google.gson.annotations.SerializedName

/**
 * 配送订单的视频信息
 * */
@Entity(tableName = "order_video")
class OrderVideoEntity(
    /**
     * 记录主键
     * */
    @SerializedName("id") @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") @get:JvmName("getId") val rowId: Long = 0,
    /**
     * 视频关联的配送订单号
     * */
    @SerializedName("deliveryOrderId") @ColumnInfo(name = "deliveryOrderId") var deliveryOrderId: String = "",
    /**
     * 视频文件路径
     * */
    @SerializedName("videoFilePath") @ColumnInfo(name = "videoFilePath") var videoFilePath: String? = null,
    /**
     * 视频封面图路径
     * */
    @SerializedName("coverFilePath") @ColumnInfo(name = "coverFilePath") var coverFilePath: String? = null,
    /**
     * 云端视频的播放地址
     * */
    @SerializedName("remoteVideoUrl") @ColumnInfo(name = "remoteVideoUrl") var remoteVideoUrl: String? = null,
    /**
     * 云端视频id
     * */
    @SerializedName("vid") @ColumnInfo(name = "vid") @get:JvmName("getVid") var mmsVideoId: String? = null,
    /**
     * 云端封面图地址
     * */
    @SerializedName("remoteCoverUrl") @ColumnInfo(name = "remoteCoverUrl") var remoteCoverUrl: String? = null,
    /**
     *视频时长(毫秒)
     * */
    @SerializedName("durationMills") @ColumnInfo(name = "durationMills") var durationMills: Long = 0,
    /**
     * 视频文件大小（mb）
     * */
    @SerializedName("sizeMb") @ColumnInfo(name = "sizeMb") var sizeMb: Double = 0.0
) : BaseResponse2() {
    /**
     * Labels rowId as id to match its column, but keeps the Kotlin name mmsVideoId rather than
     * vid, so log output mixes both naming schemes.
     */
    override fun toString(): String {
        return "OrderVideoEntity(id=$rowId, deliveryOrderId='$deliveryOrderId', videoFilePath=$videoFilePath, coverFilePath=$coverFilePath, remoteVideoUrl=$remoteVideoUrl, mmsVideoId=$mmsVideoId, remoteCoverUrl=$remoteCoverUrl, durationMills=$durationMills, sizeMb=$sizeMb)"
    }
}
