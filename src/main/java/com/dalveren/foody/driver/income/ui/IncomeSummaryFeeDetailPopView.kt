/*
 * Builds a data-bound fee-detail panel as the activity's content while the object is constructed,
 * then slides the panel in and out from activity callbacks. init logs the data and calls setUp,
 * which inflates the layout, binds the item and the activity, and keeps the root view and the
 * dialog_layout view. onActivityLeave puts the root view back as content and, after 200 ms on the
 * main dispatcher, slides the panel up into view. onActivityResumed slides the panel down and
 * suspends until that animation ends, so its caller continues only once the panel is hidden. Both
 * callbacks read the lateinit views that setUp assigns.
 */
package com.dalveren.foody.driver.income.ui

import android.content.res.Resources
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.compat.AopHelper
import app.databinding.DialogBinding
import json.toJsonObjectSafely
import app.log.LoggerFacade
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import dispatcher.AppDispatchers
import income.summary.IncomeSummaryFeeDetailInfo
import kotlinx.coroutines.launch
import pop.Pop
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import app.tasks2.ActivityObserver
import app.tasks2.BasePopTask

class IncomeSummaryFeeDetailPopView(
    pop: Pop,
    data: IncomeSummaryFeeDetailInfo,
    activity: BasePopTask
) : ActivityObserver {

    /**
     * Assigned only by setUp, and left unassigned if the layout cannot be found.
     */
    private lateinit var binding: DialogBinding

    private lateinit var rootView: View

    private lateinit var dialogLayout: View

    init {
        LoggerFacade.info(TAG) {
            "init() >>> OtherFeeDetailInfo:" + Gsons.getDefault().toJsonObjectSafely(data)
        }
        setUp(data, activity)
    }

    private fun setUp(data: IncomeSummaryFeeDetailInfo, activity: BasePopTask) {
        try {
            // Replaces the activity's whole content view with the inflated layout and returns its
            // binding.
            binding = DataBindingUtil.setContentView(
                activity,
                R.layout.dialog_income_summary_fee_detail
            )
        } catch (ex: Resources.NotFoundException) {
            AopHelper.logException(ex)
            AopHelper.finishActivity(activity)
            return
        }
        binding.setItem(data)
        binding.setActivity(activity)
        // Lets the binding follow the activity's lifecycle when it updates bound values.
        binding.lifecycleOwner = activity
        rootView = binding.root
        dialogLayout = rootView.findViewById(R.id.dialog_layout)
    }

    override fun onActivityLeave(activity: BasePopTask) {
        // The stored root is installed again as the content view before the panel is animated.
        activity.setContentView(rootView)
        activity.lifecycleScope.launch(AppDispatchers.main()) {
            kotlinx.coroutines.delay(200)
            val showAnimation =
                TranslateAnimation(1, 0f, 1, 0f, 1, 1f, 1, 0f)
            showAnimation.duration = 200
            dialogLayout.startAnimation(showAnimation)
            dialogLayout.visibility = View.VISIBLE
            LoggerFacade.info(TAG) { "show() >>> otherFeeDetailPopView show" }
        }
    }

    override suspend fun onActivityResumed(activity: BasePopTask) {
        // Suspends the caller until onAnimationEnd resumes the continuation, which happens 200 ms
        // after the animation starts.
        suspendCoroutine<Unit> { continuation ->
            val hideAnimation =
                TranslateAnimation(1, 0f, 1, 0f, 1, 0f, 1, 1f)
            hideAnimation.duration = 200
            hideAnimation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {
                }

                override fun onAnimationEnd(animation: Animation?) {
                    // The panel is set to GONE once the slide ends, so it does not snap back into
                    // view after the animation.
                    dialogLayout.visibility = View.GONE
                    continuation.resume(Unit)
                }

                override fun onAnimationRepeat(animation: Animation?) {
                }
            })
            dialogLayout.startAnimation(hideAnimation)
            LoggerFacade.info(TAG) { "show() >>> otherFeeDetailPopView hide" }
        }
    }

    companion object {
        private const val TAG = "OtherFeePopView"
    }
}
