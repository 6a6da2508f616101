/*
 * Registers a React Native view under a caller-chosen name, logs an error, and shows an empty View
 * in place of the feature.
 */
package com.dalveren.base.react

import android.view.View
import logging.ErrorLogger
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext

class DummyReactViewManager(private val viewName: String) : SimpleViewManager<View>() {

    override fun getName(): String {
        return viewName
    }

    /**
     * The log runs once for each view React creates.
     */
    override fun createViewInstance(reactContext: ThemedReactContext): View {
        ErrorLogger.log(viewName, "$viewName feature is not available in this app")
        return View(reactContext)
    }
}
