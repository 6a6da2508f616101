/*
 * Shows a paged notification list, reached by the "/driver/notification" route. The layout is
 * data-bound to NotificationViewModel and OperateHandler, and every page load goes through
 * viewModel.startLoading(adapter). Loads start on creation, from OperateHandler's onLoadMore, and
 * whenever the count changes while the estimated item height is below the screen height. A
 * tracking event is sent on each resume.
 */
package com.dalveren.foody.driver.ar

import android.content.res.Resources
import android.os.Bundle
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.compat.AopHelper
import app.AppContextHolder
import base.BaseActivity
import app.callbacks.AbstractEventSink
import com.airbnb.lottie.LottieDrawable
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.JsonObject
import com.dalveren.foody.driver.my.R
import app.databinding.ActivityNotificationBinding
import logging.debug
import logging.info
import app.tracking8.TrackerUtils
import util.DensityUtils

@Route(path = "/driver/notification")
class NotificationActivity : BaseActivity() {

    private lateinit var binding: ActivityNotificationBinding
    private val viewModel by viewModels<NotificationViewModel>()
    private lateinit var adapter: NotificationAdapter

    /**
     * Serves both as the binding's handler and as the RecyclerView scroll listener; onLoadMore
     * needs adapter, which is assigned in onCreate before the listener is added.
     */
    private val operateHandler = OperateHandler()
    /**
     * Read at construction as a pixel value and used only to estimate list height.
     */
    private val itemMinHeight =
        AppContextHolder.getAppContext().resources
            .getDimension(R.dimen.notification_item_min_height)

    inner class OperateHandler : AbstractEventSink() {

        fun goBack() {
            onBackPressed()
        }

        override fun onLoadMore() {
            viewModel.startLoading(adapter)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the layout resource is missing, the exception is logged and the activity is finished
        // before binding or adapter is set.
        binding = try {
            DataBindingUtil.setContentView(this, R.layout.activity_notification)
        } catch (e: Resources.NotFoundException) {
            AopHelper.logException(e)
            AopHelper.finishActivity(this)
            return
        }
        // Needed so LiveData used in layout expressions updates the views.
        binding.lifecycleOwner = this
        binding.operateHandler = operateHandler
        binding.viewModel = viewModel

        adaptImmersion(findViewById(R.id.toolbar), resources.getString(R.string.notification))
        // Created after binding because it needs binding.recyclerView.
        adapter = NotificationAdapter(viewModel, operateHandler, binding.recyclerView, this)
        bindView()
        initListener()
        // Loads the first page.
        viewModel.startLoading(adapter)
    }

    override fun onDestroy() {
        super.onDestroy()
        unbindView()
    }

    override fun onResume() {
        super.onResume()
        TrackerUtils.track("foody_driver_notifications", operation = "view", data = JsonObject())
    }

    private fun initListener() {
        viewModel.count.observe(
            this,
            { count ->
                if (!isItemsMatchScreen(binding.recyclerView)) {
                    info(TAG) { "onFetchListFinish() >>> already bottom of list, auto loading next page" }
                    viewModel.startLoading(adapter)
                }
            }
        )
    }

    private fun bindView() {
        binding.recyclerView.adapter = adapter
        binding.recyclerView.layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.recyclerView.addOnScrollListener(operateHandler)
        // Loads the Lottie animation from the "loading.json" asset and loops it without end.
        binding.loading.setAnimation("loading.json")
        binding.loading.repeatCount = LottieDrawable.INFINITE
    }

    private fun unbindView() {
        binding.loading?.cancelAnimation()
    }

    private fun isItemsMatchScreen(view: RecyclerView): Boolean {
        // Gives false when the layout manager is not a LinearLayoutManager, which makes the count
        // observer load again; the inner return exits the whole function.
        return (view.layoutManager as? LinearLayoutManager)?.let { layoutManager ->
            val screenHeight = DensityUtils.getScreenHeight(this)
            // This is an estimate from item count times minimum height, not measured item heights.
            val itemsHeight = itemMinHeight * layoutManager.itemCount
            debug(TAG) {
                "isItemsMatchScreen() >>> screenHeight[$screenHeight] itemsHeight[$itemsHeight]"
            }
            return itemsHeight >= screenHeight
        } ?: false
    }

    companion object {

        private const val TAG = "NotificationActivity"

    }

}
