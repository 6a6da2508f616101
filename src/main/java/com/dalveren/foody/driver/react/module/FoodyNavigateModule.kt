/*
 * Exposes navigation calls to React Native under a module name that can be renamed. Each request
 * goes either through the inherited NavigateModule behaviour or through a local path that builds a
 * router request. The parsed path, the JSON data and the push extras are packed into
 * NavigateParams and handed to navigation. navigation chooses a React Native container or an
 * activity path, applies push flags and starts from the current activity. pushForResult stores the
 * JS promise under a request code, and onActivityResult offers each result to NavigateResultHelper
 * first, passing it to the parent only when the helper does not consume it.
 */
package com.dalveren.foody.driver.react.module

import android.app.Activity
import android.content.Intent
import app.ForegroundTracker
import app.AppContextHolder
import app.builder.RouterBuilder
import app.error5.ErrorReporter
import app.json.fromJsonString
import app.json.fromJsonStringType
import app.json.getString
import app.json.parseJsonObjectSafely
import app.log.LoggerFacade
import app.mediapicker.NavigateResultHelper
import app.redirect.NavigateHelper2 as AppNavigation
import app.servicelocator.ServiceLoader
import app.urlparams.UrlParamUtils
import com.google.gson.JsonObject
import coroutines.AppDispatchers
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.UiThreadUtil
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.react.service.IReactService
import com.dalveren.android.react.service.data.PushExtraData
import com.dalveren.android.router.service.IRouterService
import com.dalveren.apm.base.extension.fastLazy
import com.dalveren.foody.driver.react.router.WebNavigateMessage
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.ui.navigate.NavigateHelper
import com.dalveren.react.sdk.bridge.modules.ui.navigate.NavigateModule
import com.dalveren.web.sdk.bridge.protocol.externallink.OpenExternalLinkRequest
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import response.NavigateResult

@XReactModule("GANavigator")
@Suppress("UNUSED")
class FoodyNavigateModule(reactContext: ReactApplicationContext) :
    NavigateModule(reactContext, AppNavigation.navigator) {

    companion object {
        const val MODULE_NAME = "GANavigator"
        private const val TAG = "NavigateModule"
    }

    override fun getName(): String {
        return moduleName
    }

    override fun setName(name: String) {
        moduleName = name
    }

    override fun getHelper(): NavigateHelper {
        return mHelper
    }

    /**
     * Mutable so setName can rename the module. getName returns it, starting from MODULE_NAME.
     */
    private var moduleName = MODULE_NAME

    /**
     * Resolved on first use. navigation returns early when the lookup yields null.
     */
    private val mReactService by fastLazy { ServiceLoader.getService(IReactService::class.java) }

    /**
     * Built lazily from the same navigator that is passed to the parent constructor, and returned
     * by getHelper.
     */
    private val mHelper: NavigateHelper by fastLazy {
        NavigateHelper(AppNavigation.navigator)
    }

    /**
     * Looked up once at construction, unlike the lazy react service. A null value makes navigation
     * do nothing.
     */
    private val mRouterService: IRouterService? = ServiceLoader.getService(IRouterService::class.java)

    /**
     * Left empty, so the parent's handling of new intents is not invoked.
     */
    override fun onNewIntent(intent: Intent?) {

    }


    @ReactMethod
    override fun push(reactTag: Int, path: String?, pushExtra: String?, pathType: Int, contextExtra: String?) {
        super.push(reactTag, path, pushExtra, pathType, contextExtra)
    }

    @ReactMethod
    override fun pop(reactTag: Int, data: String?) {
        super.pop(reactTag, data)
    }

    @ReactMethod
    fun popWithResult(reactTag: Int, resultCode: Int, data: String?, disableTransition: Boolean) {
        LoggerFacade.d(TAG) { "popWithResult() >>> resultCode[$resultCode] data:$data, disableTransition: $disableTransition"}
        val currentActivity = currentActivity
        currentActivity?.let {
            val intent = Intent()
            intent.putExtra("PushForResultPlugin_Response", data)
            it.setResult(resultCode, intent)
            it.finish()
            if(disableTransition){
                it.overridePendingTransition(0,0)
            }
        }
    }



    @ReactMethod
    override fun navigateEldaNor(reactTag: Int, navigatePath: String?, pushExtra: String?) {
        // The immediate dispatcher runs the block without queuing when already on that
        // dispatcher's thread.
        GlobalScope.launch(AppDispatchers.dispatcher.immediate) {
            // A react tag that does not match ends the coroutine without navigating.
            if (!isMatchingReactTag(reactTag)) {
                return@launch
            }
            // Without an activity or a path there is nothing to open.
            AppNavigation.sendPaymentExtraData(
                currentActivity ?: return@launch,
                navigatePath ?: return@launch,
                pushExtra.orEmpty()
            )
        }

    }

    @ReactMethod
    override fun jump(reactTag: Int, path: String?) {
        super.jump(reactTag, path)
    }

    @ReactMethod
    override fun pushEldaNor(reactTag: Int, navigatePath: String, pushExtra: String) {
        // The path, query parameters and pathType are split out of navigatePath and passed to
        // navigation, with the query parameters serving as the JSON params.
        val nav = api.model.NavigatePath(navigatePath)
        navigation(NavigateParams(nav.path, nav.queryParams, pushExtra, nav.pathType))
    }

    @ReactMethod
    fun pushEldaNorWithData(reactTag: Int, navigatePath: String, navigateData: String, pushExtra: String) {
        val nav = api.model.NavigatePath(navigatePath)
        val params = navigateData.parseJsonObjectSafely()
        // For pathType 1, the container branch of navigation, the whole data object is serialized
        // into its own propsString field. For example, {"moduleName":"A"} gains propsString set to
        // {"moduleName":"A"}.
        if (1 == nav.pathType) {
            params?.addProperty("propsString", params.toString())
        }
        // If navigateData does not parse, the fallback from JsonObject() is used and no propsString is set,
        // unlike pushForResult.
        navigation(NavigateParams(nav.path, params ?: JsonObject(), pushExtra, nav.pathType))
    }

    @ReactMethod
    fun pushForResult(reactTag: Int, navigatePath: String, navigateData: String, pushExtra: String, promise: Promise) {
        val nav = api.model.NavigatePath(navigatePath)
        // Unparsable navigateData becomes an empty object, so for pathType 1 propsString is "{}".
        val params = navigateData.parseJsonObjectSafely() ?: JsonObject()
        if (1 == nav.pathType) {
            params.addProperty("propsString", params.toString())
        }
        // NavigateResultHelper keeps the promise under the returned request code, and
        // onActivityResult passes that code back to it.
        val requestCode = NavigateResultHelper.storePromise(promise)
        LoggerFacade.d(TAG) { "pushForResult() >>> navigate with req.code[${requestCode}] promise:$promise" }
        // A non-null requestCode makes navigation use startForResult instead of buildFor.
        navigation(NavigateParams(nav.path, params, pushExtra, nav.pathType, requestCode))
    }


    @ReactMethod
    fun navigateWeb(reactTag: Int, json: String?) {
        // Everything, including the tag check and finishing the activity, runs on the UI thread.
        UiThreadUtil.runOnUiThread {
            if (isMatchingReactTag(reactTag)) {
                // When parsing yields no message, nothing happens.
                val message = Gsons.getDefault().fromJsonString(json, WebNavigateMessage::class.java)
                if (message != null) {
                    // The raw JSON string, not the parsed message, is handed over along with the
                    // message URL.
                    helper?.navigateEldaNor(
                        currentActivity,
                        message.url,
                        json
                    )
                    // The current screen is closed only after the new one is requested, and
                    // without a transition animation.
                    if (message.popSelf()) {
                        currentActivity?.overridePendingTransition(0, 0)
                        currentActivity?.finish()
                    }
                }
            }
        }

    }

    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        LoggerFacade.i(TAG) { "onActivityResult $requestCode, $resultCode" }
        // Results whose request code was issued by pushForResult are consumed here, so the parent
        // never sees them.
        var isProcessed = NavigateResultHelper.onActivityResult(requestCode, resultCode, data)
        if (isProcessed) {
            return
        }
        // Debug builds let the exception surface; otherwise it is caught and reported
        if (AppContextHolder.isDebug()) {
            super.onActivityResult(activity, requestCode, resultCode, data)
        } else {
            try {
                super.onActivityResult(activity, requestCode, resultCode, data)
            } catch (e: Exception) {
                LoggerFacade.e(TAG) { "onActivityResult error. ${e.message}" }
                ErrorReporter.reportNonFatal(e)
            }
        }
    }

    private fun navigation(params: NavigateParams) {
        // A missing router or React service aborts silently, and the caller gets no signal.
        if (mRouterService == null) {
            return
        }
        val mReactService = mReactService
        if (mReactService == null) {
            return
        }
        var builder: RouterBuilder?
        // Platform 1 opens the React Native container, anything else a route path
        if (1 == params.platform) {
            // moduleName in the JSON selects which React Native container is built.
            val moduleName = params.paramsInJsonObject.getString("moduleName")
            builder = mRouterService.build(mReactService.getRNContainer(moduleName))
            var propsString = params.paramsInJsonObject.getString("propsString")
            // The push time in milliseconds is added to propsString as navStartTimestamp and
            // written back. After that, the whole object is serialized under PUSH_DATA_KEY, so the
            // container receives both the fields and the updated propsString.
            val navStartTimestamp = System.currentTimeMillis().toString()
            propsString = UrlParamUtils.appendParameter(propsString, "navStartTimestamp", navStartTimestamp)
            params.paramsInJsonObject.addProperty("propsString", propsString)
            val exData = params.paramsInJsonObject.toString()
            builder?.putString("PUSH_DATA_KEY", exData)
        } else {
            // For any other platform the JSON object goes in as builder config, not as a
            // serialized string.
            builder = mRouterService.build(params.activityPath)
            builder?.setConfig(params.paramsInJsonObject)
        }
        if (builder == null) {
            return
        }
        // pushExtra is parsed as PushExtraData. A flag value of -1 leaves the builder's flags
        // untouched.
        val defaultFlagData =
            Gsons.getDefault().fromJsonStringType<PushExtraData>(params.pushExtra, object : TypeToken<PushExtraData?>() {}.type)
        defaultFlagData?.run {
            if (getPushFlags() != -1) {
                builder.setFlags(getPushFlags())
            }
        }
        val activity = currentActivity
        // With no current activity, nothing is started.
        activity?.run {
            if (params.requestCode != null) {
                builder.startForResult(this, params.requestCode)
            } else {
                builder.buildFor(this)
            }
        }
    }

    @ReactMethod
    fun openExternalLink(reactTag: Int, json: String?, promise: Promise) {
        // Each early exit resolves with NavigateResult(0) instead of rejecting.
        val promiseSafety = PromiseResolver<NavigateResult>(promise)
        if (json == null) {
            promiseSafety.resolve(NavigateResult(0))
            return
        }
        if (!isMatchingReactTag(reactTag)) {
            promiseSafety.resolve(NavigateResult(0))
            return
        }
        val request = Gsons
            .getDefault()
            .fromJsonStringType<OpenExternalLinkRequest>(json, object : TypeToken<OpenExternalLinkRequest?>() {}.type)
        if (request == null) {
            promiseSafety.resolve(NavigateResult(0))
            return
        }
        // The link is opened off the immediate path, after waiting for a foreground activity, so
        // the promise resolves only once one is available.
        GlobalScope.launch(AppDispatchers.dispatcher) {
            val activity = ForegroundTracker.awaitActivity()
            val result = AppNavigation.openExternalLink(request, activity)
            promiseSafety.resolve(NavigateResult(result))
        }
    }

    /**
     * platform carries NavigatePath.pathType. requestCode stays null for pushes that expect no
     * result.
     */
    data class NavigateParams(
        val activityPath: String,
        val paramsInJsonObject: JsonObject,
        val pushExtra: String,
        val platform: Int,
        val requestCode: Int? = null
    )
}
