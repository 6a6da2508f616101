/*
 * Keeps a map from host to congestion-control type as one JSON object in shared preferences under
 * a single key. Adding parses the stored object, puts the item's host and type into it and writes
 * the whole object back. Clearing removes the key, and reading returns the raw stored JSON string,
 * or null when nothing is stored.
 */
package com.dalveren.cronet.lib.service

import android.text.TextUtils
import com.dalveren.cronet.entity.CongestionControlItem
import com.dalveren.cronet.lib.utils.LogUtils.d
import com.dalveren.cronet.lib.utils.SharedPrefUtils
import com.dalveren.cronet.service.CronetOptionsService
import org.json.JSONObject

class CronetOptionsServiceImpl : CronetOptionsService {

    override fun addCongestionControlItem(config: CongestionControlItem) {
        try {
            // Items that fail verify() are only logged and never stored.
            if (!config.verify()) {
                d("Please check host and type params is it correct")
                return
            }

            val oldConfig = SharedPrefUtils.getString(CONGESTION_CONTROL_KEY, null)
            // A missing or empty stored value starts a new object. A stored value that is not
            // valid JSON throws here, and the catch below drops the whole add.
            val configJSON: JSONObject =
                if (TextUtils.isEmpty(oldConfig)) JSONObject() else JSONObject(oldConfig)
            // Putting the same host twice keeps only the last type.
            configJSON.put(config.getHost(), config.getCcType())

            SharedPrefUtils.putString(CONGESTION_CONTROL_KEY, configJSON.toString())
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    override fun cleanCongestionControlConfig() {
        SharedPrefUtils.removeKey(CONGESTION_CONTROL_KEY)
    }

    override fun readCongestionControlConfig(): String? {
       return SharedPrefUtils.getString(CONGESTION_CONTROL_KEY, null)
    }

    companion object {
        private const val CONGESTION_CONTROL_KEY = "CONGESTION_CONTROL_KEY"
    }
}
