package com.dalveren.web.host

import android.content.Context
import android.content.Intent
import app.AppContextHolder
import app.hybrid.HybridConfig
import app.hybrid.ProviderFactory
import app.hybrid.StringFilter
import bridge.BaseBridgeHandler
import com.dalveren.android.hybrid.HybridActivity
import com.tencent.mmkv.MMKV
import config2.ConfigHolder
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/**
 * Opens a hybrid page screen at [url] as the app does, with a hybrid config (as HybridInitTask
 * builds it) that allows every page and registers [handlers]' bridge methods.
 */
fun <T : HybridActivity> openHybridPage(
    type: Class<T>,
    url: String,
    handlers: (Context) -> List<BaseBridgeHandler<*, *>> = { emptyList() },
): T {
    val app = RuntimeEnvironment.getApplication()
    AppContextHolder.init(app)
    MMKV.initialize(app)
    ConfigHolder.config = HybridConfig.Builder()
        .withUrlChecker(object : StringFilter {
            override fun accept(url: String): Boolean = true
        })
        .withBridgeFactory(object : ProviderFactory {
            override fun createProviders(context: Context): List<BaseBridgeHandler<*, *>> = handlers(context)
        })
        .build()
    val intent = Intent(app, type).putExtra(HybridActivity.KEY_URL, url)
    return Robolectric.buildActivity(type, intent).setup().get()
}

/** Forgets the screens started so far (the splash relaunch of pages opened directly), so the next one is waited for. */
fun clearStartedActivities() {
    val app = RuntimeEnvironment.getApplication()
    while (shadowOf(app).nextStartedActivity != null) Unit
}

/**
 * The next screen the app started, waited for up to [timeoutMs]: the router runs its interceptors
 * on a background thread and then starts the screen from the main thread.
 */
fun awaitStartedActivity(timeoutMs: Long = 5000): Intent? {
    val app = RuntimeEnvironment.getApplication()
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        ShadowLooper.idleMainLooper()
        shadowOf(app).nextStartedActivity?.let { return it }
        if (System.currentTimeMillis() >= end) return null
        Thread.sleep(10)
    }
}
