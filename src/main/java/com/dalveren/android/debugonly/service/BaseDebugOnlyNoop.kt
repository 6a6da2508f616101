package com.dalveren.android.debugonly.service

import android.content.Context
import com.dalveren.android.spear.SpearNoop
import interceptor.StethoInterceptor
import interceptor.StethoPushInterceptor
import inspection.StethoRequest
import inspection.StethoResponse
import formatter.BodyFormatter

@SpearNoop
class BaseDebugOnlyNoop : IBaseDebugOnlyService {
    /**
     * Hands every request and response back unchanged, so callers can keep one code path whether
     * inspection is on or off.
     */
    class NoopInterceptor : StethoInterceptor {
        override fun interceptRequest(request: StethoRequest): StethoRequest = request

        override fun interceptResponse(response: StethoResponse): StethoResponse = response
    }

    override fun initStetho(context: Context) {
        // do nothing
    }

    override fun getShopeeStethoInterceptor(bodyFormatter: BodyFormatter): StethoInterceptor =
        NoopInterceptor()

    /**
     * Also a pass-through that returns its input as is.
     */
    override fun getShopeeStethoPushInterceptor(bodyFormatter: BodyFormatter): StethoPushInterceptor = StethoPushInterceptor {
        return@StethoPushInterceptor it
    }

    /**
     * Always null here; callers must handle the missing interceptor.
     */
    override fun getStethoInterceptor(): Nothing? = null
}
