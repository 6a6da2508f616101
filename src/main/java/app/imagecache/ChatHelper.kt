/*
 * Helpers for the chat screen, written as extensions on ChatActivity and RnEventListener or as
 * plain functions: they add the toolbar and quick-reply views to containers, open the photo
 * selector, find the conversation for an order and gather unread info. getConversationId maps the
 * order's service type to a business id, asks OrderIdResolver, and turns the ApiResult into a
 * response or null, logging under TAG. loadUnreadInfos asks the ChatModule about each order in
 * turn.
 */
package app.imagecache

import android.app.Activity
import android.widget.FrameLayout
import app.chat.order.OrderIdResolver
import app.chat8.ChatToolbarView
import app.chat8.ConvInfoListener
import app.chat8.QuickReplyLayout
import app.chat8.QuickReplyView2
import app.common.result.ApiResult
import app.config4.ConfigHolder
import app.log.LoggerFacade
import app.servicelocator.ServiceLoader
import api.model.OrderInfo2
import com.dalveren.android.router.service.IRouterService
import com.dalveren.foody.driver.gallery.PhotoSelectorActivity
import com.dalveren.foody.driver.im.ChatActivity
import com.dalveren.foody.driver.react.module.ChatModule
import com.dalveren.foody.driver.react.module.RnEventListener
import driver.push.OrderActionRequest

object ChatHelper {
    fun ChatActivity.canOpenChat(): Boolean {
        return false
    }

    fun onPause() {
    }

    fun onResume() {
    }

    fun RnEventListener.reloadChat() {
        registerChatUnread()
    }

    fun openPhotoSelector(activity: Activity, requestCode: Int) {
        PhotoSelectorActivity.Companion.launch(
            activity = activity,
            requestCode = requestCode
        )
    }

    fun handleBody(body: OrderActionRequest) {

    }

    fun ChatActivity.openHybridPage(text: String?, number: Int?) {
        val url = ConfigHolder.configManager.config.hybridUrl
        ServiceLoader.getService(IRouterService::class.java)?.build("/main/hybrid")
                ?.putString("url", url)
                ?.build()
    }

    fun ChatActivity.attachInputView(container: FrameLayout): ConvInfoListener {
        // The toolbar is returned as the ConvInfoListener, so ChatToolbarView must implement it;
        // addView puts it at the end of the container, full width, with a wrapped height.
        val view = ChatToolbarView(this)
        container.addView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
        ))
        return view
    }

    fun ChatActivity.attachChatView(container: FrameLayout, index: Int): QuickReplyLayout {
        val view = QuickReplyView2(this)
        // bind gets this activity and index before the view is added; the view fills the container
        // and is returned as its QuickReplyLayout type.
        view.bind(this, index)
        container.addView(view, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
        ))
        return view
    }

    suspend fun getConversationId(request: ChatModule.GetConversationIdRequest): ChatModule.GetConversationIdResponse? {
        // Maps the order's service type to the chat business id
        val bizId = when (request.serviceType) {
            1 -> 1
            2 -> 6
            3 -> 4
            // Service types 2, 4 and 5 all share business id 6.
            4, 5 -> 6
            else -> -1
        }
        // An unmapped service type, say 7, gives -1, so no lookup is made and the caller gets
        // null.
        if (bizId == -1) return null
        // Suspends on the lookup, passing the order id, the buyer id and the mapped bizId.
        val ret = OrderIdResolver.getConversationId2(
                request.orderId,
                request.buyerId,
                bizId
        )
        return when (ret) {
            is ApiResult.Success -> {
                // The returned data is turned into text, so the response holds the id as a string
                // together with the bizId that was used.
                val response = ChatModule.GetConversationIdResponse(ret.data.toString(), bizId)
                LoggerFacade.info(TAG) { "getConversationId() >>> ret: $response" }
                response
            }

            else -> {
                // Any result other than Success counts as failure. A result that is not an Error,
                // or has no message, logs "Unknown error", and null is returned in every such
                // case.
                val error = (ret as? ApiResult.Error)?.exception?.message ?: "Unknown error"
                LoggerFacade.error(TAG) { "getConversationId() >>> $error" }
                null
            }
        }
    }

    suspend fun loadUnreadInfos(module: ChatModule, list: List<OrderInfo2>): ArrayList<ChatModule.UnreadInfo> {
        val unreadInfos = ArrayList<ChatModule.UnreadInfo>()
        // map runs the suspend calls one after another, in list order.
        val unreadInfoList = list.map { module.getChatSsUnRead(it) }
        // Null answers are skipped, so the result can be shorter than the list, and it is empty
        // for an empty list.
        unreadInfoList.forEach {
            if (it != null)
                unreadInfos.add(it)
        }
        return unreadInfos
    }

    /**
     * Tag for both log lines in getConversationId.
     */
    private const val TAG = "ChatActivityDiff"
}
