package com.dalveren.apm.filecache.service.extension

import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.File
import java.io.FileInputStream

/** Reads this file through [block] and closes it; null when it can't be opened or reading fails. */
inline fun <R> File.safelyInputStream(block: (BufferedInputStream) -> R): R? =
    try {
        FileInputStream(this).buffered().use(block)
    } catch (e: Exception) {
        null
    }

/** Reads this file's text through [block] and closes it; null when it can't be opened or reading fails. */
inline fun <R> File.safelyRead(block: (BufferedReader) -> R): R? =
    try {
        bufferedReader().use(block)
    } catch (e: Exception) {
        null
    }

/** Writes this file through [block] (replacing its content) and closes it; false when it can't be written. */
inline fun File.safelyWrite(block: (BufferedWriter) -> Unit): Boolean =
    try {
        bufferedWriter().use(block)
        true
    } catch (e: Exception) {
        false
    }
