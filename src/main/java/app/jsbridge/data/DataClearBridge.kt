/*
 * Handles the web bridge method clear, which deletes one key from every store the load bridge
 * reads: the JsBridgeStore memory cache, its SharedPreferences, and the scoped store of the
 * logged-in driver. The reply's status is 1 only when all three were reached; a null request or a
 * missing driver gives 0.
 */
package app.jsbridge.data

import android.content.Context
import androidx.core.content.edit
import app.log.LoggerFacade
import app.login.LoginRepository
import app.mediapicker.ScopeStoreManager
import bridge.BaseBridgeHandler
import com.google.gson.annotations.SerializedName

class DataClearBridge(context: Context) :
    BaseBridgeHandler<DataClearBridge.DataClearRequest, DataClearBridge.DataClearResponse>(
        context,
        DataClearBridge.DataClearRequest::class.java,
        DataClearBridge.DataClearResponse::class.java
    ) {

    override fun getMethodName(): String {
        return "clear"
    }

    /**
     * A missing (0) driver id counts as absent, which disables the driver-scoped store.
     */
    val driverId: String?
        get() = LoginRepository.dataStore.driverId.takeIf { it > 0 }?.toString()

    fun clearData(key: String): Boolean {
        // 清空内存缓存
        JsBridgeStore.cache.remove(key)

        // 清空SharedPreferences数据
        val prefs = JsBridgeStore.preferences
        prefs.edit { remove(key) }

        // 清空DataStore数据
        val currentDriverId = driverId
        // By this point the cache and preferences entries are already removed, so a false result
        // still means those two deletions happened; only the scoped store is skipped.
        if (currentDriverId == null) {
            LoggerFacade.error("bridge.clear") {
                "clear data from datastore failed because driverId is null."
            }
            return false
        }
        val scopeStore = ScopeStoreManager.getScope(currentDriverId)
        scopeStore.removeFromMemory(key)
        scopeStore.removePersisted(key)

        return true
    }

    override fun handle(request: DataClearRequest?) {
        LoggerFacade.debug("bridge.clear") {
            "clear data for jsbridge. key=${request?.key}."
        }
        // A null request clears nothing and reports status 0.
        val isSuccess = if (request != null) {
            clearData(request.key)
        } else {
            false
        }
        val response = DataClearResponse.fromBoolean(isSuccess)
        sendResponse(response)
    }

    // JSON模型类
    data class DataClearRequest(
        @SerializedName("key")
        val key: String = ""
    )

    data class DataClearResponse(
        @SerializedName("status")
        val status: Int = 0
    ) {
        companion object {
            /**
             * true maps to status 1 and false to 0.
             */
            fun fromBoolean(status: Boolean): DataClearResponse {
                return DataClearResponse(if (status) 1 else 0)
            }
        }
    }

    companion object {

    }
}
