/*
 * Implements the custom-metrics module. install adds a debug button to the UI module when debug
 * mode is on, taskFactory builds a CustomFeature from the toggle flag and custom config, newEvent
 * creates event builders, and reportDataRate sends one event holding the monitor switches and
 * their sample rates. It also supplies the React package for custom features. Every method reads
 * global holders such as ToggleFlags, UiModuleHolder, AppContextHolder, ConfigHolder and
 * LaunchTimeSync, so each result depends on their state at the moment of the call.
 */
package com.dalveren.luban.module.custom.business

import app.context4.AppContextHolder
import ccms.config.ConfigHolder
import com.facebook.react.ReactPackage
import com.dalveren.luban.api.custom.CustomModuleApi
import com.dalveren.luban.base.logger.LLog
import com.dalveren.luban.module.custom.data.CustomInfo
import custom.CustomFeature
import app.debugui.DebugButtonItem
import event.EventBuilder
import features.CustomFeaturesPackageProvider
import launch.timesync.LaunchTimeSync
import custom.metric.CustomEvent
import task.TaskFactory
import taskfactory.DynamicTaskProvider
import luban.toggle.ToggleFlags
import luban.ui.UiModuleHolder

class CustomModule : CustomModuleApi, DynamicTaskProvider {
    companion object {
        private const val TAG = "CUSTOM_Module"
    }

    override fun install() {
        LLog.info(TAG, "CustomModule install")
        // Any Throwable from the debug setup is caught and printed, so install itself never fails
        // because of it.
        try {
            if (ToggleFlags.isDebugEnabled()) {
                // When no UI module is registered, nothing is added.
                UiModuleHolder.uiModule?.let { module ->
                    module.updateButton(
                        DebugButtonItem("CUSTOM") {
                            // The cache is read when the button is pressed, not at install, and
                            // this lambda runs outside install's try block; a missing entry passes
                            // the nullable cast as null.
                            val cache = module.getCache("CUSTOM") as CustomInfo?
                            AppContextHolder.context?.let { module.showApmDetails(it, cache) }
                        })
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun taskFactory(): TaskFactory {
        // Each call builds a new CustomFeature from the flag and config as they are at that
        // moment.
        return CustomFeature(
            ToggleFlags.isEnabled(), ConfigHolder.customConfig()
        )
    }

    override fun newEvent(eventType: Int): EventBuilder {
        return CustomEvent.create(eventType)
    }

    // Reports which monitors are enabled, together with their sample rates.
    override fun reportDataRate(
        isLaunch: Boolean,
        isHotLaunch: Boolean,
        isJavaCrash: Boolean,
        javaCrashSampleRate: Int,
        isOOM: Boolean,
        isNativeCrash: Boolean,
        nativeCrashSampleRate: Int,
        isAnr: Boolean,
        anrSampleRate: Int,
        isLag: Boolean,
        lagSampleRate: Int,
        isIO: Boolean,
        ioSampleRate: Int,
        isRnError: Boolean,
        rnErrorSampleRate: Int,
        isLaunching: Boolean?
    ) {
        // An explicit isLaunching argument wins; null falls back to LaunchTimeSync's value at call
        // time.
        val isLaunchingAny = isLaunching ?: LaunchTimeSync.isLaunching
        // Values carry no names, only positions, in parameter order: each flag becomes 1.0 or 0.0
        // and each rate becomes a Double, 16 values in all, and OOM and the two launch flags have
        // no rate. For example, isLaunch true, isHotLaunch false, isJavaCrash true and a rate of
        // 50 start the list 1.0, 0.0, 1.0, 50.0. Inserting or reordering a value shifts every
        // later one.
        newEvent(9017)
            .addValue(if (isLaunch) 1.0 else 0.0)
            .addValue(if (isHotLaunch) 1.0 else 0.0)
            .addValue(if (isJavaCrash) 1.0 else 0.0)
            .addValue(javaCrashSampleRate.toDouble())
            .addValue(if (isOOM) 1.0 else 0.0)
            .addValue(if (isNativeCrash) 1.0 else 0.0)
            .addValue(nativeCrashSampleRate.toDouble())
            .addValue(if (isAnr) 1.0 else 0.0)
            .addValue(anrSampleRate.toDouble())
            .addValue(if (isLag) 1.0 else 0.0)
            .addValue(lagSampleRate.toDouble())
            .addValue(if (isIO) 1.0 else 0.0)
            .addValue(ioSampleRate.toDouble())
            .addValue(if (isRnError) 1.0 else 0.0)
            .addValue(rnErrorSampleRate.toDouble())
            .addValue(if (isLaunchingAny) 1.0 else 0.0)
            .report()
    }

    override fun provideCustomFeaturesReactPackage(): ReactPackage? {
        // The result may be null.
        return CustomFeaturesPackageProvider.provide()
    }
}
