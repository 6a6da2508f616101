/*
 * Configures InitManager with two task providers and its executors, then starts it. The when*
 * methods each pass one startup moment on to InitManager.
 */
package com.dalveren.foody.driver.global.init

import android.content.Context
import androidx.annotation.Keep
import bk.InitManager
import com.dalveren.android.base.initmanager.core.GraphLoopException
import cr.AppDispatchers
import kotlinx.coroutines.asExecutor
import app.flags.BuildConfig
import app.init3.ApplicationInitTaskProvider
import app.init3.MainInitTaskProvider
import xv.LibraryInit

@Keep
class InitManagerProxy {

    @Throws(GraphLoopException::class)
    fun init(context: Context) {
        // Tasks run on the main dispatcher or the IO pool, with up to 100 retries and a 1000 ms
        // timeout.
        InitManager.createBuilder(context)
            .addTask("main", ApplicationInitTaskProvider())
            .addTask("daemon", MainInitTaskProvider())
            .setDebugMode(BuildConfig.INITMANAGER_DEBUG_MODE)
            .setRetryCount(100)
            .setTimeoutMillis(1000)
            .setMainExecutor(AppDispatchers.main().asExecutor())
            .setBackgroundExecutor(AppDispatchers.io().asExecutor())

        // LibraryInit starts before the task graph begins.
        LibraryInit.start()
        InitManager.start()
    }

    fun whenApplicationOnCreate() {
        InitManager.onApplicationCreate()
    }

    fun whenMainActivityOnCreate() {
        InitManager.onMainActivityCreate()
    }

    fun whenFirstPageFinishedInflate() {
        InitManager.onFirstPageFinishedInflate()
    }
}
