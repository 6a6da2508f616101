package com.dalveren.react.sdk.util;

import com.google.gson.Gson;

/**
 * The Gson the RN SDK reads JS arguments with and writes promise results with.
 */
public final class GsonUtil {
    public static final Gson GSON = new Gson();

    private GsonUtil() {
    }
}
