/*
 * Adapts IRouterService onto ARouter, imported as RouterCore, passing configuration calls straight
 * through and wrapping built postcards in PostcardAdapter and the logger in LoggerAdapter. Methods
 * that need the router instance (inject and the three build overloads) call ensureInit first, so
 * they work whether or not init(application) has run.
 */
package com.dalveren.android.router.impl

import android.app.Application
import android.net.Uri
import app.AppContextHolder
import com.dalveren.android.router.service.IRouterService
import com.dalveren.android.spear.SpearImpl
import routeradapter.LoggerAdapter
import app.router2.PostcardAdapter
import app.builder.RouterBuilder
import app.builder.TaggedLogger
import com.alibaba.android.arouter.launcher.ARouter as RouterCore
import com.alibaba.android.arouter.exception.InitException as RouterNotInitException
import java.util.concurrent.ThreadPoolExecutor

@SpearImpl
class RouterService : IRouterService {
    /**
     * The router may be used before init(). A RouterNotInitException from getInstance() is the cue to
     * initialise it lazily with the application context.
     */
    private fun ensureInit() {
        try {
            RouterCore.getInstance()
        } catch (e: RouterNotInitException) {
            // The holder's context is reduced to its application context and cast; the cast throws
            // ClassCastException if that context is not an Application.
            RouterCore.init(AppContextHolder.getAppContext().applicationContext as Application)
        }
    }

    override fun init(application: Application) {
        RouterCore.init(application)
    }

    override fun printStackTrace() {
        RouterCore.printStackTrace()
    }

    override fun inject(thiz: Any) {
        ensureInit()
        // Runs ARouter's field injection on thiz once the instance is known to exist.
        RouterCore.getInstance().inject(thiz)
    }

    override fun openDebug() {
        RouterCore.openDebug()
    }

    override fun openLog() {
        RouterCore.openLog()
    }

    /**
     * No ensureInit() here, so calling this before any init lets getInstance() throw
     * RouterNotInitException.
     */
    override fun destory() {
        RouterCore.getInstance().destroy()
    }

    override fun setExecutor(tpe: ThreadPoolExecutor) {
        RouterCore.setExecutor(tpe)
    }

    override fun build(path: String): RouterBuilder {
        ensureInit()
        // The returned Postcard is wrapped so callers only see the RouterBuilder interface.
        return PostcardAdapter(RouterCore.getInstance().build(path))
    }

    override fun build(path: String, group: String): RouterBuilder {
        ensureInit()
        return PostcardAdapter(RouterCore.getInstance().build(path, group))
    }

    override fun build(url: Uri): RouterBuilder {
        ensureInit()
        // Here the route comes from the Uri rather than from a path string.
        return PostcardAdapter(RouterCore.getInstance().build(url))
    }

    override fun setLogger(logger: TaggedLogger) {
        // ARouter expects its own logger type, so the TaggedLogger is wrapped in LoggerAdapter.
        RouterCore.setLogger(LoggerAdapter(logger))
    }

    override fun debuggable(): Boolean {
        return RouterCore.debuggable()
    }
}
