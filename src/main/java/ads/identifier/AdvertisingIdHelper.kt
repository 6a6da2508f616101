/*
 * Supplies an ID for ads, trying the advertising ID first, then the App Set ID, then a cached
 * device ID. loadCachedIds seeds both fields from the "Advertising_Id" preferences and starts both
 * fetches. getAdvertisingId starts a background refresh once five minutes have passed since the
 * last one, but it returns whatever is cached at that moment, so a refresh only helps later calls.
 * Each fetch has its own AtomicBoolean, so at most one of each kind runs at a time, and each
 * result is written back to the same preferences.
 */
package ads.identifier

import android.app.Application
import app.AppUtils
import app.device5.DeviceIdUtils
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import coroutines.AppDispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kv.cache.PreferencesCache
import app.log.LoggerFacade
import java.util.concurrent.atomic.AtomicBoolean

object AdvertisingIdHelper {
    @Volatile
    private var advertisingId: String? = null
    /**
     * Written by the App Set success listener and read in getAdvertisingId.
     */
    private var appSetId: String? = null

    /**
     * Set after every refresh, valid or not. Starting at 0 makes the first getAdvertisingId call
     * start a refresh.
     */
    @Volatile
    private var lastUpdateTime: Long = 0
    private val isFetchingAdvertisingId = AtomicBoolean(false)
    private val isFetchingAppSetId = AtomicBoolean(false)

    fun getAdvertisingId(): String? {
        // 5 * 60 * 1000 = 300000 ms, which is five minutes.
        if (System.currentTimeMillis() - lastUpdateTime >= 5 * 60 * 1000) {
            refreshAdvertisingId()
        }
        // Copied into locals so the checks and the return all use one snapshot, even if a
        // background task writes the fields meanwhile.
        val cachedAdvId = advertisingId
        val cachedAppSetId = appSetId
        if (isValidId(cachedAdvId)) {
            return cachedAdvId
        }
        if (isValidId(cachedAppSetId)) {
            return cachedAppSetId
        }
        // Neither ID is usable yet: fall back to a generated device ID
        fetchAppSetId()
        return DeviceIdUtils.getDeviceIdWithCache(AppUtils.getContext() as Application)
    }

    private fun isValidId(adId: String?): Boolean {
        // Null, empty and the all-zero UUID all count as invalid.
        return !adId.isNullOrEmpty() && adId != "00000000-0000-0000-0000-000000000000"
    }

    fun loadCachedIds() {
        val cachedPreferences = PreferencesCache.instance.getPreferences("Advertising_Id")
        // An empty default keeps a missing entry invalid until a fetch succeeds.
        advertisingId = cachedPreferences.getString("advertising_id", "")
        appSetId = cachedPreferences.getString("app_set_id", "")
        fetchAppSetId()
        refreshAdvertisingId()
    }

    private fun refreshAdvertisingId() {
        // compareAndSet lets only one caller through; the others return while a fetch is running.
        if (!isFetchingAdvertisingId.compareAndSet(false, true)) return
        GlobalScope.launch(AppDispatchers.io()) {
            val newId =  try {
                LoggerFacade.debug(TAG){"Retrieving Advertising Id"}
                AdvertisingIdClient.getAdvertisingIdInfo(AppUtils.getContext()).id
            } catch (e: Throwable) {
                null
            }
            if (!isValidId(newId)) {
                LoggerFacade.error(TAG){"new Advertising ID is invalid"}
            }
            // Stored and persisted whether valid or not; when it is invalid, getAdvertisingId
            // falls through to the App Set ID.
            advertisingId = newId
            PreferencesCache.instance.getPreferences("Advertising_Id").edit()
                .putString("advertising_id", newId)
                .apply()
            // The timestamp updates on failure too, so the next attempt waits another five
            // minutes.
            lastUpdateTime = System.currentTimeMillis()
            // Cleared only after the write, so a new fetch cannot start before this result is
            // stored.
            isFetchingAdvertisingId.set(false)
        }
    }

    private fun fetchAppSetId() {
        if (!isFetchingAppSetId.compareAndSet(false, true)) return
        try {
            LoggerFacade.debug(TAG){"Retrieving App Set Id"}
            val client = AppSet.getClient(AppUtils.getContext())
            // Both listeners clear the flag; the complete listener also runs on failure or
            // cancellation.
            client.appSetIdInfo.addOnSuccessListener {
                appSetId = it.id
                PreferencesCache.instance.getPreferences("Advertising_Id").edit()
                    .putString("app_set_id", it.id)
                    .apply()
                isFetchingAppSetId.set(false)
            }.addOnCompleteListener {
                isFetchingAppSetId.set(false)
            }
        } catch (e: Throwable) {
            LoggerFacade.error(TAG){"failed to get App Set ID: ${e.message}"}
            isFetchingAppSetId.set(false)
        }
    }

    private const val TAG = "AdvertisingIdUtils"
}
