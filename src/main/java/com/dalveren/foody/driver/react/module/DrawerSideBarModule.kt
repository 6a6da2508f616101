/*
 * Lets React open or close the native drawer side bar and persist whether the auto-accept entry is
 * displayed. That flag lives in companion state shared by every instance: a boolean preference
 * defaulting to true, mirrored into LiveData that native observers read.
 */
package com.dalveren.foody.driver.react.module

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.eventbus.EventBus
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import preference.BooleanPreference

@XReactModule("DrawerSideBar")
class DrawerSideBarModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val AUTO_ACCEPT_DISPLAYED_SP = "auto_accept_displayed_sp"
        private const val AUTO_ACCEPT_DISPLAYED_KEY = "auto_accept_displayed"
        const val K_DRAWER_EVENT = "K_DRAWER_EVENT"
        private var mAutoAcceptDisplayedSp by BooleanPreference(
            AUTO_ACCEPT_DISPLAYED_SP,
            AUTO_ACCEPT_DISPLAYED_KEY,
            true
        )

        /**
         * Seeded once from the stored preference when the companion initialises; after that only
         * notifyAutoAcceptDisplayed changes it.
         */
        private val mAutoAcceptDisplayed = MutableLiveData(mAutoAcceptDisplayedSp)
        val autoAcceptDisplayed: LiveData<Boolean> = mAutoAcceptDisplayed
    }

    @ReactMethod
    fun notifyAutoAcceptDisplayed(shouldDisplay: Boolean) {
        // The preference is written first so the value outlasts the process. postValue can be
        // called off the main thread and delivers to observers on it later.
        mAutoAcceptDisplayedSp = shouldDisplay
        mAutoAcceptDisplayed.postValue(shouldDisplay)
    }

    @ReactMethod
    fun closeDrawerSideBar() {
        // Listeners on K_DRAWER_EVENT receive false to close and true to open.
        EventBus.post(K_DRAWER_EVENT, false)
    }

    @ReactMethod
    fun openDrawerSideBar() {
        EventBus.post(K_DRAWER_EVENT, true)
    }
}
