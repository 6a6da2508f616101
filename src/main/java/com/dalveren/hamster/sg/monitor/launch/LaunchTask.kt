/*
 * A startup task run on the main thread that registers the launch monitor for this application
 * when started.
 */
package com.dalveren.hamster.sg.monitor.launch

import android.app.Application
import androidx.annotation.MainThread
import app.launch.LaunchMonitor
import com.dalveren.android.spear.SpearImpl
import com.dalveren.hamster.base.apm.base.BaseTask

@MainThread
@SpearImpl
class LaunchTask(private val app: Application) : BaseTask() {

    override fun name() = "LaunchTask"

    override fun start() {
        // The monitor is obtained and registered with the same Application instance.
        LaunchMonitor.obtain(app).register(app)
    }

    override fun stop() {
    }
}
