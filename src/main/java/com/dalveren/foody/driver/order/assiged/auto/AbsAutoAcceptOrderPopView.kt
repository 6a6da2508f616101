/*
 * Shared base for the auto-accept popups: subclasses fill rootView, binding and viewModel during
 * construction, and onActivityLeave reattaches the stored view, shows the orders and notifies
 * RnEventListener.
 */
package com.dalveren.foody.driver.order.assiged.auto

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.databinding.AutoAssignBinding
import app.log.LoggerFacade
import com.dalveren.foody.driver.react.module.RnEventListener
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

abstract class AbsAutoAcceptOrderPopView : ActivityObserver {

    companion object {
        const val TAG = "AutoAcceptOrderPopView"
    }

    var rootView: View? = null
    var binding: AutoAssignBinding? = null
    var viewModel: AutoAcceptOrderViewModel<*>? = null

    override fun onActivityLeave(activity: BasePopTask) {
        rootView?.let { rootView ->
            activity.setContentView(rootView)
        }
        LoggerFacade.info(TAG) { "show() >>> orderInfo = ${viewModel?.orderInfo}" }
        viewModel?.showOrders()
        RnEventListener.notifyOrderAccepted(0)
    }

    /**
     * Fires only once a subclass has added this object as a lifecycle observer, which it skips
     * when the layout lookup fails.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        viewModel?.trackLoadingTime()
    }
}
