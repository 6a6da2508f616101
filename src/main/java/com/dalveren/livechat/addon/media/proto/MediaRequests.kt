package com.dalveren.livechat.addon.media.proto

/**
 * What the chat page asks the media picker for: pictures or videos (mediaType), how many, and the
 * video limits (durations in seconds, size in megabytes).
 */
data class MediaSelectRequest(
    val mediaType: Int = 0,
    val maxSelectCount: Int = 1,
    val videoMaxDuration: Long = 0L,
    val videoMiniDuration: Long = 0L,
    val videoMaxSize: Long = 0L
)

/** Starts uploading a picked media (id) with the upload token and biz id the page hands over. */
data class MediaStartUploadRequest(
    val id: String = "",
    val bizIdForUpload: Int = 0,
    val tokenForUpload: String = ""
)

/** The picked media the request is about, by id. */
data class MediaOnlyIdsRequest(
    val ids: List<String> = emptyList()
)

/** Asks for one upload's status. */
data class MediaGetStatusRequest(
    val id: String = ""
)

/** Removes the uploads older than the timestamp. */
data class MediaCleanWithTimeRequest(
    val timestamp: Long = 0L
)
