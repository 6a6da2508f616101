package com.dalveren.luban

import androidx.annotation.Keep
import base.BaseApi
import com.dalveren.luban.api.storage.StorageModuleApi

/** Entry to the storage (cache and disk) module; null while it is not registered. */
@Keep
class StorageApi : BaseApi<StorageModuleApi?>() {
    override fun api(): StorageModuleApi? = lookupModule<StorageModuleApi>()
}
