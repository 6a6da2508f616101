package com.dalveren.react.sdk.config

import navigation.NavigationAnimator

interface NavigateConfig {
    fun enableSDKNavigate(): Boolean

    fun getNavigationAnimator(): NavigationAnimator?
}
