/*
 * Base activity for React pages that loads a mini-app bundle before rendering and closes itself
 * when loading fails. onCreate enables a page event handler that waits for the root's mount
 * broadcast, and onDestroy disables it. beforeRenderReact wraps the load between onBeginLoading
 * and onEndLoading and sends the returned code to onRender, onFirstLoad or onUIError. App
 * permission requests, checks and results go to a ShopeePermissionHandler, and page tracking
 * reports the screen name.
 */
package com.dalveren.react.activity

import app.log.LoggerFacade
import app.permission3.PermissionListRequest
import app.permission3.PermissionRequest
import android.os.Bundle
import com.dalveren.react.lifecycle.FoodyReactPageEventHandler
import com.facebook.react.modules.core.PermissionAwareActivity
import com.facebook.react.modules.core.PermissionListener
import com.dalveren.react.module.permission.ShopeePermissionHandler
import com.dalveren.react.sdk.multi.MultiBundleLoader
import captcha.CaptchaResult
import tracking.PageTracking
import tracking.PageTrackingInfo
import permission3.PermissionAwareActivity2
import ui.PermissionManager

abstract class FoodyBaseReactActivity : BaseRealReactActivity(), PermissionAwareActivity,
    PermissionAwareActivity2, MultiBundleLoader.BundleLoaderListener {

    /**
     * App permission requests, checks and results from this class are routed through this one
     * instance.
     */
    private val permissionProvider = ShopeePermissionHandler(context)

    /** Tells this page's JS when it becomes ready, hidden or shown again (after its root's PAGE_DID_MOUNT). */
    private var pageEventHandler: FoodyReactPageEventHandler? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes false for includeAllEvents and the runtime's instance manager, which is null when
        // there is no runtime; enable() starts listening at once.
        pageEventHandler = FoodyReactPageEventHandler(this, this, false, reactRuntime?.instanceManager).also { it.enable() }
    }

    override fun onDestroy() {
        // Unregisters the mount receiver before teardown so it cannot fire into a destroyed page.
        pageEventHandler?.disable()
        super.onDestroy()
    }

    override val pageTracking: PageTracking
        get() = pageTrackingInstance

    /**
     * Open so subclasses can supply their own tracking; this default uses the class's simple name
     * when screenName is null, e.g. a subclass MenuActivity reports "MenuActivity".
     */
    open val pageTrackingInstance: PageTracking = object : PageTracking {
        override fun getPageTrackingInfo(): PageTrackingInfo {
            val screenName = this@FoodyBaseReactActivity.screenName
                ?: this@FoodyBaseReactActivity.javaClass.simpleName
            return PageTrackingInfo(screenName, false)
        }
    }

    override fun beforeRenderReact() {
        onBeginLoading()
        // The local copy lets the null check smart-cast and keeps one runtime for the whole load.
        val reactRuntime = reactRuntime
        if (reactRuntime == null) {
            onUIError()
            // Called on the early return too, so onBeginLoading is always matched by onEndLoading.
            onEndLoading()
            return
        }
        val errorCode = reactRuntime.loadMiniAppBundle()
        LoggerFacade.info(TAG) { "loadMiniAppBundle errorCode: $errorCode" }
        // 2: render only; 3: render and first load; anything else is an error
        when (errorCode) {
            2 -> {
                onRender()
            }
            3 -> {
                onRender()
                onFirstLoad()
            }
            else -> {
                onUIError()
            }
        }
        onEndLoading()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Super handles the result first, then the permission handler receives the same result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permissionProvider.onRequestPermissionsResult(
            this,
            requestCode,
            permissions,
            grantResults
        )
    }

    override fun onUIError() {
        LoggerFacade.info(TAG) { "loadMiniAppBundle FAIL" }
        // A missing runtime or an error code from the bundle load ends here and closes the page.
        finish()
    }

    override fun requestPermissions(permissions: Array<out String>?, requestCode: Int, listener: PermissionListener?) {
        LoggerFacade.info(TAG) { "requestPermissions" }
    }

    override fun requestPermissions(request: PermissionRequest, listener: PermissionManager.ResultListener) {
        permissionProvider.requestAppPermissions(this, request, listener)
    }

    open fun checkAppPermissions(request: PermissionListRequest, listener: PermissionManager.ResultListener?) {
        permissionProvider.checkAppPermissions(this, request, listener)
    }

    override fun onBeginLoading() {
        LoggerFacade.info(TAG) { "scheduleBeginLoading" }
    }

    override fun onEndLoading() {
        CaptchaResult.onEndLoading(this)
    }

    override fun onFirstLoad() {
        CaptchaResult.onFirstLoad(this)
    }

    override fun onRender() {
        LoggerFacade.info(TAG) { "loadMiniAppBundle SUCCESS" }
    }

    companion object {
        private const val TAG = "FoodyBaseReactActivity"
    }
}
