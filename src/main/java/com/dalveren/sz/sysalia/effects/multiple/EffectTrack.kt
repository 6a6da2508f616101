/*
 * Lists the analytics events of the effect page. SSZEffectPageViewModel.init creates an
 * EffectSingleVideoTrack for it, and getTrack returns null until init has run.
 */
package com.dalveren.sz.sysalia.effects.multiple

import androidx.annotation.Keep

/**
 * 特效页埋点上报
 */
@Keep
interface EffectTrack {

    fun loadComplete()

    fun clickBack()

    fun saveEffect(newVisibleEffectList: String)

    fun addEffect(effectId: String, startTime: Long, effectTime: Long, addTime: Long)

    fun effectInfo(effectId: String, realStartTime: Long, realEndTIme: Long, actionType: String, pos: Int)

    fun cursorSlide(lastSeekPos: Long)

    fun cancelAddEffect(effectId: String, startTime: Long, effectTime: Long, addTime: Long)

    fun videoClick(triggerMode: String)

    fun doEnter(visibleEffectList: String)

}
