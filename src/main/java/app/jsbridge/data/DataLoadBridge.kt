/*
 * Handles the web bridge method load, looking up one key and replying with its value under data.
 * loadData tries the logged-in driver's scoped store first (memory, then persisted), then the
 * JsBridgeStore cache, then its SharedPreferences, and returns the first non-null value.
 */
package app.jsbridge.data

import android.content.Context
import app.log.LoggerFacade
import app.login.LoginRepository
import app.mediapicker.ScopeStoreManager
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName

class DataLoadBridge(context: Context) :
    BaseBridgeHandler<DataLoadBridge.DataLoadRequest, DataLoadBridge.DataLoadResponse>(
        context,
        DataLoadBridge.DataLoadRequest::class.java,
        DataLoadBridge.DataLoadResponse::class.java
    ) {

    override fun getMethodName(): String {
        return "load"
    }

    val driverId: String?
        get() = LoginRepository.dataStore.driverId.takeIf { it > 0 }?.toString()

    fun loadData(key: String): String? {
        val currentDriverId = driverId
        val value = if (currentDriverId != null) {
            val scopeStore = ScopeStoreManager.getScope(currentDriverId)
            scopeStore.getFromMemory(key) ?: scopeStore.getPersisted(key)
        } else {
            null
        } ?: JsBridgeStore.cache[key] ?: JsBridgeStore.preferences.getString(key, null)
        LoggerFacade.debug("bridge.load") {
            "load data from datastore. key=$key, value=$value."
        }
        return value
    }

    override fun handle(request: DataLoadRequest?) {
        val value = if (request != null) {
            loadData(request.key)
        } else {
            null
        }
        LoggerFacade.debug("bridge.load") {
            "load data for jsbridge. key=${request?.key}, value=$value."
        }

        // Both a missing value and a null request reply with an empty data string, the same reply
        // as a stored empty value.
        val response = if (value != null) {
            DataLoadResponse(data = value)
        } else {
            DataLoadResponse()
        }
        sendResponse(response)
    }

    // JSON模型类
    data class DataLoadRequest(
        @SerializedName("key")
        val key: String = ""
    )

    data class DataLoadResponse(
        @SerializedName("data")
        val data: String = ""
    )


    companion object { }
}
