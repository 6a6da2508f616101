package com.dalveren.react.host

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import com.dalveren.react.sdk.ReactSDK
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The host over the app's own package list, as the started app hands it to the main mini app's React instance. */
fun appReactHost(): ReactJsHost =
    ReactJsHost(RuntimeEnvironment.getApplication(), checkNotNull(ReactSDK.forkReactRuntime("main")).reactPackages)

/** An app on the device whose [activity] views links of [scheme] (and [type]), for the app's VIEW intents to find. */
fun installViewer(activity: ComponentName, scheme: String, type: String? = null) {
    val packageManager = shadowOf(RuntimeEnvironment.getApplication().packageManager)
    packageManager.addActivityIfNotPresent(activity)
    packageManager.addIntentFilterForActivity(activity, IntentFilter(Intent.ACTION_VIEW).apply {
        addCategory(Intent.CATEGORY_DEFAULT)
        addDataScheme(scheme)
        type?.let { addDataType(it) }
    })
}
