package com.dalveren.react.sdk.activity;

import android.content.Context;

/**
 * A screen that hosts one React root view. JS passes the root's tag (reactTag) to the native
 * modules, which act only for the host whose tag matches.
 */
public interface IReactHost {
    int getReactTag();

    Context getContext();
}
