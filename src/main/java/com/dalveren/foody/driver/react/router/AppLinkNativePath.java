/*
 * Native app-link paths: each one stores its path without the leading slash, and getValue adds
 * "/n/" in front, so MAIN_PAGE turns "/driver/home" into "driver/home" and then "/n/driver/home".
 */
package com.dalveren.foody.driver.react.router;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;

public enum AppLinkNativePath {
    MAIN_PAGE(StringsKt.removePrefix("/driver/home", "/")),
    DEBUG_PAGE(StringsKt.removePrefix("/driver/debug", "/")),
    ;

    @NotNull
    private final String path;

    AppLinkNativePath(String path) {
        this.path = path;
    }

    @NotNull
    public final String getPath() {
        return path;
    }

    @NotNull
    public final String getValue() {
        return "/n/" + path;
    }
}
