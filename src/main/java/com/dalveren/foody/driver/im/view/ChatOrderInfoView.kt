/*
 * A LinearLayout showing the order linked to a chat, hidden until one of its bind methods makes it
 * visible. It has two paths: a single delivery order, or a list of express orders, where one order
 * opens directly and several show a count-and-buyer title and comma-joined ids. A click opens
 * either the ongoing-order page or the history detail through ChatUtils. With several express
 * orders, a selection popup comes first and maps the chosen item back to the list by index.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.imagecache.ChatUtils
import app.imagecache.OrderInfoHelper
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem
import com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList.OrderListDialogInfo
import app.databinding.ChatOrderInfoBinding
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import json.fromJsonElementType
import pop.launch.ActivityPopLauncher
import app.chat.order2.ExpressOrderInfo
import app.chat.order2.ExtendedDeliveryOrderInfo
import pop.Pop
import popup.PopupConfig
import app.tracking8.TrackerUtils
import app.AppUtils

class ChatOrderInfoView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    lateinit var mDataBinding: ChatOrderInfoBinding

    init {
        inflateBinding()
    }

    /**
     * Attaches the binding root as a child and starts the view hidden.
     */
    private fun inflateBinding() {
        mDataBinding = ChatOrderInfoBinding.inflate(LayoutInflater.from(context), this, true)
        visibility = GONE

    }

    fun bindDeliveryOrderInfo(deliveryOrderInfo: ExtendedDeliveryOrderInfo) {
        // A null or blank name leaves the name view's text and visibility as they were.
        deliveryOrderInfo.merchantName?.apply {
            if (isNotBlank()) {
                mDataBinding.tvMerchantName.text = this
                mDataBinding.tvMerchantName.maxLines = 1
                mDataBinding.tvMerchantName.visibility = View.VISIBLE
            }
        }

        deliveryOrderInfo.orderId?.apply {
            if (isNotBlank()) {
                mDataBinding.tvOrderId.text = context.getString(R.string.chat_order_id_format, this)
                mDataBinding.tvOrderId.visibility = View.VISIBLE
            }
        }

        mDataBinding.tvAddress.visibility = GONE

        // Visibility of the whole view depends on both fields, while each text view was filled
        // only for non-blank values.
        if (deliveryOrderInfo.merchantName.isNotEmpty() && deliveryOrderInfo.orderId.isNotEmpty()) {
            visibility = VISIBLE
        } else {
            visibility = GONE
        }

        // Each bind replaces the click listener, so the last bound order is the one opened.
        mDataBinding.orderLayout.setOnClickListener {
            trackAddressClick()
            openDeliveryOrder(deliveryOrderInfo)
        }
    }

    fun bindExpressOrders(expressOrderInfoList: List<ExpressOrderInfo>) {
        val count = expressOrderInfoList.size
        // An empty list matches neither branch and changes nothing, leaving the earlier visibility
        // and click listener in place.
        if (count == 1) {
            val singleOrder = expressOrderInfoList.first()
            mDataBinding.tvMerchantName.visibility = GONE

            OrderInfoHelper.getOrderId(singleOrder)?.apply {
                if (isNotBlank()) {
                    mDataBinding.tvOrderId.text = context.getString(R.string.chat_order_id_format, this)
                    mDataBinding.tvOrderId.visibility = View.VISIBLE
                }
            }

            mDataBinding.tvAddress.visibility = GONE
            visibility = VISIBLE

            mDataBinding.orderLayout.setOnClickListener {
                trackAddressClick()
                openExpressOrder(singleOrder)
            }

        } else if (count > 1) {
            // count > 1 here, so this is always the first order.
            val firstOrder = expressOrderInfoList.firstOrNull()

            firstOrder?.buyerName?.apply {
                if (isNotBlank()) {
                    // Arguments are the order count and then the first order's buyer name.
                    mDataBinding.tvMerchantName.text = String.format(
                        context.resources.getString(R.string.chat_title_ongoing_order),
                        count,
                        this
                    )
                    mDataBinding.tvMerchantName.visibility = VISIBLE
                }
            }

            // Blank ids are dropped before joining, e.g. ids A1, blank, B2 become "A1,B2" inside
            // one formatted id string.
            expressOrderInfoList.map { OrderInfoHelper.getOrderId(it) }.filter { it.isNotBlank() }
                .joinToString(",").apply {
                    if (isNotBlank()) {
                        mDataBinding.tvOrderId.text = context.getString(R.string.chat_order_id_format, this)
                        mDataBinding.tvOrderId.visibility = View.VISIBLE
                    }
                }

            mDataBinding.tvAddress.visibility = GONE

            visibility = VISIBLE

            mDataBinding.orderLayout.setOnClickListener {
                showOrderListDialog(expressOrderInfoList)
            }
        }
    }

    private fun showOrderListDialog(expressOrderInfoList: List<ExpressOrderInfo>) {
        // Each item's itemId is its list index, which the click callback uses to look up the
        // order, so the list passed here must be the one indexed later.
        val selectList = expressOrderInfoList.mapIndexed { index, info ->
            ActionSheetItem(
                title = AppUtils.getContext().getString(
                    R.string.chat_order_id_format, OrderInfoHelper.getOrderId(info)
                ),
                itemId = index
            )
        }

        val config = PopupConfig(
            "OrderListDialog",
            OrderListDialogInfo(selectList.toMutableList()),
            callback = object : Pop.ClickCallback {
                override fun onClick(
                    pop: Pop?,
                    clickedItem: Int,
                    dialogData: JsonObject?
                ) {
                    // The clicked item is read back from dialogData rather than clickedItem; if it
                    // parses to null, nothing opens.
                    val selectedInfo = Gsons.getDefault().fromJsonElementType<ActionSheetItem>(
                        dialogData,
                        object : TypeToken<ActionSheetItem>() {}.type
                    )
                    selectedInfo?.apply {
                        openExpressOrder(expressOrderInfoList[itemId])
                    }
                }
            })
        ActivityPopLauncher().show(config)
    }

    private fun openDeliveryOrder(e: ExtendedDeliveryOrderInfo) {
        // Orders flagged as not listed go to the ongoing-order page, keyed by the note, and skip
        // the history detail.
        if (e.isStatusNotListed) {
            ChatUtils.openOngoingOrder(e.note, null, 1)
            return
        }
        // The trailing fixed 1 sits where the express path passes the order's serviceType.
        ChatUtils.openOrderHistoryDetail(
            e.note,
            e.deliveryOrderId,
            // Detail page type chosen by the delivery status
            when (e.deliveryStatus) {
                5 -> 2
                6 -> 3
                else -> 1
            },
            1
        )
    }

    /**
     * Same routing as openDeliveryOrder, but keyed by driverDeliveryOrderId and passing the
     * order's own serviceType.
     */
    private fun openExpressOrder(e: ExpressOrderInfo) {
        if (e.isStatusNotListed) {
            ChatUtils.openOngoingOrder(e.driverDeliveryOrderId, null, e.serviceType)
            return
        }

        ChatUtils.openOrderHistoryDetail(
            e.driverDeliveryOrderId,
            e.deliveryOrderId,
            // Detail page type chosen by the delivery status
            when (e.deliveryStatus) {
                5 -> 2
                6 -> 3
                else -> 1
            },
            e.serviceType
        )
    }

    /**
     * Sent before navigation by both single-order click handlers; the multi-order popup path sends
     * no click event.
     */
    private fun trackAddressClick() {
        TrackerUtils.track(
            "foody_driver_chat_window",
            targetType = "address",
            operation = "click"
        )
    }
}
