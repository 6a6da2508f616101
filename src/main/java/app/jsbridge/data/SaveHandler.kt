/*
 * Handles the bridge's "save" method by taking a key, a string value and a persist flag from the
 * web side and writing the pair into the logged-in driver's scope store, then replying with a
 * status. A persist value of 0 keeps the pair in memory only and 1 stores it persistently. Any
 * other value, a null request or a missing driver id gives status 0 without writing. Both save
 * paths resolve the driver through getDriverId before touching ScopeStoreManager.
 */
package app.jsbridge.data

import android.content.Context
import bridge.BaseBridgeHandler
import app.log.LoggerFacade
import app.login.LoginRepository
import app.mediapicker.ScopeStoreManager
import com.google.gson.annotations.SerializedName

class SaveHandler(context: Context) :
    BaseBridgeHandler<SaveHandler.DataSaveRequest, SaveHandler.DataSaveResponse>(
        context,
        DataSaveRequest::class.java,
        DataSaveResponse::class.java
    ) {

    /**
     * Exactly one response is sent per call, whatever branch runs, and every failure collapses
     * into status 0, so the caller cannot tell a bad persist value from a missing driver.
     */
    override fun handle(req: DataSaveRequest?) {
        LoggerFacade.debug("bridge.save") { "save data for jsbridge. persist=${req?.persist}, key=${req?.key}, data=${req?.data}." }
        val flag: Boolean = if (req == null) false else when (req.persist) {
            PERSIST_TYPE_NON -> req.run { saveToDataStore(key, data) }
            PERSIST_TYPE__YES -> req.run { savePersistentToDataStore(key, data) }
            else -> {
                LoggerFacade.error("bridge.save") { "Invalid persist value: ${req.persist}" }
                false
            }
        }
        sendResponse(DataSaveResponse.fromFlag(flag))
    }

    override fun getMethodName(): String = "save"

    data class DataSaveRequest(
        @SerializedName("key") val key: String = "",
        @SerializedName("data") val data: String = "",
        @SerializedName("persist") val persist: Int = 0
    )

    /**
     * status is 1 after a successful write and 0 otherwise, and fromFlag is the only mapping
     * handle uses.
     */
    data class DataSaveResponse(@SerializedName("status") val status: Int = 0) {
        companion object {

            fun fromFlag(flag: Boolean): DataSaveResponse {
                return if (flag) DataSaveResponse(1) else DataSaveResponse(0)
            }
        }
    }

    /**
     * Values land in the scope named after the driver id, so driver 42 writes into scope "42".
     */
    fun saveToDataStore(key: String, data: String): Boolean {
        val driverId: String? = getDriverId()
        if (driverId == null) {
            LoggerFacade.error("bridge.save") { "save data to datastore failed because driverId is null." }
            return false
        }
        val dataStore = ScopeStoreManager.getScope(driverId)
        dataStore.putInMemory(key, data)
        LoggerFacade.debug("bridge.save") { "save data to datastore success. key=$key, data=$data." }
        return true
    }

    /**
     * Follows the same flow as saveToDataStore but calls putPersisted instead of putInMemory.
     */
    fun savePersistentToDataStore(key: String, data: String): Boolean {
        val driverId: String? = getDriverId()
        if (driverId == null) {
            LoggerFacade.error("bridge.save") { "save persistent data to datastore failed because driverId is null." }
            return false
        }
        val dataStore = ScopeStoreManager.getScope(driverId)
        dataStore.putPersisted(key, data)
        LoggerFacade.debug("bridge.save") { "save persistent data to datastore success. key=$key, data=$data." }
        return true
    }

    /**
     * A missing (0) id counts as no driver, so both save paths refuse to write rather than use a blank
     * scope name.
     */
    fun getDriverId(): String? {
        val driverId: Long = LoginRepository.getDataStore().getDriverId()
        return if (driverId <= 0) null else driverId.toString()
    }

    companion object {
        private const val PERSIST_TYPE_NON = 0
        private const val PERSIST_TYPE__YES = 1
    }
}
