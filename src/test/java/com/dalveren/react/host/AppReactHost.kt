package com.dalveren.react.host

import com.dalveren.react.sdk.ReactSDK
import org.robolectric.RuntimeEnvironment

/** The host over the app's own package list, as the started app hands it to the main mini app's React instance. */
fun appReactHost(): ReactJsHost =
    ReactJsHost(RuntimeEnvironment.getApplication(), checkNotNull(ReactSDK.forkReactRuntime("main")).reactPackages)
