/*
 * Test screen that reads an order id, a buyer id and a business id from its inputs, resolves them
 * to a conversation id, and writes made-up badge data for that conversation into ChatBadgeStore.
 * Each button click launches a GlobalScope coroutine that calls fetchUnreadCount first, then
 * either records a new message or sets a send-fail count of one.
 */
package com.dalveren.foody.driver.im

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import app.base2.BaseActivity2
import app.chat.order.OrderIdResolver
import app.chat.retry.ChatBadgeStore
import app.common.result.ApiResult
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.react.module.RnEventListener
import dispatchers.AppDispatchers
import ext.finishActivity
import ext.logException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IMTestActivity : BaseActivity2() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            setContentView(R.layout.activity_im_test)
        } catch (e: Resources.NotFoundException) {
            e.logException()
            finishActivity()
            return
        }

        RnEventListener.registerAll()
        findViewById<View>(R.id.add_unread_count).setOnClickListener { v ->
            onUnreadCountClick(
                v
            )
        }
        findViewById<View>(R.id.add_fail_count).setOnClickListener { v -> onFailCountClick(v) }
    }

    private suspend fun fetchUnreadCount(): Long {
        // Blank or non-numeric input throws from toInt or toLong, so the elvis branches only cover
        // null text.
        val orderId = findViewById<TextView>(R.id.add_unread_count_order).text?.toString()?.toInt()
            ?: throw java.lang.IllegalArgumentException("orderId is null")
        val buyerId = findViewById<TextView>(R.id.add_unread_count_buyer).text?.toString()?.toLong()
            ?: throw java.lang.IllegalArgumentException("buyerId is null")
        // A selected item that is not an Int also fails the safe cast and throws the bizId error.
        val bizId = findViewById<Spinner>(R.id.biz_id_spinner).selectedItem as? Int
            ?: throw java.lang.IllegalArgumentException("bizId is null")
        val conversationId = OrderIdResolver.getConversationId2(orderId.toString(), buyerId, bizId)
        // Returns the conversation id; any result other than ApiResult.Success makes the cast
        // throw, and null data throws from the !! operator.
        return (conversationId as ApiResult.Success<Long>).data!!
    }


    fun onUnreadCountClick(v: View) {
        GlobalScope.launch(AppDispatchers.dispatcher()) {
            val conversationId = fetchUnreadCount()
            // Example: if lastMsgIdLive holds 41, then 42 is passed as the count; with no value it
            // sends 1, and the biz id falls back to 1.
            val newUnreadCount = (ChatBadgeStore.lastMsgIdLive.value ?: 0) + 1L
            val lastMsgBizId = ChatBadgeStore.lastMsgBizIdLive.value ?: 1
            ChatBadgeStore.onNewMessage(
                conversationId,
                newUnreadCount,
                lastMsgBizId
            )
        }

    }

    fun onFailCountClick(v: View) {
        GlobalScope.launch(AppDispatchers.dispatcher()) {
            val conversationId = fetchUnreadCount()
            ChatBadgeStore.setSendFailCount(
                conversationId,
                ChatBadgeStore.getBizId(conversationId),
                1
            )
        }
    }

}
