package rnpreload

import app.AppContextHolder
import com.dalveren.react.sdk.config.IReactInitListener
import com.facebook.soloader.SoLoader

/**
 * What must happen before the React SDK starts: React Native's native-library loader is set up.
 */
object ReactInitHelper {
    @JvmStatic
    fun onBeforeReactInit(listener: IReactInitListener) {
        SoLoader.init(AppContextHolder.accessor.getAppContext(), false)
    }
}
