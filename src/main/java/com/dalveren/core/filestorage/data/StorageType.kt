package com.dalveren.core.filestorage.data

/** Where the file store keeps its files: the app's internal space, its external app dir, or the external storage root (before Android 11). */
enum class StorageType {
    INTERNAL,
    EXTERNAL_SCOPED,
    EXTERNAL_LEGACY,
}
