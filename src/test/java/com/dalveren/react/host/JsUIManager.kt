package com.dalveren.react.host

import com.facebook.react.uimanager.DisplayMetricsHolder
import com.facebook.react.uimanager.UIManagerModule
import com.facebook.react.uimanager.events.EventDispatcher
import org.robolectric.RuntimeEnvironment

/**
 * The host's part of React Native's running UIManagerModule, as views reach it through their context: the
 * events they dispatch go to [dispatcher], the layout data they hand over (setViewLocalData) to [onLocalData].
 * Its own constructor needs the native engine's queues, so it is made without one; the display metrics it
 * would set up are set up here.
 */
open class JsUIManager private constructor() : UIManagerModule(null, emptyList(), 0) {
    private lateinit var dispatcher: EventDispatcher
    private lateinit var onLocalData: (Int, Any?) -> Unit

    override fun getEventDispatcher(): EventDispatcher = dispatcher

    override fun setViewLocalData(tag: Int, data: Any?) = onLocalData(tag, data)

    companion object {
        fun create(dispatcher: EventDispatcher, onLocalData: (Int, Any?) -> Unit): JsUIManager {
            val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
            val manager = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, JsUIManager::class.java) as JsUIManager
            manager.dispatcher = dispatcher
            manager.onLocalData = onLocalData
            DisplayMetricsHolder.initDisplayMetricsIfNotInitialized(RuntimeEnvironment.getApplication())
            return manager
        }
    }
}
