/*
 * Implements EffectTrack by forwarding each page event to the EventReporter singleton. Each call
 * sends the fixed page name "media_effect_page" together with the businessId, prePage and jobId
 * captured at construction. Each method makes a single reporter call and keeps no state of its
 * own, so the events can be sent in any order. Most Long values go out as decimal strings.
 * effectInfo instead narrows its times to Int.
 */
package com.dalveren.sz.sysalia.effects.multiple

import androidx.annotation.Keep
import app.media.tracking.EventReporter
import app.media.tracking.MediaPageHelper
import quaderio.EditPageModel

@Keep
class EffectSingleVideoTrack(
    private val entity: EditPageModel,
    private val businessId: String,
    private val prePage: String,
    private val jobId: String
) : EffectTrack {

    /**
     * businessId goes through MediaPageHelper.parseIntSafe here and in clickBack and
     * effectInfo; the other events send it unchanged.
     */
    override fun loadComplete() {
        EventReporter.getInstance().reportPermission(
            MediaPageHelper.parseIntSafe(businessId), "media_effect_page", prePage, jobId
        )
    }

    override fun clickBack() {
        EventReporter.getInstance().reportSticker(
            MediaPageHelper.parseIntSafe(businessId), "media_effect_page", prePage, jobId
        )
    }

    override fun saveEffect(newVisibleEffectList: String) {
        EventReporter.getInstance().reportFilter(
            businessId, "media_effect_page", prePage, jobId, "click_save_button", newVisibleEffectList
        )
    }

    override fun addEffect(effectId: String, startTime: Long, effectTime: Long, addTime: Long) {
        // Times are sent as decimal strings, so a startTime of 1500 is reported as "1500".
        EventReporter.getInstance().reportAccount(
            businessId, "media_effect_page", prePage, jobId,
            effectId, startTime.toString(), effectTime.toString(), addTime.toString()
        )
    }

    override fun effectInfo(effectId: String, realStartTime: Long, realEndTIme: Long, actionType: String, pos: Int) {
        // toInt keeps only the low 32 bits, so times beyond Int range wrap. actionType sits
        // between the start and end times in this argument list.
        EventReporter.getInstance().reportDownload(
            MediaPageHelper.parseIntSafe(businessId), "media_effect_page", prePage, jobId, effectId,
            realStartTime.toInt(), actionType, realEndTIme.toInt(), pos
        )
    }

    override fun cursorSlide(lastSeekPos: Long) {
        // SSZEffectPageViewModel starts mLastSeekPos at -1, so passing it before any seek sends
        // "-1".
        EventReporter.getInstance().reportExposure(
            businessId, "media_effect_page", prePage, jobId, lastSeekPos.toString()
        )
    }

    override fun cancelAddEffect(effectId: String, startTime: Long, effectTime: Long, addTime: Long) {
        // Uses the same argument layout as addEffect but goes through a different reporter method.
        EventReporter.getInstance().reportSdkEvent(
            businessId, "media_effect_page", prePage, jobId,
            effectId, startTime.toString(), effectTime.toString(), addTime.toString()
        )
    }

    override fun videoClick(triggerMode: String) {
        EventReporter.getInstance().reportEncode(
            businessId, "media_effect_page", prePage, jobId, triggerMode
        )
    }

    /**
     * entity 中已有特效时上报 "1"，否则上报 "0"。
     */
    override fun doEnter(visibleEffectList: String) {
        EventReporter.getInstance().reportMusic(
            businessId, "media_effect_page", prePage, jobId,
            if (entity.getTransitionEffectList().size == 0) "0" else "1", visibleEffectList
        )
    }
}
