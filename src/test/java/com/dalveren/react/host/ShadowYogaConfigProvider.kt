package com.dalveren.react.host

import com.facebook.react.uimanager.ReactYogaConfigProvider
import com.facebook.yoga.YogaConfig
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * The host's part of React Native's layout engine: yoga's config lives in its native library, which the JVM does
 * not have. Shadow nodes take the config when their class loads; virtual ones (an image inside text) never lay
 * out through yoga, so the host hands them none.
 */
@Implements(ReactYogaConfigProvider::class)
class ShadowYogaConfigProvider {
    companion object {
        @JvmStatic
        @Implementation
        fun get(): YogaConfig? = null
    }
}
