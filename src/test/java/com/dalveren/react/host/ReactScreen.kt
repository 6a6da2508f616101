package com.dalveren.react.host

import android.app.Activity
import android.content.Context
import com.dalveren.react.sdk.activity.IReactHost

/**
 * A screen hosting one React root, as the JS side sees it: the app's own React screens close at once under
 * the JVM (their bundle can't run), so dialogs that need a live screen are shown over this one.
 */
class ReactScreen : Activity(), IReactHost {
    override fun getReactTag(): Int = 11

    override fun getContext(): Context = this
}
