/*
 * Declares the call service contract marked @SpearService: setup, a suspending call start that
 * returns an Int, and an optional CSRF interceptor and push handler.
 */
package com.dalveren.calneria

import androidx.appcompat.app.AppCompatActivity
import app.call.CallConfig
import app.call.PushHandler
import app.calneria.data.InAppCallRequest
import com.dalveren.android.spear.SpearService
import okhttp3.Interceptor

@SpearService
interface ICallService {

    fun init(callBridge: CallConfig)

    suspend fun makeCall(request: InAppCallRequest, activity: AppCompatActivity): Int

    fun csrfInterceptor(): Interceptor?

    fun pushHandler(): PushHandler?
}
