/*
 * Implements Launch2ModuleApi with every method body empty, so each call returns at once without
 * recording timestamps, pages, endpoints, extra info or input events. Since no method keeps state,
 * call order does not matter and one instance can serve any caller.
 */
package luban.launch2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import com.dalveren.luban.api.launch2.Launch2ModuleApi

internal class NoOpLaunch2Module : Launch2ModuleApi {
    override fun onAppAttachStart(context: Context, appAttachStartTimestamp: Long, appNewTimestamp: Long) {
    }

    override fun onAppAttachEnd(context: Context) {
    }

    override fun onAppOnCreateStart(application: Application) {
    }

    override fun onAppOnCreateEnd(application: Application) {
    }

    override fun onActivityEnterAnimationComplete(activity: Activity) {
    }

    override fun onActivityReportFullyDrawn(activity: Activity) {
    }

    override fun setLaunch2Page(businessId: String) {
    }

    override fun setLaunch2Endpoint(businessId: String, endpoint: Long) {
    }

    /**
     * The nullable activity and the source are ignored like every other argument, and nothing is
     * reported.
     */
    override fun reportNow(activity: Activity?, source: Int) {
    }

    override fun setExtraInfo1(info: Map<String, Any?>) {
    }

    override fun setExtraInfo2(info: Map<String, Any?>) {
    }

    /**
     * Touch and key events passed here are neither consumed nor forwarded.
     */
    override fun dispatchTouchEvent(activity: Activity, ev: MotionEvent) {
    }

    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent) {
    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent) {
    }

    override fun onTouchEvent(activity: Activity, event: MotionEvent) {
    }
}
