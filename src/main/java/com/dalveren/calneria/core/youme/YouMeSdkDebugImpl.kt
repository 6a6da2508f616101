/*
 * Simulates a voice call: the readiness check and the join only wait and then succeed, and
 * voipCaller hears of a connected call five seconds after a join. The speaker, microphone and
 * network flags live only in LiveData that this class flips locally. Only initMgr and
 * releaseAfterCall reach the real RTCManager and api. releaseAfterCall acts only after a
 * successful init: it leaves the channel if the engine reports it joined, and otherwise
 * uninitializes the api.
 */
package com.dalveren.calneria.core.youme

import log.AppLogger
import androidx.lifecycle.MutableLiveData
import com.rtc.voiceengine.api
import com.rtc.voiceengine.mgr.RTCManager
import app.AppContextHolder
import calneria.call.InAppCallComponent
import app.calneria.data.ChannelInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class YouMeSdkDebugImpl : IYouMeSdk, InAppCallComponent {

    /**
     * Set by initMgr from RTCManager.Init; while it is false, releaseAfterCall does nothing.
     */
    private var isMgrInitialized: Boolean = false

    private val isSpeakerOn: MutableLiveData<Boolean> = MutableLiveData(false)

    private val isMicrophoneMute: MutableLiveData<Boolean> = MutableLiveData(false)

    private val isNetworkOk: MutableLiveData<Boolean> = MutableLiveData(true)

    /**
     * Stops network detection, uninitializes the api, resets the flags and releases voipCaller; if
     * a step throws, the remaining steps are skipped silently. The network flag is reset to null,
     * not to false.
     */
    private fun uninitApi() {
        try {
            api.stopDetectNetworkQuality()
            api.unInit()
            isSpeakerOn.postValue(false)
            isMicrophoneMute.postValue(false)
            isNetworkOk.postValue(null)
            voipCaller.release()
        } catch (e: Throwable) {
            // ignore
        }
    }

    /**
     * Records whether RTCManager.Init succeeded, but returns true in every case, including when
     * init throws.
     */
    override fun initMgr() : Boolean {
        try {
            isMgrInitialized = RTCManager.Init(AppContextHolder.accessor.getAppContext())
            api.setInitNetworkTimeoutSecond(10)
        } catch (e: Throwable) {
            isMgrInitialized = false
        }
        return true
    }

    override fun uninitMgr() {
    }

    /**
     * Waits half a second and reports Success for any bizId.
     */
    override suspend fun isReadyForCall(bizId: Int): YouMeSDKCheckResult {
        delay(500L)
        return YouMeSDKCheckResult.Success
    }

    override suspend fun joinChannel(info: ChannelInfo) : Boolean {
        delay(1000L)
        // Launched so that joinChannel can return after its one-second wait; the connected
        // callback arrives five seconds later, about six seconds after joinChannel was called.
        scope.launch {
            delay(5000L)
            voipCaller.onCallConnected()
        }
        return true
    }

    override fun leaveChannel() {
        voipCaller.release()
    }

    override fun isSpeakerOn() : MutableLiveData<Boolean> {
        return isSpeakerOn
    }

    override fun toggleSpeaker() {
        // A null value counts as false, so the first toggle from null turns the speaker on.
        isSpeakerOn.value = !(isSpeakerOn.value?: false)
    }

    override fun isMicrophoneMute() : MutableLiveData<Boolean> {
        return isMicrophoneMute
    }

    override fun toggleMicrophone() {
        isMicrophoneMute.value = !(isMicrophoneMute.value?: false)
    }

    override fun detectNetworkQuality() {
        // Flips the network flag instead of measuring anything; null counts as false, so a null
        // flag becomes true.
        isNetworkOk.postValue( !(isNetworkOk.value?: false) )
    }

    override fun isNetworkOk(): MutableLiveData<Boolean> {
        return isNetworkOk
    }

    override fun releaseAfterCall() {
        try {
            // When the engine reports a joined channel, only voipCaller is released; the api is
            // uninitialized only when no channel is joined.
            if( isMgrInitialized ){
                if( api.isJoined() ) {
                    leaveChannel()
                }
                else{
                    uninitApi()
                }
            }
        }
        catch (e: Throwable){
            AppLogger.error("YouMeSdkDebugImpl"){
                "releaseAfterCall() >>> failed $e"
            }
        }
    }
}
