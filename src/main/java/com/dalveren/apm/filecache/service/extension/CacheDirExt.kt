package com.dalveren.apm.filecache.service.extension

import app.filecache2.CacheFile
import java.io.File

/**
 * A new, empty file "name.ext" in the cache dir (an old one of that name is replaced); null when it can't be made,
 * or when its directory is missing and [createDirIfNotFound] is false.
 */
fun CacheFile.safelyObtainNew(name: String, ext: String, createDirIfNotFound: Boolean = true): File? = runCatching {
    val file = obtainIn(name, ext, createDirIfNotFound) ?: return null
    if (file.exists()) file.delete()
    file.takeIf { it.createNewFile() }
}.getOrNull()

/** The file "name.ext" in the cache dir, kept across calls (made when missing); null as for [safelyObtainNew]. */
fun CacheFile.safelyObtainLifecycle(name: String, ext: String, createDirIfNotFound: Boolean = true): File? = runCatching {
    val file = obtainIn(name, ext, createDirIfNotFound) ?: return null
    file.takeIf { it.isFile || it.createNewFile() }
}.getOrNull()

private fun CacheFile.obtainIn(name: String, ext: String, createDirIfNotFound: Boolean): File? {
    val file = File(toFile(), "$name.$ext")
    if (createDirIfNotFound) file.parentFile?.mkdirs()
    return file.takeIf { it.parentFile?.isDirectory == true }
}
