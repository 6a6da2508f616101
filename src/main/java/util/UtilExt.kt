package util

import android.location.Location
import java.io.File
import app.device5.copyFile as appCopyFile
import app.device5.deleteFile as appDeleteFile
import app.device5.formatDouble as appFormatDouble
import app.device5.parseColorOrNull as appParseColorOrNull
import app.device5.parseIntOrNull as appParseIntOrNull
import app.device5.parseLongOrNull as appParseLongOrNull
import app.device5.toLocationString as appToLocationString
import app.common.safelyCreate as appSafelyCreate
import app.common.safelyUse as appSafelyUse

// The parse, file and format helpers of app.device5 under the util package, in the forms callers use.

fun String.parseLongOrNull(): Long? = appParseLongOrNull()
@JvmName("parseLongOrNullOf")
fun parseLongOrNull(text: String?): Long? = text?.appParseLongOrNull()

fun String.parseIntOrNull(): Int? = appParseIntOrNull()
@JvmName("parseIntOrNullOf")
fun parseIntOrNull(text: String?): Int? = text?.appParseIntOrNull()

fun String.parseColorOrNull(): Int? = appParseColorOrNull()
@JvmName("parseColorOrNullOf")
fun parseColorOrNull(text: String?): Int? = text?.appParseColorOrNull()

fun File.deleteFile(): Boolean = appDeleteFile()
@JvmName("deleteFileOf")
fun deleteFile(file: File): Boolean = file.appDeleteFile()

fun File.copyFile(target: File, overwrite: Boolean = false): Boolean = appCopyFile(target, overwrite)

fun Double.formatDouble(scale: Int): String = appFormatDouble(scale)

fun Location.toLocationString(): String = appToLocationString()

inline fun <T : java.io.Closeable?, R> T.safelyUse(block: (T) -> R): R? = appSafelyUse(block)

inline fun <T> safelyCreate(block: () -> T): T? = appSafelyCreate(block)

fun requireValue(month: Int): Int = app.device5.requireValue(month)
@JvmName("requireValueOf")
fun Int.requireValue(): Int = app.device5.requireValue(this)
fun toZeroBased(month: Int): app.device5.ZeroBasedIndex = app.device5.toZeroBased(month)
@JvmName("toZeroBasedOf")
fun Int.toZeroBased(): app.device5.ZeroBasedIndex = app.device5.toZeroBased(this)
fun nextValue(month: Int): Int = app.device5.nextValue(month)
@JvmName("fromZeroBasedOf")
fun app.device5.ZeroBasedIndex.fromZeroBased(): Int = value + 1
@JvmName("nextValueOfIndex")
fun app.device5.ZeroBasedIndex.nextValue(): Int = value + 1
