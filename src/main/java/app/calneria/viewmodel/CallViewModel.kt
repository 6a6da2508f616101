/*
 * Exposes call-screen state to the UI and forwards the user's call actions to the shared call
 * objects held by CallManager. Most visibility flags are derived from voipCaller.stateLiveData, so
 * they follow the call state without the view model pushing values itself. Labels and the display
 * name are pushed only when updateLabels is called, using the CallInfo read from CallManager at
 * that moment. joinChannel runs the SDK join on the IO dispatcher and posts results on main. The
 * network-quality loop keeps running until viewModelScope is cancelled.
 */
package app.calneria.viewmodel

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.AppUtils
import app.actionsheet.InAppCallUtils
import app.calneria.data.CallInfo
import app.log.LoggerFacade
import com.dalveren.calneria.core.calllstate.VoipState
import com.dalveren.calneria.core.youme.IYouMeSdk
import com.dalveren.calneria.model.EndReason
import dispatchers.AppDispatchers
import calneria.call.CallManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import res.DialogStyles
import ringtone.config.EarpieceRingtoneConfig
import ringtone.player.RingtonePlayer

class CallViewModel : ViewModel() {

    /**
     * Both handles are fetched from CallManager once, at construction, and shared with the rest of
     * the app rather than owned here.
     */
    private val sdk: IYouMeSdk = CallManager.youMeSdk
    private val voipCaller = CallManager.voipCaller
    private val label = MutableLiveData<String>()
    private val displayName = MutableLiveData<String>()
    /**
     * Evaluated once at construction, so a later role change does not update it; the driver role
     * hides the customer section with GONE.
     */
    private val customerVisibility: LiveData<Int> = MutableLiveData(if (InAppCallUtils.instance.isDriverRole()) View.GONE else View.VISIBLE)
    /**
     * INVISIBLE rather than GONE keeps the view's layout space while it is hidden.
     */
    private val waitingVisibility: LiveData<Int> = Transformations.map(voipCaller.stateLiveData) { state ->
        if (state.isWaitingForConnected()) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Stays visible through the finishing state as well, not only while connected.
     */
    private val connectingVisibility: LiveData<Int> = Transformations.map(voipCaller.stateLiveData) { state ->
        if (state.isCallConnected() || state.isCallFinishing()) View.VISIBLE else View.INVISIBLE
    }
    /**
     * The value is re-read from voipCaller.statusText on each state change, not taken from
     * the state itself. joinChannel also writes here, and the latest write stays until the next
     * state change.
     */
    private val muteState:MutableLiveData<String> = Transformations.map(voipCaller.stateLiveData) { voipCaller.statusText } as MutableLiveData<String>
    /**
     * ringingVisibility and notRingingVisibility are exact opposites: for RINGING the first is
     * GONE and the second VISIBLE, and for any other state the reverse.
     */
    private val ringingVisibility = Transformations.map(voipCaller.stateLiveData) { state ->
        if (state == VoipState.RINGING) View.GONE else View.VISIBLE
    }
    private val notRingingVisibility = Transformations.map(voipCaller.stateLiveData) { state ->
        if (state == VoipState.RINGING) View.VISIBLE else View.GONE
    }
    /**
     * Same paired pattern as the ringing flags, keyed on CONNECTED.
     */
    private val connectedVisibility = Transformations.map(voipCaller.stateLiveData) { state ->
        if (state == VoipState.CONNECTED) View.GONE else View.VISIBLE
    }
    private val notConnectedVisibility = Transformations.map(voipCaller.stateLiveData) { state ->
        if (state == VoipState.CONNECTED) View.VISIBLE else View.GONE
    }
    /**
     * VISIBLE only once the call is DISCONNECTED or RELEASED, and GONE in every other state.
     */
    private val activeVisibility = Transformations.map(voipCaller.stateLiveData) { state ->
        if (state == VoipState.DISCONNECTED || state == VoipState.RELEASED) View.VISIBLE else View.GONE
    }
    val errorMessage = MutableLiveData<String>()


    /**
     * onFailed gets false both when there is no channel info and when the SDK join returns false.
     * An invalid channel returns without calling onFailed or starting the ringtone.
     */
    fun joinChannel(onFailed: (joinFailed: Boolean) -> Unit) {
        val channelInfo = getCurrentCall()?.channelInfo
        if(channelInfo == null){
            onFailed(false)
            LoggerFacade.error("CallViewModel") { "joinChannel() >>> failed. channelInfo is null" }
            return
        }
        if (channelInfo.isValid()) {
            // The ringtone starts on the caller's thread before the join is attempted.
            RingtonePlayer
                .play(
                    AppUtils.getContext(),
                    EarpieceRingtoneConfig()
                )

            viewModelScope.launch(AppDispatchers.io()) {
                val join = sdk.joinChannel(channelInfo)
                // UI updates after the join attempt must run on the main dispatcher
                withContext(AppDispatchers.main()) {
                    // The joined status text is written whether or not the join succeeded.
                    muteState.value = AppUtils.getContext().getString(DialogStyles.calneria_status_joined)
                    if (!join) {
                        onFailed(false)
                    }
                }
            }
        }
    }

    fun updateLabels() {
        // With no call or no username, name is empty. displayName then becomes "~ " and a driver
        // sees the customer label instead.
        val name = getCurrentCall()?.contextInfo?.username?:""
        displayName.value = "~ $name"
        val text = if (InAppCallUtils.instance.isDriverRole()) {
            name.ifBlank{AppUtils.getContext().getString(DialogStyles.calneria_label_customer)}
        } else {
            // Non-driver roles get the default label whatever the username is.
            AppUtils.getContext().getString(DialogStyles.calneria_label_default)
        }
        label.value = text
    }

    fun acceptCall() {
        val bizId = getCurrentCall()?.contextInfo?.bizId
        val channelInfo = getCurrentCall()?.channelInfo
        // Both values are required. Otherwise only an error message is published and voipCaller is
        // never asked to accept.
        if (bizId == null || channelInfo == null) {
            errorMessage.value = AppUtils.getContext().getString(DialogStyles.calneria_error_accept_failed)
            LoggerFacade.error("CallViewModel") { "joinChannel() >>> failed. channelInfo is null" }
            return
        }
        voipCaller.acceptCall(channelInfo, bizId)
    }

    fun endCall() {
        // Maps the current state to a reason: RINGING gives LOCAL_DECLINE, DIALING LOCAL_ABORT and
        // CONNECTED LOCAL_HANG_UP. A null value or any other state gives FORCE_END.
        val codeReason = when (voipCaller.stateLiveData.value) {
            VoipState.RINGING -> EndReason.LOCAL_DECLINE
            VoipState.DIALING -> EndReason.LOCAL_ABORT
            VoipState.CONNECTED -> EndReason.LOCAL_HANG_UP
            else -> {EndReason.FORCE_END}
        }
        voipCaller.endCall(codeReason)
    }

    fun getCurrentCall(): CallInfo? {
        // Read afresh on every call, so the result is null whenever CallManager holds no call
        // info.
        return CallManager.voipCaller.callInfo
    }

    fun getConnectedVisibility(): LiveData<Int> {
        return this.connectedVisibility
    }

    fun getWaitingVisibility(): LiveData<Int> {
        return this.waitingVisibility
    }

    fun getActiveVisibility(): LiveData<Int> {
        return activeVisibility
    }

    fun getErrorMessage(): LiveData<String> {
        return errorMessage
    }

    fun getConnectingVisibility(): LiveData<Int> {
        return this.connectingVisibility
    }

    /**
     * Returned with its mutable type, so callers can also write the status text.
     */
    fun getMuteState(): MutableLiveData<String> {
        return this.muteState
    }

    fun getDisplayName(): LiveData<String> {
        return this.displayName
    }

    fun getCustomerVisibility(): LiveData<Int> {
        return this.customerVisibility
    }

    fun getLabel(): LiveData<String> {
        return this.label
    }

    fun getRingingVisibility(): LiveData<Int> {
        return this.ringingVisibility
    }

    fun getNotRingingVisibility(): LiveData<Int> {
        return this.notRingingVisibility
    }
    fun getNotConnectedVisibility(): LiveData<Int> {
        return this.notConnectedVisibility
    }

    fun toggleMicrophone() {
        sdk.toggleMicrophone()
    }

    fun toggleSpeaker() {
        sdk.toggleSpeaker()
    }

    fun monitorNetworkQuality() {
        // Polls the network quality every 30 seconds while the scope is active
        viewModelScope.launch(AppDispatchers.background()) {
            while (isActive) {
                sdk.detectNetworkQuality()
                delay(30000)
            }
        }
    }

    fun getChannelName(): String {
        // Returns the current call's userAvatarId, or an empty string when there is no call or no
        // value.
        return getCurrentCall()?.contextInfo?.userAvatarId?:""
    }

}
