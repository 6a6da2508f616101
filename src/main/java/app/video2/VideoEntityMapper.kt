/*
 * Converts capture-layer types into the entity stored in the database and into capture parameters.
 */
package app.video2

import app.capture.VideoCaptureParameters
import app.capture.VideoInfo
import video.VideoCaptureRequest

object VideoEntityMapper {
    /**
     * 视频服务返回的类映射为入库的类
     * */
    fun VideoInfo.toEntity(): OrderVideoEntity {
        // Id 0 lets Room generate the key, and the three remote fields stay null until the upload
        // result is written back.
        return OrderVideoEntity(
            0,
            queryId,
            videoFilePath,
            coverFilePath,
            null,
            null,
            null,
            durationMills,
            sizeMb)
    }

    /**
     * 将拍摄的入参类型映射为对应的视频信息
     * */
    fun VideoCaptureRequest.toVideoFileInfo() = VideoCaptureParameters(
        deliveryOrderId ?: "",
        maxDuration,
        minDuration
    )
}
