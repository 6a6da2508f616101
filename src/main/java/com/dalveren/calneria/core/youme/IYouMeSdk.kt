/*
 * Declares the voice-call operations a call flow relies on: manager setup and teardown, readiness
 * checks, channel join and leave, and speaker, microphone and network state exposed as LiveData.
 */
package com.dalveren.calneria.core.youme

import androidx.lifecycle.LiveData
import app.calneria.data.ChannelInfo

interface IYouMeSdk {

    fun initMgr() : Boolean

    fun uninitMgr()

    suspend fun isReadyForCall(bizId: Int) : YouMeSDKCheckResult

    suspend fun joinChannel(info: ChannelInfo) : Boolean

    fun leaveChannel()

    fun isSpeakerOn() : LiveData<Boolean>

    fun toggleSpeaker()

    fun isMicrophoneMute() : LiveData<Boolean>

    fun toggleMicrophone()

    fun detectNetworkQuality()

    fun isNetworkOk() : LiveData<Boolean>

    /**
     * release the resources held for a call
     */
    fun releaseAfterCall()
}
