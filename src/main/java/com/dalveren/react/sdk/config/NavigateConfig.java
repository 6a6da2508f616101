package com.dalveren.react.sdk.config;

import navigation.NavigationAnimator;

public interface NavigateConfig {
    boolean enableSDKNavigate();

    NavigationAnimator getNavigationAnimator();
}
