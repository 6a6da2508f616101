/*
 * Exposes check-in, check-out, selfie-task cancellation and driver-status queries to the React
 * Native layer, settling JS promises from the calling thread or from coroutines on the main or IO
 * dispatcher. Methods that need the host screen read currentActivity and resolve false or reject
 * when it is missing, gone, or not the expected type. The driver status query answers from the
 * cached status when it holds a raw status value and otherwise fetches it remotely.
 */
package com.dalveren.foody.driver.react.module

import androidx.lifecycle.ViewModelProvider
import app.common.LazyFactory
import app.common.isActivityGone
import app.json.toJsonString
import app.log.LoggerFacade
import app.login.LoginScope
import app.user.remote.RemoteDriverDataSource
import app.slc.SlcServiceHolder
import checkin.CheckInInterceptor
import checkin.CheckInViewModel
import checkin.UserRepository
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.dalveren.foody.driver.MainActivity
import com.dalveren.react.anotation.XReactModule
import com.dalveren.react.module.BaseReactModule
import cr.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kv.cache.Result2

@XReactModule(CheckInModule.MODULE_NAME)
class CheckInModule(reactContext: ReactApplicationContext) :
    BaseReactModule(reactContext) {

    companion object {
        const val MODULE_NAME = "CheckIn"
        private const val TAG = "CheckInModule"
    }

    /**
     * getName returns this field, so JS sees the module as "CheckIn" unless the field is
     * reassigned.
     */
    private var moduleName = MODULE_NAME
    /**
     * Built on first access, which only happens when getDriverStatusByCache finds no raw status in
     * the cache.
     */
    private val remoteDataSource by LazyFactory.create { RemoteDriverDataSource() }

    override fun getName() = moduleName

    @ReactMethod
    fun isSlcSupport(promise: Promise) {
        // Always resolves true with no runtime check.
        promise.resolve(true)
    }

    @ReactMethod
    fun refreshSlcPendingTasks() {
        LoggerFacade.debug(TAG) { "refreshSlcPendingTasks()" }
        SlcServiceHolder.getService().refreshPendingTasks()
    }

    @ReactMethod
    fun uploadSelfie(promise: Promise) {
        LoggerFacade.info(TAG) { "uploadSelfie" }
        // Any host that is not a MainActivity counts as unavailable, because the view model below
        // is scoped to that activity type.
        val activity = currentActivity as? MainActivity
        if (activity == null || activity.isActivityGone()) {
            LoggerFacade.error(TAG) { "activity=$activity safelyIsDestroy=true " }
            promise.reject(TAG, "uploadSelfie: host activity unavailable")
            return
        }
        // ViewModelProvider is used on the main dispatcher; the promise resolves with null only
        // after cancelTask has returned on the activity's CheckInViewModel.
        LoginScope.launch(AppDispatchers.main) {
            ViewModelProvider(activity).get(CheckInViewModel::class.java).cancelTask()
            promise.resolve(null)
        }
    }

    @ReactMethod
    fun checkOut(promise: Promise) {
        // Every non-Success result resolves false instead of rejecting, so JS always receives a
        // boolean.
        GlobalScope.launch(AppDispatchers.io) {
            val result = UserRepository.checkOut(false)
            if (result is Result2.Success) {
                promise.resolve(true)
            } else {
                LoggerFacade.warn(TAG) { "checkOut() >>> failed $result" }
                promise.resolve(false)
            }
        }
    }

    @ReactMethod
    fun checkIn(promise: Promise) {
        LoginScope.launch(AppDispatchers.main) {
            // The activity is read inside the main-thread coroutine; with no activity the promise
            // resolves false.
            val activity = currentActivity ?: run {
                promise.resolve(false)
                return@launch
            }
            // Only a live host that implements CheckInInterceptor receives the promise, and from
            // then on it is responsible for settling it.
            if (!activity.isActivityGone() && activity is CheckInInterceptor) {
                activity.interceptCheckIn(promise)
                return@launch
            }
            LoggerFacade.error(TAG) { "checkIn() >>> drop for host safelyIsDestroy=${activity.isActivityGone()}" }
            promise.resolve(false)
        }
    }

    @ReactMethod
    fun getDriverStatusByCache(promise: Promise) {
        val cachedStatus = UserRepository.cachedDriverStatus()
        // When the cached status has no raw server status, it is fetched remotely on the IO dispatcher and
        // the promise settles later; otherwise the cached value answers right away.
        if (cachedStatus.status == null) {
            GlobalScope.launch(AppDispatchers.io) {
                val result = remoteDataSource.getDriverStatus()
                LoggerFacade.debug(TAG) { "getDriverStatusByCache(), remote get status" }
                if (result is Result2.Success) {
                    val status = result.data.toJsonString()
                    LoggerFacade.debug(TAG) { "getDriverStatusByCache(), promise(status): ${status}" }
                    promise.resolve(status)
                } else {
                    // Any non-Success result is cast to Failure, and its exception rejects the
                    // promise.
                    val e = (result as Result2.Failure).exception
                    promise.reject(e)
                }
            }
        } else {
            // The whole cached status object is serialized, not only its status field.
            val status = cachedStatus.toJsonString()
            LoggerFacade.debug(TAG) { "getDriverStatusByCache() >>> $status" }
            promise.resolve(status)
        }
    }

    @ReactMethod
    fun updateCheckInStatus(checkIn: Boolean) {
        // No promise is involved, so JS gets no confirmation that the status was stored.
        UserRepository.setCheckInStatus(checkIn)
    }
}
