package com.dalveren.shopeetracker.rcmd

import android.content.ContentValues
import behavior.PopDataModel
import com.dalveren.shopeetracker.ShopeeTracker
import com.dalveren.shopeetracker.data.URIParams
import com.dalveren.shopeetracker.utils.GsonUtils

/**
 * Keeps each logged user-behaviour event in the provider's recommendation store as well.
 */
object RCMDHandler {
    fun handle(model: PopDataModel) {
        ShopeeTracker.getInstance().context.contentResolver.insert(URIParams.rcmdUri, ContentValues().apply {
            put("VALUE", GsonUtils.toJson(model, false))
            put("CREATED_AT", model.timestamp)
        })
    }
}
