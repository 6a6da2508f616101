/*
 * Tracks floating views shown over activities, on the main thread. show builds a wrapper through
 * the factory unless the activity is a call screen, then attaches it and records it. attach first
 * clears everything when the current wrapper has the same attached parent. currentWrapper weakly
 * points at the latest wrapper, while wrapperList strongly holds every attached one until clearAll
 * detaches and empties them. onActivityAttached shows the current wrapper's info again on a newly
 * attached activity.
 */
package app.floating

import android.app.Activity
import android.app.Application
import androidx.annotation.MainThread
import app.AppContextHolder
import app.actionsheet.InAppCallUtils
import app.pelvivel.CallActivityWatcher
import app.common.lazyFast
import app.log.fromLazy
import app.log.info
import com.dalveren.calneria.ui.callfloatingbar.base.FloatingViewWrapper
import calneria.notify.FloatingViewFactory
import java.lang.ref.WeakReference
import java.util.LinkedList

/**
 * floating view controller
 */
object FloatingViewManager {
    private const val TAG = "FloatingViewManager"

    private var currentWrapper: WeakReference<FloatingViewWrapper<Any>>? = null
    val wrapperList by lazyFast {
        LinkedList<FloatingViewWrapper<Any>>()
    }

    @MainThread
    fun show(activity: Activity, info: FloatingViewInfo<Any>) {
        TAG fromLazy {
            "attachView"
        }
        // 页面在通话页面时候不要显示悬浮窗
        if (with(InAppCallUtils) { activity.isCallActivity }){
            return
        }
        FloatingViewFactory.create(activity, info)?.let { wrapper ->
            wrapper.setListener(info.onClickListener)
            wrapper.attach(activity)
            attach(wrapper)
        }
    }

    @MainThread
    fun onActivityAttached(activity: Activity){
        if (hasWrapper()){
            // has the view wrapper, check new activity to attach
            TAG fromLazy {
                "activity switch attachView"
            }
            currentWrapper?.get()?.info?.also {wrapperInfo->
                show(activity,wrapperInfo)
            }
        }else{
            return
        }
    }

    fun clearWrapper(wrapper: FloatingViewWrapper<Any>) {
        TAG.info {
            "clearWrapper"
        }
        // Only drops the list's strong reference; it neither detaches the wrapper nor resets
        // currentWrapper.
        wrapperList.remove(wrapper)
    }

    /**
     * 注册生命周期回调
     */
    fun registerLifecycle() {
        (AppContextHolder.accessor.appContext as? Application)?.registerActivityLifecycleCallbacks(CallActivityWatcher())
    }


    @MainThread
    fun attach(wrapper: FloatingViewWrapper<Any>) {
        // Clearing before storing the new wrapper means a second show on the same parent replaces
        // the old view instead of stacking it; the new wrapper is added after dismiss has emptied
        // the list.
        if (currentWrapper?.get()?.getAttachedParent() == wrapper.getAttachedParent()) {
            dismiss()
        }
        currentWrapper = WeakReference(wrapper)
        wrapperList.add(wrapper)
    }

    @MainThread
    fun dismiss() {
        TAG fromLazy {
            "removeView"
        }
        clearAll()
    }

    fun clearAll() {
        currentWrapper?.clear()
        currentWrapper = null
        wrapperList.forEach {
            it.detach()
        }
        wrapperList.clear()
    }


    fun hasWrapper(): Boolean {
        return currentWrapper?.get() != null
    }
}
