/*
 * Holds the state of a hub slot income popup. update stores the popup and copies its text fields
 * into LiveData for the view. The click and impression methods send tracking events tagged with
 * the driver id and the stored slot id. The two click handlers also set actionDone, which the view
 * reads through getActionDone. update should run first, because every tracking call reads the slot
 * id from the stored popup.
 */
package driver.hub.slot

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.hub.income.SlotIncomePopup
import app.log.LoggerFacade
import app.login.LoginRepository
import app.servicelocator.ServiceLoader
import app.tracking8.TrackerUtils
import com.dalveren.android.react.service.IReactService
import com.dalveren.apm.base.gson.append
import com.google.gson.JsonObject
import util.parseLongOrNull

class HubSlotViewModel : ViewModel() {

    private val slotSummary = MutableLiveData<SlotIncomePopup>()

    private val mutableTitle = MutableLiveData<String>("")
    val title: LiveData<String> = mutableTitle

    private val mutableSubtitle = MutableLiveData<String>("")
    val subtitle: LiveData<String> = mutableSubtitle

    private val mutableDate = MutableLiveData<String>("")
    val date: LiveData<String> = mutableDate

    private val mutableSlotTime = MutableLiveData<String>("")
    val slotTime: LiveData<String> = mutableSlotTime

    private val mutableFooter = MutableLiveData<String>("")
    val footer: MutableLiveData<String> = mutableFooter

    /**
     * True only for text that parses to a number above 0. Text that does not parse counts as 0, so
     * "" gives false. footerValid applies the same test to the footer.
     */
    val slotTimeValid = mutableSlotTime.map { (it.parseLongOrNull() ?: 0) > 0 }

    val footerValid = mutableFooter.map { (it.parseLongOrNull() ?: 0) > 0 }

    /**
     * Only ever set to true, by trackGoodJob and openSlotDetails; trackImpression leaves it
     * unchanged.
     */
    private val actionDone = MutableLiveData<Boolean>()

    /**
     * Marked MainThread because LiveData.setValue must be called on the main thread.
     */
    @MainThread
    fun trackGoodJob() {
        TrackerUtils.track(
            "foody_driver_hub_good_job",
            targetType = "ok",
            operation = "click",
            data = JsonObject().append(
                "driver_id",
                LoginRepository.getDataStore().driverId
            ).append(
                "slot_id",
                slotSummary.value?.slotId ?: ""
            )
        )

        actionDone.value = true
    }

    @MainThread
    fun openSlotDetails() {
        TrackerUtils.track(
            "foody_driver_hub_good_job",
            targetType = "slot_details",
            operation = "click",
            data = JsonObject().append(
                "driver_id",
                LoginRepository.getDataStore().driverId
            ).append(
                "slot_id",
                slotSummary.value?.slotId ?: ""
            )
        )

        // The React Native page receives the slot id as a query string. If the service lookup
        // returns null, no page opens, but actionDone is still set below.
        ServiceLoader.getService(IReactService::class.java)?.openRNPage(
            "@shopee-rn/main/HUB_PERFORMANCE",
            "slotId=${slotSummary.value?.slotId}",
            null,
            null
        )

        actionDone.value = true
    }

    @MainThread
    fun trackImpression() {
        TrackerUtils.track(
            "foody_driver_hub_good_job",
            operation = "impression",
            data = JsonObject().append(
                "driver_id",
                LoginRepository.getDataStore().driverId
            ).append(
                "slot_id",
                slotSummary.value?.slotId ?: ""
            )
        )
    }

    @MainThread
    fun update(uiBean: SlotIncomePopup) {
        LoggerFacade.info("PrileTiaSummaryViewModel") {
            "update() >>> uiBean:\n$uiBean"
        }

        slotSummary.value = uiBean

        // Null fields become empty strings, so observers never receive null. Subtitle takes
        // totalIncome, date takes totalShippingFee, slotTime takes hubAdditionalIncome and footer
        // takes totalHubBonusFee.
        mutableTitle.value = uiBean.title ?: ""
        mutableSubtitle.value = uiBean.totalIncome ?: ""

        mutableDate.value = uiBean.totalShippingFee ?: ""
        mutableSlotTime.value = uiBean.hubAdditionalIncome ?: ""
        mutableFooter.value = uiBean.totalHubBonusFee ?: ""
    }

    fun getActionDone(): LiveData<Boolean> {
        return actionDone
    }

    companion object

}
