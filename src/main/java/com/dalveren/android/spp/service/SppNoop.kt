/*
 * Implements ISppService with no behaviour: init ignores its arguments, and the interceptor, React
 * packages and web bridge handlers all come back as null rather than empty lists.
 */
package com.dalveren.android.spp.service

import android.content.Context
import com.facebook.react.ReactPackage
import com.dalveren.android.spear.SpearNoop
import bridge.BaseBridgeHandler
import okhttp3.Interceptor
import sppinit.SppInitConfig

@SpearNoop
class SppNoop: ISppService {
    override fun init(context: Context, factory: SppInitConfig) {
    }

    override fun sppOkHttpIntercept(): Interceptor? = null

    override fun sppRNPackages(): List<ReactPackage?>? = null

    override fun sppWebPackages(): List<BaseBridgeHandler<*, *>?>? = null
}
