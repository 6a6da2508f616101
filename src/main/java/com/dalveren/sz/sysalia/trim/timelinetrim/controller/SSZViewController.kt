/*
 * Holds a root view set by create, and derives view lookup and the hosting activity from it.
 * Create must run before either is used, and the activity cast fails unless the view's context is
 * a FragmentActivity.
 */
package com.dalveren.sz.sysalia.trim.timelinetrim.controller

import android.view.View

import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity

abstract class SSZViewController : SSZController() {
    private lateinit var _rootView: View

    val rootView get() = _rootView

    fun create(view: View) {
        _rootView = view
    }

    fun <T : View> findViewById(@IdRes id: Int): T {
        return rootView.findViewById(id)
    }

    val activity: FragmentActivity get() = rootView.context as FragmentActivity
}
