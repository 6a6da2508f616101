/*
 * Waits for a local PAGE_DID_MOUNT broadcast for one React screen and then tells a
 * FoodyReactPageEventListener the component mounted. enable registers the receiver and disable
 * removes it; the receiver also removes itself after its first matching broadcast.
 */
package com.dalveren.react.lifecycle

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.react.ReactInstanceManager
import com.dalveren.react.sdk.activity.lifecycle.IReactLifecycleManager

class FoodyReactPageEventHandler(
        context: Context,
        private val screen: IReactLifecycleManager,
        includeAllEvents: Boolean,
        instanceManager: ReactInstanceManager?
) {
    private val broadcastManager: LocalBroadcastManager
    val pageEventListener: FoodyReactPageEventListener
    private val filter: IntentFilter
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing extra or a null intent gives -1, which is treated as matching any screen.
            val reactTag = intent?.getIntExtra("EXTRA_REACT_TAG", -1) ?: -1
            if (reactTag == screen.reactTag || reactTag == -1) {
                val eventListener = pageEventListener
                eventListener.onComponentDidMount(reactTag)
                // Unregistering itself makes the mount callback fire at most once per enable().
                broadcastManager.unregisterReceiver(this)
            }
        }
    }

    init {
        // Uses the application context, so the manager is the app-wide instance rather than one
        // tied to the screen.
        broadcastManager = LocalBroadcastManager.getInstance(context.applicationContext)
        pageEventListener = FoodyReactPageEventListener(context, includeAllEvents, instanceManager)
        filter = IntentFilter("PAGE_DID_MOUNT")
    }

    fun disable() {
        broadcastManager.unregisterReceiver(broadcastReceiver)
    }

    fun enable() {
        broadcastManager.registerReceiver(broadcastReceiver, filter)
    }
}
