/*
 * Finds the APK that holds the app's native libraries. When the source path contains "base.apk",
 * it tries each split APK name in list order and returns the first one that exists. Otherwise it
 * returns the original path.
 */
package nativecrash

import android.content.Context
import com.dalveren.luban.base.logger.LLog
import java.io.File

internal object NativeLibraryApkFinder {

    /**
     * 判断当前设备对应abi的NativeLibraryApk路径替换是否需要的优先级列表
     * 注意此处只需要提供跟NativeLibrary有关的Apk文件即可，跟其他资源文件无关的不需要此处关照
     */
    private val SPLIT_APK_NAMES = listOf(
        "split_config.arm64_v8a.apk",
        "split_config.armeabi_v7a.apk",
    )

    fun findNativeApkPath(context: Context): String {
        val nativeLibraryApkPath = File(context.applicationInfo.sourceDir).absolutePath
        if (nativeLibraryApkPath.contains("base.apk")) {
            SPLIT_APK_NAMES.forEach {
                // Example: ".../base.apk" becomes ".../split_config.arm64_v8a.apk" on the first
                // pass.
                val replacedPath = nativeLibraryApkPath.replace(
                    "base.apk",
                    it,
                )
                if (replacedPath.apkExists()) {
                    LLog.warn("NativeLibraryApkFind", "Replace NativeLibrary Apk Path to $replacedPath")
                    return replacedPath
                }
            }
        }
        LLog.info("NativeLibraryApkFind", "NativeLibrary Apk Path is $nativeLibraryApkPath")
        return nativeLibraryApkPath
    }

    /**
     * Any exception during the existence check counts as missing.
     */
    fun String.apkExists(): Boolean {
        return runCatching {
            File(this).exists()
        }.getOrNull() == true
    }
}
