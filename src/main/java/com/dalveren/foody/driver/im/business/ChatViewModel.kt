/*
 * Holds chat screen state on top of BaseChatViewModel. obtain gets the owner's instance through a
 * private factory and calls bindChatInfo, which copies the ids from ChatInfo, replaces an
 * unsupported bizId with one derived from the service type, and then loads messages. Each load
 * clears a cached last-seen message id, and markConversationRead later fills it once from
 * ChatBadgeStore. Close and toast events are exposed as LiveData, convInfoLive2 carries only
 * successful conversation info, and lifecycle callbacks add and remove a login listener.
 */
package com.dalveren.foody.driver.im.business

import android.view.View
import androidx.annotation.MainThread
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import app.AppContextHolder
import app.chat.order2.ChatInfo
import app.chat.retry.ChatBadgeStore
import app.common.result.ApiResult
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.callbacks.LoginStateListener
import app.model.config.isSupportedType
import app.tracking8.TrackerUtils
import com.dalveren.foody.driver.im.BaseChatViewModel
import com.dalveren.foody.driver.im.business.network.bff.models.ConvInfo
import com.dalveren.foody.driver.login.state.EnumLoginState
import com.dalveren.foody.driver.my.R
import com.google.gson.JsonObject

class ChatViewModel private constructor() :
    BaseChatViewModel() {

    var chatType = -1
    private val _closeEvent = MutableLiveData<Boolean>()
    val closeEventLive: LiveData<Boolean> = _closeEvent
    private val _toastMessage = MutableLiveData<String>()
    val toastMessageLive: LiveData<String> = _toastMessage

    val convInfoLive2: LiveData<ConvInfo> = mapSuccess(convInfo)

    private val loginStateListener: LoginStateListener = object : LoginStateListener {
        override fun notifyLoginState(state: EnumLoginState, msg: String) {
            // FAKE_LOGIN posts the server error toast and sends a tracking event; every other
            // state posts an empty string. postValue lets this run off the main thread.
            if (EnumLoginState.FAKE_LOGIN == state) {
                _toastMessage.postValue(AppContextHolder.appContext.getString(R.string.server_error))
                val k1 = JsonObject()
                k1.addProperty("page_type", "chat")
                k1.addProperty("error_msg", "bad_core_server")
                TrackerUtils.track(
                    pageType = "dynamics_page_type",
                    pageSection = "log_tip",
                    operation = "impression",
                    data = k1
                )
            } else {
                _toastMessage.postValue("")
            }
        }

        override fun onStart() {}
        override fun onStop() {}
    }

    /**
     * Long.MAX_VALUE marks the id as not yet captured for the current load.
     */
    private var cachedLastSeenMsgId: Long = Long.MAX_VALUE

    fun getCachedLastSeenMsgId(): Long = cachedLastSeenMsgId

    override fun markConversationRead() {
        // The snapshot is taken before the base class marks the conversation read.
        initCachedLastSeenMsgId()
        super.markConversationRead()
    }

    /**
     * Because failures are dropped, observers keep the last successful value and receive nothing
     * until the first success.
     */
    private fun <X> mapSuccess(data: LiveData<ApiResult<X>>): LiveData<X> {
        val mediator = MediatorLiveData<X>()
        // Only successful results are forwarded
        mediator.addSource(data) { value ->
            if (value is ApiResult.Success) {
                mediator.value = value.data
            }
        }
        return mediator
    }

    fun resolveChatType(): Int {
        // A chatType of -1 means it is unset. Example: with chatType unset, bizId 4 gives 3, bizId
        // 6 gives 2, and 1 or any other value gives 1.
        return if (chatType != -1) chatType else when (bizId) {
            1 -> 1
            4 -> 3
            6 -> 2
            else -> 1
        }
    }

    private fun initCachedLastSeenMsgId() {
        val convId = conversationId
        val bizId = bizId
        LoggerFacade.debug(TAG) { "initCachedLocalLastSeenMsgId conversationId $conversationId bizId $bizId" }
        // The id is captured only once per load and only for a known conversation. Later calls
        // keep the first value until resetCachedLastSeenMsgId runs.
        if (conversationId != -1L && cachedLastSeenMsgId == Long.MAX_VALUE) {
            LoggerFacade.debug(TAG) { "initCachedLocalLastSeenMsgId do init" }
            cachedLastSeenMsgId = ChatBadgeStore.getChatCount(convId, bizId).value()
        }
        LoggerFacade.debug(TAG) { "initCachedLocalLastSeenMsgId $cachedLastSeenMsgId" }

    }


    fun loadMessages() {
        // Clearing first lets the next markConversationRead capture a fresh value for the
        // conversation being loaded.
        resetCachedLastSeenMsgId()
        if (conversationId == -1L) {
            // No conversation id yet: start from the order and the chat target
            init(bizId, orderId, chatTargetUid)
        } else {
            initConversation2(conversationId, bizId)
        }
    }

    fun onCloseClick(view: View) {
        // Only the back button and the unread message view close the screen. The value is set
        // directly, so this must run on the main thread.
        if (view.id == R.id.iv_back_bottom || view.id == R.id.tv_unread_msg) {
            _closeEvent.value = true
        }
    }

    private fun resetCachedLastSeenMsgId() {
        LoggerFacade.debug(TAG) { "resetCachedLocalLastSeenMsgId" }
        cachedLastSeenMsgId = Long.MAX_VALUE
    }

    @MainThread
    fun bindChatInfo(chatInfo: ChatInfo) {
        conversationId = chatInfo.conversationId
        orderId = chatInfo.orderId
        chatTargetUid = chatInfo.buyerId
        chatType = chatInfo.serviceType
        bizId = chatInfo.bizId
        // Example: serviceType 3 with an unsupported bizId sets bizId to 4; types 2, 4 and 5 map
        // to 6, and unknown types map to 0. chatType keeps the service type, so resolveChatType
        // returns it unless it is -1.
        if (!this.bizId.isSupportedType()) {
            this.bizId = when (chatType) {
                1 -> 1
                2 -> 6
                3 -> 4
                4, 5 -> 6
                else -> 0
            }
        }
        loadMessages()
    }


    fun trackClickEvent(targetType: String) {
        TrackerUtils.track(
            pageType = "foody_driver_chat_window",
            targetType = targetType,
            operation = "click"
        )
    }


    fun trackViewEvent() {
        TrackerUtils.track(
            pageType = "foody_driver_chat_window",
            operation = "view"
        )
    }

    /**
     * These run only if the ViewModel is added as an observer of a lifecycle; each add at
     * ON_CREATE is paired with one remove at ON_DESTROY.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        LoginRepository.addObserver(loginStateListener, true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        LoginRepository.removeObserver(loginStateListener)
    }

    companion object {
        private const val TAG = "ChatViewModel"

        fun obtain(owner: ViewModelStoreOwner, chatInfo: ChatInfo): ChatViewModel {
            // The provider returns the existing instance for the same owner, so every call rebinds
            // it and reloads messages.
            val vm = ViewModelProvider(owner, FACTORY)[ChatViewModel::class.java]
            vm.bindChatInfo(chatInfo)
            return vm
        }

        /**
         * The constructor is private, so this factory is the only way the provider can build the
         * class.
         */
        private val FACTORY: ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    @Suppress("UNCHECKED_CAST")
                    return ChatViewModel() as T
                }
            }

    }
}
