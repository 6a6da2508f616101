/*
 * Contract for custom events: building an event from an integer type, reporting which monitors are
 * enabled with their sample rates, and supplying a React Native package.
 */
package com.dalveren.luban.api.custom

import event.EventBuilder
import com.facebook.react.ReactPackage

/**
 * Every parameter of reportDataRate has a default, so callers name only the flags they set;
 * isLaunching alone is nullable, so it can hold null as well as true or false.
 */
interface CustomModuleApi {
    fun newEvent(eventType: Int): EventBuilder?
    fun reportDataRate(
        isLaunch: Boolean = false,
        isHotLaunch: Boolean = false,
        isJavaCrash: Boolean = false,
        javaCrashSampleRate: Int = 0,
        isOOM: Boolean = false,
        isNativeCrash: Boolean = false,
        nativeCrashSampleRate: Int = 0,
        isAnr: Boolean = false,
        anrSampleRate: Int = 0,
        isLag: Boolean = false,
        lagSampleRate: Int = 0,
        isIO: Boolean = false,
        ioSampleRate: Int = 0,
        isRnError: Boolean = false,
        rnErrorSampleRate: Int = 0,
        isLaunching: Boolean? = null
    )
    fun provideCustomFeaturesReactPackage(): ReactPackage?

    /** Starts over for a new session; a module without session state has nothing to do. */
    fun restart(newSession: Boolean, reportNow: Boolean) {}
}
