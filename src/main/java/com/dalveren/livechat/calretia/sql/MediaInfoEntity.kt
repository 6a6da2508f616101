package com.dalveren.livechat.calretia.sql

/**
 * One picked picture or video and its upload (a row of Media_UPLOAD_INFO): the local files, the
 * uploaded urls, the video's length, the upload status and when it last changed.
 */
data class MediaInfoEntity(
    val id: String = "",
    val type: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val imageFilePath: String? = null,
    val imageUrl: String? = null,
    val videoCoverFilePath: String? = null,
    val videoFilePath: String? = null,
    val videoCoverUrl: String? = null,
    val videoUrl: String? = null,
    val videoDuration: Int = 0,
    val status: Int = 0,
    val lastUpdateTime: Long = 0L,
    val uploadCostTime: Long = 0L
) {
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_VIDEO_PATH = "videoFilePath"
        const val COLUMN_VIDEO_COVER_URL = "videoCoverUrl"
        const val COLUMN_VIDEO_URL = "videoUrl"
    }
}
