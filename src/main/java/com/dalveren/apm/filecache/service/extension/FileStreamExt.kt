package com.dalveren.apm.filecache.service.extension

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream

/** Reads this file through [block] and closes it; null when it can't be opened or reading fails. */
inline fun <R> File.safelyInputStream(block: (BufferedInputStream) -> R): R? =
    try {
        FileInputStream(this).buffered().use(block)
    } catch (e: Exception) {
        null
    }
