/*
 * Abstract TabActivity base that sends the same lifecycle, key, touch and drawing callbacks to
 * LuBanDispatcher as the other LuBan activity bases and acts as its own PageTracking source. Event
 * hooks notify the dispatcher before super and return super's result unmodified. Lifecycle and
 * drawing hooks call super before notifying. The tracking info reports the runtime subclass's
 * simple name and a transparency flag that is always false.
 */
package com.dalveren.luban

import android.app.TabActivity
import android.content.Intent
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.annotation.Keep
import app.luban.hook.LuBanDispatcher
import tracking.CrashHookHolder
import tracking.PageTracking
import tracking.PageTrackingInfo

@Keep
open abstract class LuBanTabActivity() : TabActivity(), PageTracking, CrashHookHolder {

    /**
     * The marker is discarded, so this constructor behaves exactly like the no-arg one.
     */
    constructor(marker: Int) : this()

    private val luBanPageName: String
        private get() = javaClass.simpleName

    private val isLuBanTransparent: Boolean
        /**
         * This is fixed at false, so subclasses cannot report themselves as transparent through
         * this getter.
         */
        private get() = false

    override fun getPageTracking(): PageTracking {
        return this
    }
    
    override fun getPageTrackingInfo() : PageTrackingInfo {
        return PageTrackingInfo(luBanPageName,isLuBanTransparent)
    }

    public override fun onRestart() {
        super.onRestart()
        // A restart is reported as a resume, but the initial onResume after onCreate is not
        // reported.
        LuBanDispatcher.onActivityResume(this)
    }

    override fun dispatchKeyEvent(event: KeyEvent) : Boolean {
        // One key press can be reported here and again by onKeyDown or onKeyUp, which the
        // platform's dispatchKeyEvent calls.
        LuBanDispatcher.onActivityKeyEvent(this, event)
        return super.dispatchKeyEvent(event)
    }

    override fun dispatchTouchEvent(ev: MotionEvent) : Boolean {
        LuBanDispatcher.onActivityDispatchTouchEvent(this, ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun reportFullyDrawn() {
        super.reportFullyDrawn()
        // Notifies after super, so the platform has already recorded the fully-drawn report.
        LuBanDispatcher.reportActivityFullyDrawn(this)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        LuBanDispatcher.onActivityTouchEvent(this, event)
        return super.onTouchEvent(event)
    }

    public override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LuBanDispatcher.onActivityNewIntent(this, intent)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        LuBanDispatcher.onActivityKeyDown(this, keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        LuBanDispatcher.onActivityKeyUp(this, keyCode, event)
        return super.onKeyUp(keyCode, event)
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        LuBanDispatcher.reportActivityEnterAnimationComplete(this)
    }
}
