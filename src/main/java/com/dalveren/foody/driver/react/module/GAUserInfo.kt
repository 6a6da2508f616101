/*
 * Gives the JavaScript side login state, account and session data, and a hook for changes in
 * driver-registration status. The class is annotated with the name GAUserInfo. Query methods
 * answer through a Promise. The account and session queries build their reply inside a GlobalScope
 * coroutine and resolve it as a JSON string once the user profile has been fetched.
 * updateDriverProfileStatus takes no promise and only starts background work and drawer menu
 * changes.
 */
package com.dalveren.foody.driver.react.module

import app.bridge2.UserInfoResponse
import checkin.UserRepository
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import dispatch.AppDispatchers
import app.drawer.DrawerMenuStatusController
import json.fromJsonStringType
import json.toJsonString
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.LoginServiceHelper
import api.model.AccountInfo
import api.model.AccountInfoResponse
import api.model.LoginUser
import api.model.SelfRegisterDriverStatusRequest
import registration.PostRegistrationAction
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

@XReactModule("GAUserInfo")

class GAUserInfo(reactContext: ReactApplicationContext) : BaseReactModule(reactContext) {
    companion object {
        private const val TAG = "GAUserInfo"
    }

    @ReactMethod
    fun isLoggedIn(promise: Promise) {
        // Resolves an integer rather than a boolean, 1 when logged in and 0 otherwise, so
        // JavaScript callers receive a number.
        promise.resolve(if (LoginServiceHelper.isLoggedIn()) 1 else 0)
    }

    @ReactMethod
    fun updateDriverProfileStatus(profileJson: String?) {
        LoggerFacade.debug(TAG) {
            "updateDriverProfileStatus $profileJson"
        }
        // If the argument is null, or parsing yields null, everything below is skipped; otherwise
        // the parsed request's hasUid chooses between the registered and unregistered branches.
        profileJson?.fromJsonStringType<SelfRegisterDriverStatusRequest>()?.let {
            if (it.hasUid()) {
                LoggerFacade.info(TAG) {
                    "updateDriverProfileStatus registed"
                }
                // On the registered path, the three calls run in sequence within one coroutine on
                // the IO dispatcher: driver status is loaded, then the drawer shows all items,
                // then post-registration actions run.
                GlobalScope.launch(AppDispatchers.io()) {
                    UserRepository.loadDriverStatus()
                    DrawerMenuStatusController.setStatus(EnumDrawerMenuStatus.SHOW_ALL)
                    PostRegistrationAction.run()
                }
            } else {
                LoggerFacade.info(TAG) {
                    "updateDriverProfileStatus unregisted"
                }
                // The unregistered path only narrows the drawer menu, and does so on the main
                // dispatcher.
                GlobalScope.launch(AppDispatchers.main()) {
                    DrawerMenuStatusController.setStatus(EnumDrawerMenuStatus.SHOW_PARTIAL)
                }
            }
        }
    }

    @ReactMethod
    fun getAccountInfo(promise: Promise) {
        // No dispatcher is passed, so the coroutine runs on Dispatchers.Default and the promise is
        // resolved from there after the profile fetch returns.
        GlobalScope.launch {
            val data = AccountInfoResponse(
                data = AccountInfo.Builder()
                    .setUserId(LoginRepository.dataStore.userIdString)
                    .setUsername(UserRepository.fetchUserProfile().profile.name)
                    .setAuthToken(LoginRepository.dataStore.tobToken)
                    .setAccountType(2)
                    .build()
            ).toJson()
            LoggerFacade.debug(TAG) {
                "getAccountInfo() >>> return: $data"
            }
            promise.resolve(data)
        }
    }

    @ReactMethod
    fun getUserSession(promise: Promise) {
        GlobalScope.launch(AppDispatchers.default()) {
            val profile = UserRepository.fetchUserProfile()
            val dataStore = LoginRepository.dataStore
            // The same dataStore.tobToken fills shopeeToken, tobToken and the LoginUser auth
            // token, and the user id is sent both as text and as a number.
            val data = UserInfoResponse(
                userIdText = dataStore.userIdString,
                username = profile.profile.name,
                shopeeToken = dataStore.tobToken,
                data = LoginUser.Builder()
                    .setUserId(dataStore.userIdString)
                    .setAuthToken(dataStore.tobToken)
                    .setUsername(profile.profile.name)
                    .build(),
                userIdNumber = dataStore.userId,
                tobToken = dataStore.tobToken,
                clientId = dataStore.clientId,
                phone = dataStore.phone
            )
            promise.resolve(data.toJsonString())
        }
    }

    @ReactMethod
    fun hasPassword(promise: Promise) {
        // Always resolves 0, whatever the account.
        promise.resolve(0)
    }
}
