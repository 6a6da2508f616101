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

/** The same as a lifecycle owner (AppCompat), for modules that work in the screen's lifecycle scope or need a FragmentActivity. */
class ReactAppCompatScreen : androidx.appcompat.app.AppCompatActivity(), IReactHost {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar)
        super.onCreate(savedInstanceState)
    }

    override fun getReactTag(): Int = 12

    override fun getContext(): Context = this
}
