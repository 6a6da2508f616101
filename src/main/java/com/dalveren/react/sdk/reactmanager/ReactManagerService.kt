package com.dalveren.react.sdk.reactmanager

import android.content.Context
import com.dalveren.react.sdk.packagemanager.app.AppRecord
import java.io.File

/**
 * Where each mini app's bundle files are: a downloaded version under
 * filesDir/release_rn/miniapps/<name>/<version>, else the copy shipped in the APK's assets.
 */
class ReactManagerService private constructor(private val context: Context) {

    fun getAppSandboxPath(appRecord: AppRecord): String {
        val downloaded = File(context.filesDir, "release_rn/miniapps/${appRecord.name}/${appRecord.version}")
        return if (downloaded.isDirectory) downloaded.path else "assets://rn/${appRecord.name}"
    }

    companion object {
        @Volatile
        private var instance: ReactManagerService? = null

        internal fun init(context: Context) {
            instance = ReactManagerService(context.applicationContext)
        }

        @JvmStatic
        fun get(): ReactManagerService = checkNotNull(instance) { "ReactSDK.init was not called" }
    }
}
