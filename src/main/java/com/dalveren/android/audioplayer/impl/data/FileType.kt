package com.dalveren.android.audioplayer.impl.data

/** Where an audio file of AudioData is read from: a local path, a raw resource, the assets, or not known. */
enum class FileType {
    FILE_TYPE_UNKNOWN,
    FILE_TYPE_LOCAL_PATH,
    FILE_TYPE_RES,
    FILE_TYPE_ASSETS,
}
