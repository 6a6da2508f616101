/*
 * Holds one app-wide drawer menu status in LiveData and moves it in response to driver status
 * results. updateDrawerStatus decides the new value, and setStatus writes it on the main
 * dispatcher, so callers on any coroutine context can use it. isShowAll and isShowPartial read the
 * current value.
 */
package app.drawer

import androidx.lifecycle.MutableLiveData
import app.log.debug
import com.dalveren.foody.driver.ui.menu.EnumDrawerMenuStatus
import dispatchers.AppDispatchers
import driver.dto.DriverStatus
import kotlinx.coroutines.withContext
import kv.cache.Result2 as Result

object DrawerMenuStatusController {

    /**
     * Starts at SHOW_PARTIAL from getDefaultStatus, so isShowPartial is true before any result
     * arrives.
     */
    val statusLiveData: MutableLiveData<EnumDrawerMenuStatus?> = MutableLiveData(getDefaultStatus())

    suspend fun updateDrawerStatus(result: Result<DriverStatus>) {
        "DrawerMenuStatus".debug { "updateDrawerStatus() >>>> init status = ${statusLiveData.value}" }
        // SHOW_ALL sticks: once it is reached, later results, failures included, leave it
        // unchanged.
        if (isShowAll())
            return

        when(result) {
            is Result.Success -> {
                result.data.run {
                    // An unavailable driver status keeps whatever value is current.
                    if (!isAvailable()) {
                        return
                    }
                    // a missing role or role 4 keeps the partial menu
                    if (role == null || role == 4) {
                        setStatus(EnumDrawerMenuStatus.SHOW_PARTIAL)
                        "DrawerMenuStatus".debug { "updateDrawerStatus() >>> result success: status = ${statusLiveData.value}" }
                    } else {
                        // Any other role, for example 2, opens the full menu, which this method
                        // then no longer changes.
                        setStatus(EnumDrawerMenuStatus.SHOW_ALL)
                        "DrawerMenuStatus".debug { "updateDrawerStatus() >>> invoke show all result success: status = ${statusLiveData.value}" }
                        "DrawerMenuStatus".debug { "updateDrawerStatus() >>> result success: status = ${statusLiveData.value}" }
                    }
                }
            }

            is Result.Failure -> {
                // A failed result falls back to the partial menu.
                setStatus(EnumDrawerMenuStatus.SHOW_PARTIAL)
                "DrawerMenuStatus".debug { "updateDrawerStatus() >>> result error: status = ${statusLiveData.value}" }
            }
        }
    }


    fun getDefaultStatus() = EnumDrawerMenuStatus.SHOW_PARTIAL

    /**
     * LiveData.value must be set on the main thread; immediate skips a redispatch when the caller
     * is already there.
     */
    suspend fun setStatus(status: EnumDrawerMenuStatus) = withContext(AppDispatchers.main().immediate) {
        statusLiveData.value = status
    }

    fun isShowAll() = statusLiveData.value == EnumDrawerMenuStatus.SHOW_ALL

    fun isShowPartial() = statusLiveData.value == EnumDrawerMenuStatus.SHOW_PARTIAL

}
