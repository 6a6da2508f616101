package fileutils

import java.io.File

/** The directory's direct entries that are directories ([dirs] true) or files ([dirs] false). */
fun File.listEntries(dirs: Boolean): Sequence<File> =
    (listFiles() ?: emptyArray()).asSequence().filter { if (dirs) it.isDirectory else it.isFile }
