package com.dalveren.android.upload.service

/** Which transport the chunked uploader uses, and whether it retries a failure on the other one. */
enum class UploadStrategy {
    TCP_ONLY,
    HTTP_ONLY,
    TCP_THEN_HTTP_RETRY,
    HTTP_THEN_TCP_RETRY
}
