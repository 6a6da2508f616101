package com.dalveren.luban

import androidx.annotation.Keep
import base.BaseApi
import com.dalveren.luban.api.network.NetworkModuleApi

/** Entry to the network module; null while it is not registered. */
@Keep
class NetworkApi : BaseApi<NetworkModuleApi?>() {
    override fun api(): NetworkModuleApi? = lookupModule<NetworkModuleApi>()
}
