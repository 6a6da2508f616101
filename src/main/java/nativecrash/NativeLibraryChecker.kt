/*
 * Decides whether native libraries are unpacked on disk. Below API 23 the answer is always yes.
 * Otherwise it is yes if libfork_unwind_binary.so exists in nativeLibraryDir, and if not, the
 * extract-native-libs flag in ApplicationInfo decides.
 */
package nativecrash

import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import com.dalveren.luban.base.logger.LLog
import java.io.File

/**
 * NativeLibrary是否已经解压的检查方法
 */
internal object NativeLibraryChecker {

    private const val LOG_TAG = "NATIVE_CRASH_NativeLibraryExtractCheck"

    fun isLibraryExtracted(context: Context): Boolean {
        context.applicationInfo.apply {
            val nativeLibraryDir = nativeLibraryDir
            if (Build.VERSION.SDK_INT < 23) {
                LLog.info(LOG_TAG, "Native library always extracted in low version system (<23).")
                return true
            }
            if (nativeLibraryDir.hasExtractedLibrary()) {
                LLog.info(
                    LOG_TAG,
                    "Found extracted native library: $nativeLibraryDir/libfork_unwind_binary.so",
                )
                return true
            }
            // The bit is set when the installer extracts libraries; when unset, they are loaded
            // straight from the APK.
            val extractNativeLibrary = (flags and ApplicationInfo.FLAG_EXTRACT_NATIVE_LIBS) > 0
            LLog.info(LOG_TAG, "ApplicationInfoFlags: $flags ExtractNativeLibrary: $extractNativeLibrary")
            return extractNativeLibrary
        }
    }

    /**
     * Any exception during the check counts as not found.
     */
    fun String.hasExtractedLibrary(): Boolean {
        return runCatching {
            File(this, "libfork_unwind_binary.so").exists()
        }.getOrNull() == true
    }
}
