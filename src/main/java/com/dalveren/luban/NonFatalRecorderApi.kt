package com.dalveren.luban

import androidx.annotation.Keep
import base.BaseApi
import com.dalveren.luban.api.nonfatal.NonFatalModuleApi
import nonfatal.NonFatalModuleImpl

/** Records caught exceptions as non-fatal reports through the non-fatal module. */
@Keep
class NonFatalRecorderApi : BaseApi<NonFatalModuleApi>() {
    override fun api(): NonFatalModuleApi = lookupModule<NonFatalModuleApi>() ?: NonFatalModuleImpl()

    @Keep
    fun reportException(throwable: Throwable) {
        api().report(throwable)
    }
}
