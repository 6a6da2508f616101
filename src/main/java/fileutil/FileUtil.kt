package fileutil

import java.io.File
import base.isFileReadable as baseIsFileReadable

/** The file check of base under this package: true when the file can be opened for reading. */
fun isFileReadable(file: File): Boolean = file.baseIsFileReadable()
