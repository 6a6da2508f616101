/*
 * Turns native app state into named events for a React Native layer, sent through an IReactService
 * looked up from ServiceLoader on every emit. The emit functions send one event when called, with
 * a JSON payload built from their arguments. The register functions attach long-lived observers to
 * repositories, trackers and badge sources, and those observers emit an event each time the source
 * changes. registerAll wires up most observers at once. If the service lookup returns null, the
 * event is silently dropped.
 */
package com.dalveren.foody.driver.react.module

import android.util.Log
import app.badge.BadgeManager
import app.imagecache.ChatHelper
import app.chat.retry.ChatBadgeStore
import app.chat.order.OrderIdResolver
import checkin.UserRepository
import com.dalveren.android.base.common.gson.Gsons
import com.dalveren.android.react.service.IReactService
import com.google.gson.JsonObject
import dispatch.AppDispatchers
import app.ForegroundTracker
import json.putNumber
import json.putString
import json.toJsonObjectSafely
import json.toJsonString
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.log.LoggerFacade
import app.login.LoginRepository
import app.login.callbacks.LifecycleListener
import kv.cache.Result2
import app.servicelocator.ServiceLoader
import tier.TierChecker

object RnEventListener {

    /**
     * A null or empty type or data leaves its key out, so sendAppEvent("x", "") sends {"type":"x"}
     * and sendAppEvent(null, null) sends {}.
     */
    fun sendAppEvent(type: String?, data: String?) {
        val json = JsonObject()
        if (!type.isNullOrEmpty()) {
            json.addProperty("type", type)
        }
        if (!data.isNullOrEmpty()) {
            json.addProperty("data", data)
        }
        ServiceLoader.get(IReactService::class.java)?.emitEventToRN("didReceiveAppEvent", json.toJsonString())
    }

    fun handleException(e: Exception?) {
        // Sends the full stack trace as a single string under "exception" and also logs it at
        // error level.
        val json = JsonObject().putString("exception", Log.getStackTraceString(e))
        val data = json.toJsonString()
        LoggerFacade.error("RNEventListener") { "handleException, emit data: $data" }
        ServiceLoader.get(IReactService::class.java)?.emitEventToRN("exceptionEvent", data)
    }

    fun notifyOrderAccepted(type: Int) {
        LoggerFacade.info("RNEventListener") { "onAcceptOrderProcessed $type" }
        ServiceLoader.get(IReactService::class.java)?.apply {
            // The type is added as a JSON number, so 2 becomes {"type":2}.
            val json = JsonObject().apply { addProperty("type", type) }.toJsonString()
            emitEventToRN("orderAcceptEvent", json)
        }
    }

    /**
     * The caller's object is forwarded unchanged as the payload.
     */
    fun emitQmsStatusChange(data: JsonObject) {
        ServiceLoader.get(IReactService::class.java)?.apply {
            emitEventToRN("vnDriverAppQMSStatusChange", data.toJsonString())
        }
    }

    /**
     * registerChatUnread is not part of this sequence and must be called on its own to get chat
     * unread events.
     */
    fun registerAll() {
        registerLoginStatusChanged()
        registerCheckInStatusChanged()
        registerDriverProfile()
        registerExtraListener()
        registerHomeBadge()
        registerAppForegroundState()
        registerTierLevelInfoChanged()
    }

    /**
     * Emit push event to RN
     *
     * @param seqId: sequence id of the push
     * @param pushSource: source of push
     * @param channelId: channel id
     * @param extra: extra info of the push
     * @param isFromClickPush: whether the event is for a push clicked by user
     */
    fun emitPushEvent(seqId: String?, pushSource: Int?, channelId: Int, extra: JsonObject, isFromClickPush: Boolean? = null) {
        LoggerFacade.info("RNEventListener") {
            "Emit event from push channel, seqId:$seqId, source: $pushSource, $channelId, isFromClickPush: $isFromClickPush, extra info: $extra"
        }
        // A null seqId or pushSource becomes an empty string, and pushSource 3 becomes "3". The
        // isFromClickPush key appears only when a value was passed, so the default of null leaves
        // it out.
        val event = JsonObject().apply {
            addProperty("channelId", channelId)
            addProperty("seqId", seqId ?: "")
            addProperty("pushSource", pushSource?.toString().orEmpty())
            add("extra", extra)
            isFromClickPush?.let {
                addProperty("isFromClickPush", it)
            }
        }
        ServiceLoader.get(IReactService::class.java)?.apply {
            emitEventToRN("vnPushArrivedEvent", event.toJsonString())
        }
    }

    fun emitDestinationQuota(quota: JsonObject) {
        ServiceLoader.get(IReactService::class.java)?.apply {
            emitEventToRN("destinationQuotaUpdates", quota.toJsonString())
        }
    }

    fun clear() {

    }

    fun registerAppForegroundState() {
        // Each transition emits two payloads on the same event name, a plain state word first and
        // then a lifecycle-style name, so listeners get both.
        ForegroundTracker.addListener(object : ForegroundTracker.ForegroundListener {
            override fun onForeground() {
                LoggerFacade.info("RNEventListener") { "App onForeground, emit to RN" }
                ServiceLoader.get(IReactService::class.java)?.emitEventToRN("appForegroundStateEvent", "foreground")
                ServiceLoader.get(IReactService::class.java)?.emitEventToRN("appForegroundStateEvent", "applicationDidBecomeActive")
            }

            override fun onBackground() {
                LoggerFacade.info("RNEventListener") { "App onBackground, emit to RN" }
                ServiceLoader.get(IReactService::class.java)?.emitEventToRN("appForegroundStateEvent", "background")
                ServiceLoader.get(IReactService::class.java)?.emitEventToRN("appForegroundStateEvent", "applicationWillResignActive")
            }
        })
    }

    fun registerChatUnread() {
        // The work is launched on a coroutine because the non-6 branch reads an order id from the
        // database.
        ChatBadgeStore.addListener { bizId, type, unreadCount, sendFailCount ->
            GlobalScope.launch(AppDispatchers.dispatcher()) {
                // Type 6 sends only the type string with no data block. Every other type also
                // needs an order id for bizId.
                val data = if (type == 6) {
                     JsonObject().putString("type", "BuyerDriverChatUnreadCountUpdated").toJsonString()
                } else {
                    // If no order id is found for bizId, the launch returns early and no event is
                    // sent.
                    val orderId = OrderIdResolver.findOrderIdInDb(bizId) ?: return@launch
                    val json = JsonObject().putString("type", "BizChatUnreadCountUpdated")
                    json.add("data", JsonObject()
                        .putString("orderId", orderId)
                        .putNumber("unreadChatCount", unreadCount)
                        .putNumber("sendFailCount", sendFailCount)
                    )
                    json.toJsonString()
                }
                LoggerFacade.debug("RNEventListener") { "registerChatUnread(), emit data: $data" }
                ServiceLoader.get(IReactService::class.java)?.emitEventToRN("didReceiveAppEvent", data)
            }
        }
    }

    fun registerCheckInStatusChanged() {
        // Only Success results are forwarded. Each is converted to a JsonObject with the default
        // Gson, and if that conversion returns null nothing is emitted.
        UserRepository.observeCheckInStatus().observeForever {
            if (it is Result2.Success) {
                val data = toJsonObjectSafely(Gsons.defaultGson(), it.data)
                if (data != null) {
                    val result = data.toString()
                    LoggerFacade.debug("RNEventListener") { "registerCheckInStatusChanged(), emit data: $result" }
                    ServiceLoader.get(IReactService::class.java)?.emitEventToRN("driverStatusEvent", result)
                }
            }
        }
    }

    fun registerDriverProfile() {
        // The profile value is passed as-is with no conversion to JSON.
        UserRepository.observeDriverProfile().observeForever {
            LoggerFacade.debug("RNEventListener") { "observeDriverProfile(), emit data: $it" }
            ServiceLoader.get(IReactService::class.java)?.emitEventToRN("userProfileEvent", it)
        }
    }

    fun registerExtraListener() {
        with(ChatHelper) { reloadChat() }
    }

    fun registerHomeBadge() {
        BadgeManager.valueSource.liveData.observeForever {
            // The payload pairs the fixed key "home_badge" with the current count.
            val data = BadgeModule.BadgeResult("home_badge", it.count).toJsonString()
            LoggerFacade.debug("RNEventListener") { "registerHomeBadge(), emit data: $data" }
            ServiceLoader.get(IReactService::class.java)?.emitEventToRN("badgeEvent", data)
        }
    }

    fun registerLoginStatusChanged() {
        // The value sent is inverted from the callback name: onStart emits false and onStop emits
        // true.
        LoginRepository.addObserver(object : LifecycleListener {
            override fun onStart() {
                LoggerFacade.debug("RNEventListener") { "registerLoginStatusChanged(), emit data: false" }
                ServiceLoader.get(IReactService::class.java)?.emitEventToRN("loginEvent", false)
            }

            override fun onStop() {
                LoggerFacade.debug("RNEventListener") { "registerLoginStatusChanged(), emit data: true" }
                ServiceLoader.get(IReactService::class.java)?.emitEventToRN("loginEvent", true)
            }
        }, true)
    }

    fun registerTierLevelInfoChanged() {
        UserRepository.observableTierLevelInfo().observeForever {
            LoggerFacade.debug("RNEventListener") { "observableTierLevelInfo: $it" }

            // Null values produce no event at all, unlike error results.
            if (it == null) {
                LoggerFacade.info("RNEventListener") { "registerTierLevelInfoChanged() >>> empty result"}
                return@observeForever
            }

            // A non-Success result emits an empty string so the RN side can clear its tier state.
            if (it !is Result2.Success) {
                LoggerFacade.info("RNEventListener") {"registerTierLevelInfoChanged() >>> Result.Error"}
                ServiceLoader.get(IReactService::class.java)?.emitEventToRN("tierLevelInfoChange", "")
                return@observeForever
            }

            // A Success result can still emit an empty string when the tier info counts as
            // non-tier, so RN receives the same payload as on error.
            if (TierChecker.isNonTier(it.data.tierInfo)) {
                // Non-tier driver: send empty data instead of the parsed info
                LoggerFacade.info("RNEventListener") {"registerTierLevelInfoChanged() >>> non-tier state, run empty data:\n${it.data.toJsonString()}"}
                ServiceLoader.get(IReactService::class.java)?.emitEventToRN("tierLevelInfoChange", "")
                return@observeForever
            }

            // Only a Success result for a tiered driver sends the full serialized tier data.
            val data = it.data.toJsonString()
            ServiceLoader.get(IReactService::class.java)?.emitEventToRN("tierLevelInfoChange", data)
        }
    }
}
