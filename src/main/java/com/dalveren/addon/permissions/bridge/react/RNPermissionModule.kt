/*
 * Bridges JavaScript permission calls to two collaborators: a PermissionManager built from the
 * injected factory for ordinary app permissions, and a PermissionRequester wrapping that same
 * manager for special permissions. Each method parses its JSON params with BaseResponse2.fromJson
 * and answers with a BridgeResult success or error instead of rejecting the promise. Requesting
 * ordinary permissions is handed to the helper that initHelper creates. It runs only when the
 * reactTag matches and the current activity implements PermissionAwareActivity2. Activity results
 * are passed to the special-permission delegate.
 */
package com.dalveren.addon.permissions.bridge.react

import android.content.Intent
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.module.annotations.ReactModule
import com.dalveren.addon.permissions.proto.PopupTapAction
import com.dalveren.react.sdk.activity.IReactHost
import com.dalveren.react.sdk.bridge.modules.base.PromiseResolver
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseActivityResultModule
import app.permission3.PermissionListRequest
import app.permission3.PermissionName
import app.permission3.PermissionRequest
import app.permission3.PermissionResponseData
import app.permission3.PermissionStatusData
import permission3.PermissionAwareActivity2
import permission3.PermissionModuleHelper
import ui.PermissionManager
import ui.PermissionRequester
import bridge.BaseResponse2
import bridge.BridgeResult

@ReactModule(name = RNPermissionModule.NAME)
class RNPermissionModule(ctx: ReactApplicationContext, factory: PermissionManager.Factory) :
  ReactBaseActivityResultModule<PermissionModuleHelper>(ctx) {

  companion object {
    const val NAME = "GAAppPermission"
  }

  /**
   * Created once per module instance from the application context and shared by the app-permission
   * checks and the special-permission delegate.
   */
  private val provider: PermissionManager = factory.init(ctx)
  private val specialPermissionDelegate = PermissionRequester(provider)

  override fun initHelper(host: IReactHost?): PermissionModuleHelper {
    return PermissionModuleHelper()
  }

  override fun getName(): String {
    return NAME
  }

  @ReactMethod
  fun checkAppPermission(reactTag: Int, params: String?, promise: Promise?) {
    val promiseResolver = PromiseResolver<Any>(promise)
    val request = BaseResponse2.fromJson(params, PermissionListRequest::class.java)
    // A failed parse that gives null and a request that fails isValid get the same error text.
    if (request != null && request.isValid()) {
      provider.checkAppPermissions(
          reactApplicationContext,
          request,
          object : PermissionManager.ResultListener {
            override fun onResult(
                permissionResults: List<Boolean>?,
                authorizationStatuses: List<Int>?,
                popupTapAction: PopupTapAction
            ) {
              val data =
                  PermissionResponseData(
                      permissionResults, authorizationStatuses, popupTapAction.ordinal)
              promiseResolver.resolve(BridgeResult.success(data))
            }
          })
    } else {
      promiseResolver.resolve(BridgeResult.error("permissionList must not be null or empty"))
    }
  }

  @ReactMethod
  fun checkSpecialPermission(reactTag: Int, params: String?, promise: Promise) {
    val promiseResolver = PromiseResolver<Any>(promise)
    try {
      // Throwable, not only Exception, is caught, so a parse failure or anything thrown while
      // starting the check becomes an error result with the throwable's message, or an empty
      // string if it has none.
      val request = BaseResponse2.fromJson(params, PermissionName::class.java)
      specialPermissionDelegate.check(request.name) {
        promiseResolver.resolve(BridgeResult.success(it))
      }
    } catch (t: Throwable) {
      promiseResolver.resolve(BridgeResult.error(t.message ?: ""))
    }
  }

  @ReactMethod
  fun requestAppPermission(reactTag: Int, params: String?, promise: Promise?) {
    val promiseResolver = PromiseResolver<Any>(promise)
    // Only a call whose reactTag matches may start a request; any other call gets the "Screen is
    // not on top" error.
    if (isMatchingReactTag(reactTag)) {
      val activity = currentActivity as? PermissionAwareActivity2
      if (activity == null) {
        promiseResolver.resolve(
            BridgeResult.error(
                "GAAppPermission only works if the current activity implements the PermissionAwareActivity interface."))
        return
      }

      val request = BaseResponse2.fromJson(params, PermissionRequest::class.java)
      if (request != null && request.isValid()) {
        // The resolver is handed over, so settling the promise on this path is left to the helper.
        helper?.requestPermissions(activity, request, promiseResolver)
      } else {
        promiseResolver.resolve(BridgeResult.error("permissionList must not be null or empty"))
      }
    } else {
      promiseResolver.resolve(BridgeResult.error("Screen is not on top"))
    }
  }

  @ReactMethod
  fun requestSpecialPermission(reactTag: Int, params: String?, promise: Promise) {
    val promiseResolver = PromiseResolver<Any>(promise)
    try {
      val request = BaseResponse2.fromJson(params, PermissionName::class.java)
      specialPermissionDelegate.request(
          currentActivity!!,
          request.name,
          object : PermissionRequester.ResponseCallback {
            override fun onResponse(status: PermissionStatusData) {
              promiseResolver.resolve(BridgeResult.success(status))
            }
          })
    } catch (t: Throwable) {
      promiseResolver.resolve(BridgeResult.error(t.message ?: ""))
    }
  }

  /**
   * Every activity result is passed to the special-permission delegate unfiltered; any
   * request-code matching happens there.
   */
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    specialPermissionDelegate.onActivityResult(requestCode, resultCode, data)
  }

  /**
   * New intents are not used by this module.
   */
  override fun onNewIntent(intent: Intent?) {}
}
