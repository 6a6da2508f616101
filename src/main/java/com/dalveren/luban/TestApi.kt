package com.dalveren.luban

import androidx.annotation.Keep
import base.BaseApi
import com.dalveren.luban.api.nativecrash.NativeCrashModuleApi

/** Test hooks of the SDK: a native crash on demand, when the native-crash module is there. */
@Keep
class TestApi : BaseApi<NativeCrashModuleApi?>() {
    override fun api(): NativeCrashModuleApi? = lookupModule<NativeCrashModuleApi>()

    @Keep
    fun testNativeCrash() {
        api()?.testNativeCrash()
    }
}
