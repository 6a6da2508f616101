package com.dalveren.sz.sysalia.trim.timelinetrim.timeline.widget

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.ids.ViewIds
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZMessageChannel
import com.dalveren.sz.sysalia.trim.timelinetrim.message.SSZTimeLineMessageHelper
import com.dalveren.sz.sysalia.trim.timelinetrim.timeline.data.SSZSegment

/**
 * Touches on a segment view: a tap selects the segment (a click message with the segment kept in the
 * view's segment_data_tag); other gestures go on to the scroll view.
 */
class SSZSegmentTouchListener(context: Context) : View.OnTouchListener {

    private var touchedView: View? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val segment = touchedView?.getTag(ViewIds.segment_data_tag) as? SSZSegment ?: return false
            SSZMessageChannel.sendMessage(SSZTimeLineMessageHelper.packSegmentClickMsg(segment))
            return true
        }
    })

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        touchedView = v
        detector.onTouchEvent(event)
        return false
    }
}
