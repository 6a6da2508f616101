package com.dalveren.luban

import androidx.annotation.Keep
import base.BaseApi
import com.dalveren.luban.api.pageloading.PageLoadingModuleApi

/** Entry to the page-loading module; null while it is not registered. */
@Keep
class PageInfoApi : BaseApi<PageLoadingModuleApi?>() {
    override fun api(): PageLoadingModuleApi? = lookupModule<PageLoadingModuleApi>()
}
