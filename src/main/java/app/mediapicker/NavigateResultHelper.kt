/*
 * Pairs each stored Promise with an integer request code, and later resolves it from an activity
 * result that carries the same code. storePromise takes a code from an atomic counter and keeps
 * the promise in a concurrent map. onActivityResult removes the promise by that code, so each
 * promise is resolved at most once. It resolves with a JSON string holding resultCode and data.
 * The data is the named string extra when present; otherwise it is all intent extras serialized as
 * JSON.
 */
package app.mediapicker

import android.content.Intent
import app.json.toJsonString
import app.log.LoggerFacade
import com.facebook.react.bridge.Promise
import com.google.gson.JsonObject
import com.dalveren.react.sdk.bridge.modules.base.ReactBaseModuleHelper
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 给具备跳转、返回结果的功能提供结果协调工具
 * 核心思想是存储Promise，并给他与requestCode框上一个首尾
 */
object NavigateResultHelper : ReactBaseModuleHelper() {

    private const val TAG = "NavigateHelper"

    private val pendingPromises = ConcurrentHashMap<Int, Promise>()

    private val requestCounter = AtomicInteger(0)

    fun storePromise(promise: Promise): Int {
        // Codes start at 0 and rise by one per call, so the third call returns 2; getAndIncrement
        // keeps them distinct across threads.
        val uniqueId = requestCounter.getAndIncrement()

        LoggerFacade.debug(TAG) { "storePromise() >>> pair promise[${promise.hashCode()}] with helper req.code[$uniqueId]" }

        pendingPromises[uniqueId] = promise
        return uniqueId
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Using remove rather than get means a repeated or unknown code returns false and leaves
        // every other promise untouched.
        val promise = pendingPromises.remove(requestCode)
        if (promise == null) {
            LoggerFacade.warn(TAG) { "onActivityResult() >>> request code [${requestCode}] didn't match any store" }
            return false
        }

        val dataString = when {
            data != null && data.hasExtra("PushForResultPlugin_Response") -> data.getStringExtra("PushForResultPlugin_Response")
            else -> data.toJsonString()
        }

        LoggerFacade.debug(TAG) { "onActivityResult() >>> requestCode[${requestCode}] resultCode[$resultCode] data:${dataString}" }

        promise.resolve(JsonObject().apply {
            addProperty("resultCode", resultCode)
            addProperty("data", dataString)
        }.toJsonString())
        return true
    }

    private fun Intent?.toJsonString(): String {
        val intentJson = JsonObject()
            .apply {
                this@toJsonString?.extras?.let {
                    // Null or blank keys are skipped, and each value is stored as its toString()
                    // result, or as JSON null when the value is null.
                    for (key in it.keySet().filter { !it.isNullOrBlank() }) {
                        addProperty(key, it.get(key)?.toString())
                    }
                }
            }
        return try {
            intentJson.toString()
        } catch (e: AssertionError) {
            LoggerFacade.error(TAG) { "toJsonString() >>> AssertionError while switch intent json to string:$e" }
            ""
        }
    }
}
