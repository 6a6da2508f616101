package com.dalveren.luban

import androidx.annotation.Keep
import base.BaseApi
import com.dalveren.luban.api.rnlag.RNLagModuleApi

/** Entry to the React Native lag module; null while it is not registered. */
@Keep
class RnLagApi : BaseApi<RNLagModuleApi?>() {
    override fun api(): RNLagModuleApi? = lookupModule<RNLagModuleApi>()
}
