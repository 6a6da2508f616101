package com.dalveren.shopeetracker.data

/**
 * Process-wide values the content provider hands out: the session id, the next sequence id of a
 * sent batch, and whether a send is in progress. Callers lock on this object.
 */
object MemoryCache {
    @JvmField var sessionID: String = ""
    @JvmField var sequenceID: Long = 0L
    @JvmField var isUploading: Boolean = false
}
