/*
 * Tracks whether one React Native page is visible by watching app-wide activity lifecycle
 * callbacks, and reports each change to JS as a device event carrying the page's reactTag.
 * Visibility moves through ReactPageState: pause and start schedule delayed transitions on a
 * main-looper handler, and resume and stop cancel them. A result returned to the activity is kept
 * and sent as "pageReceivedData" the next time the page is unhidden. Events are emitted only once
 * a ReactContext has supplied the emitter, and the page reaches READY only after both a resume and
 * onComponentDidMount.
 */
package com.dalveren.react.lifecycle

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.ForegroundTracker
import app.config.AppConfigProvider
import app.json.fromJsonString
import com.facebook.react.ReactInstanceManager
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.ReactContext
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.google.gson.JsonObject
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.react.sdk.activity.ReactTransparentActivity
import com.dalveren.react.sdk.bridge.protocol.PopData
import java.lang.ref.WeakReference

class FoodyReactPageEventListener(
    context: Context,
    private val isTab: Boolean,
    manager: ReactInstanceManager?,
) : ActivityEventListener {
    /**
     * Every pending delayed transition is dropped at once through
     * removeCallbacksAndMessages(null), so at most the latest scheduled one survives.
     */
    private val handler = Handler(Looper.getMainLooper())
    private var reactTag: Int = 0
    private var pageHidden: Boolean = false
    private var pageDidMount: Boolean = false
    /**
     * onPageUnhidden compares states with >, so it relies on the enum declaration order.
     */
    private var pageState: ReactPageState = ReactPageState.CREATED
    private var emitter: DeviceEventManagerModule.RCTDeviceEventEmitter? = null
    /**
     * Holds an activity result until onPageUnhidden sends it.
     */
    private var result: String? = null
    private var reactContext: ReactContext? = null
    /**
     * When the context is not an Activity the reference holds null, so no lifecycle callback
     * matches; onActivityResult still stores results.
     */
    private val activity: WeakReference<Activity?> =
        if (context is Activity) WeakReference(context) else WeakReference(null)

    /**
     * Order matters: PARTIALLY_HIDDEN and COMPLETELY_HIDDEN come after READY, so "> READY" means
     * hidden.
     */
    enum class ReactPageState {
        CREATED,
        PRE_READY,
        READY,
        PARTIALLY_HIDDEN,
        COMPLETELY_HIDDEN
    }

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(Callbacks())
        // If the instance has no context yet, the emitter is set once the listener receives one;
        // with a null manager it never is.
        val reactContext = manager?.currentReactContext
        when {
            reactContext != null -> setReactContext(reactContext)
            manager != null -> manager.addReactInstanceEventListener {
                if (it != null) setReactContext(it)
            }

        }
    }

    /**
     * For example, reactTag 5 with no block gives {"reactTag":5}; the block adds fields such as
     * isSwitchingApp.
     */
    private inline fun getReactTagData(reactTag: Int, block: JsonObject.() -> Unit = {}): String {
        val jsonObject = JsonObject()
        jsonObject.addProperty("reactTag", reactTag)
        jsonObject.block()
        return jsonObject.toString()
    }

    /**
     * Only a READY page becomes partially hidden, so the transition fires once until it returns to
     * READY.
     */
    private fun onPagePartiallyHidden() {
        handler.removeCallbacksAndMessages(null)
        if (pageState == ReactPageState.READY) {
            pageState = ReactPageState.PARTIALLY_HIDDEN
            emitter?.emit("pageBecamePartiallyHidden"
            , getReactTagData(reactTag))
        }
    }

    /**
     * Runs after the onStart delay and moves a fully hidden page back to partially hidden,
     * emitting the same event name as onPagePartiallyHidden.
     */
    private fun onPagePartiallyShown() {
        handler.removeCallbacksAndMessages(null)
        if (pageState == ReactPageState.COMPLETELY_HIDDEN) {
            pageState = ReactPageState.PARTIALLY_HIDDEN
            emitter?.emit("pageBecamePartiallyHidden"
            , getReactTagData(reactTag))
        }
    }

    /**
     * The unhidden event goes out only from a hidden state; isSwitchingApp is true when
     * ForegroundTracker reports the app in the background.
     */
    private fun onPageUnhidden() {
        pageHidden = false
        if (pageState > ReactPageState.READY) {
            emitter?.emit("pageBecameUnhidden"
            , getReactTagData(reactTag) {
                addProperty("isSwitchingApp", !ForegroundTracker.isForeground())
            })
        }
        if (result != null) {
            JsonObject()
                .apply {
                    addProperty("reactTag", reactTag)
                    addProperty("data", result.toString())
                }
                .also { emitter?.emit("pageReceivedData", it.toString()) }
            // Cleared so each result is delivered only once.
            result = null
        }
    }

    private fun setReactContext(context: ReactContext) {
        reactContext = context
        // Registering here is what makes onActivityResult receive results.
        context.addActivityEventListener(this)
        emitter = context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)
    }

    inner class Callbacks : Application.ActivityLifecycleCallbacks {

        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            // A different activity created over this page: a transparent one leaves it partly
            // visible, any other hides it right away.
            if (this@FoodyReactPageEventListener.activity.get().let
                { it != null && it != activity }) {
                if (activity is ReactTransparentActivity) {
                    onPagePartiallyHidden()
                } else {
                    onStop()
                }
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            this@FoodyReactPageEventListener.activity.get()?.let {
                // Unregisters both listeners once its own activity is destroyed.
                if (it == activity) {
                    reactContext?.removeActivityEventListener(this@FoodyReactPageEventListener)
                    (it.applicationContext as Application)
                        .unregisterActivityLifecycleCallbacks(this)
                }
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            // no ops
        }

        override fun onActivityStopped(activity: Activity) {
            if (this@FoodyReactPageEventListener.activity.get().let { it != null && it == activity }) {
                onStop()
            }
        }

        override fun onActivityStarted(activity: Activity) {
            // Tab pages skip start and resume here; their public onStart and onResume must be
            // called from outside.
            if (!isTab && this@FoodyReactPageEventListener.activity.get().let
                { it != null && it == activity }) {
                onStart()
            }
        }

        override fun onActivityResumed(activity: Activity) {
            if (!isTab && this@FoodyReactPageEventListener.activity.get().let
                { it != null && it == activity }) {
                onResume()
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (this@FoodyReactPageEventListener.activity.get().let
                { it != null && it == activity }) {
                onPause()
            }
        }
    }

    override fun onActivityResult(
        activity: Activity?,
        requestCode: Int,
        resultCode: Int,
        intent: Intent?
    ) {
        // Ignores results meant for a different activity.
        if (activity != null && this.activity.get().let { it != null && it != activity }) return
        val popData = intent?.getStringExtra("popData")
        try {
            // The popData extra takes priority; otherwise AppConfigProvider reads the result from
            // the intent.
            result = if (popData != null) Gsons.default.fromJsonString(popData, PopData::class.java)?.data
            else AppConfigProvider(intent).readResult()

        } catch (e: Exception) {
            // keep the previous result when the data can't be read
        }
    }

    override fun onNewIntent(intent: Intent?) {
        // no ops
    }

    /**
     * The first resume only moves CREATED to PRE_READY; READY needs pageDidMount as well.
     */
    fun onResume() {
        handler.removeCallbacksAndMessages(null)
        when (pageState) {

            ReactPageState.CREATED -> {
                pageState = ReactPageState.PRE_READY
                pageHidden = false
            }

            ReactPageState.PRE_READY -> {
                if (pageDidMount) {
                    pageState = ReactPageState.READY
                    emitter?.emit("pageBecameReady"
                    , getReactTagData(reactTag))
                    // pageState is already READY here, so only a pending result is sent, not an
                    // unhidden event.
                    onPageUnhidden()
                }
            }

            ReactPageState.READY -> {}

            else -> {
                if (pageHidden) {
                    onPageUnhidden()
                    // Set after onPageUnhidden so its "> READY" check still sees the hidden state
                    // and emits.
                    pageState = ReactPageState.READY
                }
            }
        }
    }

    fun onStart() {
        // If onResume runs within the delay, it cancels this and no event is sent.
        handler.postDelayed({
            onPagePartiallyShown()
        }, PARTIALLY_HIDDEN_DELAY)
    }

    fun onPause() {
        pageHidden = true
        // A pause followed by a resume within 800 ms cancels this, so a brief pause emits nothing.
        handler.postDelayed({
            onPagePartiallyHidden()
        }, PARTIALLY_HIDDEN_DELAY)
    }

    fun onStop() {
        pageHidden = true
        handler.removeCallbacksAndMessages(null)
        // Stop skips the delay and goes straight to COMPLETELY_HIDDEN from READY or
        // PARTIALLY_HIDDEN.
        if (pageState == ReactPageState.PARTIALLY_HIDDEN || pageState == ReactPageState.READY) {
            pageState = ReactPageState.COMPLETELY_HIDDEN
            emitter?.emit("pageBecameHidden"
            , getReactTagData(reactTag) {
                addProperty("isSwitchingApp", !ForegroundTracker.isForeground())
            })
        }
    }

    fun onComponentDidMount(reactTag: Int) {
        this.reactTag = reactTag
        pageDidMount = true
        // Mount and first resume can arrive in either order: resume then mount goes CREATED,
        // PRE_READY, READY here; mount then resume reaches READY in onResume.
        if (pageState == ReactPageState.CREATED) {
            pageState = ReactPageState.PRE_READY
        } else if (pageState == ReactPageState.PRE_READY && !pageHidden) {
            emitter?.emit("pageBecameReady"
            , getReactTagData(reactTag))
            pageState = ReactPageState.READY
            onPageUnhidden()
        }
    }

    companion object {
        /**
         * Delay in milliseconds before a pause or start changes the state.
         */
        private const val PARTIALLY_HIDDEN_DELAY = 800L
    }
}
