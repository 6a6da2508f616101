package com.dalveren.foody.driver.react.module

import kv.cache.Result2 as Result
import checkin.UserRepository
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.user.model.UserProfileResponse
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import app.config4.ConfigHolder
import dispatchers.AppDispatchers
import json.fromJson
import json.toJsonString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginScope
import app.wallet.WalletBridge

@XReactModule("DriverUserInfo")
class DriverUserInfoModule(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {

    companion object {
        private const val TAG = "DriverUserInfo"
    }

    @ReactMethod
    fun getTierLevelInfo(promise: Promise) {
        // Reads only the state already held and starts no fetch. Anything other than Success
        // resolves null rather than rejecting.
        val profile = UserRepository.profileState().value
        if (profile is Result.Success) {
            promise.resolve(toJsonString(profile.data))
        } else {
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun getUserId(promise: Promise) {
        val userId = LoginRepository.currentUser().userId
        LoggerFacade.debug(TAG) { "userId = $userId" }
        promise.resolve(userId)
    }

    @ReactMethod // 从本地拿最近请求保存的缓存
    fun getUserProfileInfoByCache(promise: Promise) {
        GlobalScope.launch(AppDispatchers.io()) {
            val userProfileJson = UserRepository.cachedProfileJson()
            LoggerFacade.debug(TAG) { "getUserProfileInfoByCache()," + userProfileJson }
            val profileResponse = fromJson(ConfigHolder.instance().gson(), userProfileJson, UserProfileResponse::class.java)
            val localUserId = profileResponse?.profile?.id
            // The cache is returned only when its profile id equals the logged-in user's id, so a
            // profile cached by another account is not handed to JS.
            if (localUserId == LoginRepository.currentUser().userId) {
                LoggerFacade.debug(TAG) { "getUserProfileInfoByCache(), promise(cache)" }
                promise.resolve(userProfileJson)
            } else {
                LoggerFacade.debug(TAG) { "getUserProfileInfoByCache(), promise(null)" }
                promise.resolve(null)
            }
        }
    }

    @ReactMethod // 立刻直接想服务器发起请求
    fun getUserProfileInfoByServer(promise: Promise) {
        LoginScope.launch(AppDispatchers.main()) {
            val profileNetwork = UserRepository.fetchProfile()
            if (profileNetwork is Result.Success) {
                LoggerFacade.info(TAG) { "getUserProfileInfoByServer() >>> request success about api/driver/profile" }
                // JS gets the result before cacheProfile runs, so the reply does not wait on the
                // cache write. A failed request resolves null instead of rejecting.
                promise.resolve(toJsonString(profileNetwork.data))
                UserRepository.cacheProfile()
            } else {
                LoggerFacade.warn(TAG) { "getUserProfileInfoByServer() >>> request failure about api/driver/profile" }
                promise.resolve(null)
            }
        }
    }

    @ReactMethod
    fun getWalletInfo(code: Int, promise: Promise) {
        WalletBridge.resolveNoResult(code, promise)
    }

}
