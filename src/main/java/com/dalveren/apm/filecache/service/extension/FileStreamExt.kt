package com.dalveren.apm.filecache.service.extension

import java.io.File
import java.io.FileInputStream

/** Reads this file through [block] and closes it; null when it can't be opened or reading fails. */
inline fun <R> File.safelyInputStream(block: (FileInputStream) -> R): R? =
    try {
        FileInputStream(this).use(block)
    } catch (e: Exception) {
        null
    }
