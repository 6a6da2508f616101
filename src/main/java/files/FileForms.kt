package files

import java.io.File
import app.device5.deleteFile as appDeleteFile

/** Deletes the file (app.device5's deleteFile); true when it is gone. */
fun deleteFile(file: File): Boolean = file.appDeleteFile()
