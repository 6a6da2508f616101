package com.dalveren.apm.filecache.service.extension

import app.filecache2.CacheFile
import java.io.File

/** A new, empty file "name.ext" in the cache dir (an old one of that name is replaced); null when it can't be made. */
fun CacheFile.safelyObtainNew(name: String, ext: String): File? = runCatching {
    val file = File(toFile(), "$name.$ext")
    file.parentFile?.mkdirs()
    if (file.exists()) file.delete()
    file.takeIf { it.createNewFile() }
}.getOrNull()
