package livechat.presenter;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dalveren.livechat.chatcore.entity.ChatCheckEntity;
import com.dalveren.livechat.chatcore.entity.ChatDataEntity;
import com.dalveren.livechat.chatcore.entity.ChatLocalCacheEntity;
import com.dalveren.livechat.chatcore.entity.ChatMessage;
import com.dalveren.livechat.chatcore.entity.NullEntity;
import com.dalveren.livechat.chatcore.entity.ResponseMessage;
import com.dalveren.livechat.chatcore.entity.SessionInfoEntity;
import com.dalveren.livechat.chatcore.util.ChatMessageType;

import app.livechat2.ChatBotManager;
import app.livechat2.ChatBotView;

import app.livechat3.ChatBubbleEvents;
import app.livechat3.ChatEntityConverter;
import app.livechat3.ChatMessageTypeChecks;
import app.livechat3.FloatingBubbleTracker;
import app.livechat3.LiveChatUtils;
import app.livechat3.NumberFormats;
import app.util.DensityUtils;

import app.servicerouter.ServiceRegistry;



import network.ChatApiClient.ResultCallback;

import garvatia.api.HttpClientProvider;

import executor.TaskExecutor2;

import network.ChatApiClient;
import network.DomainConfig;

import policy.ShowPolicy;

import token.TokenManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Presenter for the chat bot UI: polling, session handling, and bubble lifecycle.
 */
public class ChatBotPresenter {
    /**
     * volatile because it is replaced on session changes and read from network callbacks.
     */
    public volatile ChatApiClient chatClient;
    public String sessionKey;
    public String tokenSuffix;
    public String sessionId;
    public int pollErrorCount = 0;
    public boolean requesting = false;
    public boolean loopEnabled = true;
    public boolean viewPending = false;
    public boolean agentJoined;
    public boolean keepBubble = true;

    public final HashMap<String, Integer> messageTypeOrder = new HashMap<>();
    public final HashMap<Integer, String> statusLabels = new HashMap<>();
    public final ConcurrentHashMap<String, ChatLocalCacheEntity> entityCache = new ConcurrentHashMap<>();
    public final ConcurrentHashMap<String, List<String>> statusHistory = new ConcurrentHashMap<>();
    public RedirectLauncher redirectLauncher;
    public final Rect bounds = new Rect();
    public final Runnable pollRunnable = this::requestChatMessage;
    public final ChatBotView view;

    public final Runnable showStatusRunnable = new Runnable() {
        @Override
        public void run() {
            agentJoined = false;
            ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
            if (cached != null) {
                if (view.getFloatView() != null) {
                    view.getFloatView().setUnreadCount(cached.getStatusNum());
                }
            }
        }
    };

    /** Opens a chat page or a redirect URL. */
    public interface RedirectLauncher {
        void launch(Context context, String chatKey, String tokenSuffix, String channel, String url, String entry);
    }

    /**
     * Runs on the TaskExecutor2 thread. On a null bean, message or entity it returns before saving
     * or polling again, so the loop is not re-armed from here in that case.
     */
    private void handleChatMessage(ResponseMessage.MessagesBean messagesBean, ChatLocalCacheEntity entity) {
        if (messagesBean == null || messagesBean.getMessage() == null || entity == null) {
            return;
        }
        String type = messagesBean.getType();
        ChatMessage data = messagesBean.getMessage();
        if (ChatMessageTypeChecks.isChatRequestSuccess(type)) {
            entity.setStatus(30);
            entity.setStatusNum(data.getQueuePosition());
            if (view.getFloatView() != null) {
                view.getFloatView().setQueuePosition(entity.getStatusNum(), entity.getQueue_position_max());
            }
            logInfo("info", "Queuing: " + json.JsonHelpersKt.toJson(data));
        } else if (ChatMessageTypeChecks.isQueueUpdate(type)) {
            entity.setStatus(30);
            entity.setStatusNum(data.getPosition());
            if (view.getFloatView() != null) {
                view.getFloatView().setQueuePosition(entity.getStatusNum(), entity.getQueue_position_max());
            }
            logInfo("info", "Queue number Update: " + json.JsonHelpersKt.toJson(data));
        } else if (ChatMessageTypeChecks.isChatEstablished(type)) {
            entity.setStatus(40);
            entity.setStatusNum(0L);
            agentJoined = true;
            ChatBotView chatBotView = view;
            if (chatBotView.getFloatView() != null) {
                chatBotView.getFloatView().setAgentName(data.getName());
            }
            // The agent-name label stays on the bubble for 2 seconds. During that time agentJoined
            // keeps chat messages from overwriting it with an unread count, and showStatusRunnable
            // then clears the flag and shows the cached count.
            TaskExecutor2.getInstance().postDelayed(showStatusRunnable, 2000);
            logInfo("info", "CS agent joined: " + json.JsonHelpersKt.toJson(data));
        } else if (ChatMessageTypeChecks.isChatMessage(type)) {
            // While queued (30), statusNum holds the queue position, so it is zeroed before unread
            // messages are added. Example: position 5 plus 2 new messages gives 2, not 7.
            if (entity.getStatus() == 30) {
                entity.setStatusNum(0L);
            }
            entity.setStatus(40);
            entity.setStatusNum(entity.getStatusNum() + data.getUnReadNum());
            ChatBotView chatBotView = view;
            if (!agentJoined && chatBotView.getFloatView() != null) {
                chatBotView.getFloatView().setUnreadCount(entity.getStatusNum());
            }
            logInfo("info", "New message received: " + json.JsonHelpersKt.toJson(data));
        } else if (ChatMessageTypeChecks.isChatEnd(type)) {
            // Feedback is offered only for a chat that reached an agent (40). A chat that ends
            // while still queued goes straight to ended without a CSAT.
            if (entity.getStatus() == 40) {
                if (ChatBotManager.getInstance().isClickable()) {
                    if ("agent".equals(data.getReason())) {
                        showCsat(sessionKey, "agent", true, "redirectBridge");
                        logInfo("info", "Chat ended normally by agent and showing feedback: " + json.JsonHelpersKt.toJson(data));
                    } else {
                        showCsat(sessionKey, "system", true, "redirectBridge");
                        logInfo("info", "Chat ended normally by system and showing feedback: " + json.JsonHelpersKt.toJson(data));
                    }
                } else {
                    showEndedFeedback(sessionKey);
                }
            }
            entity.setStatus(50);
            stopPolling();
            setKeepBubble(false);
            logError("info", "Chat ended normally: " + json.JsonHelpersKt.toJson(data));
        } else if (ChatMessageTypeChecks.isChatRequestFail(type)) {
            entity.setStatus(50);
            entity.setShow(entity.getStatusNum() != 0L);
            stopPolling();
            setKeepBubble(false);
            logError("info", "Chat ended with exception: " + json.JsonHelpersKt.toJson(data));
        }
        // The entity is persisted after every recognised or unrecognised type. The next poll is
        // then requested, and requestChatMessage ignores this call if polling was stopped above.
        ChatBotManager.getInstance().getChatStore().putEntity(LiveChatUtils.getUserIdAsLong(), entity);
        requestChatMessage();
    }

    public final void showCsat(String sessionKey, String status, boolean shouldShow, String source) {
        ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
        // showFeedback makes the CSAT appear at most once per session. The bubble stays shown only
        // while statusNum is non-zero.
        if (cached != null && !cached.getShowFeedback()) {
            cached.setShowFeedback(true);
            cached.setShow(cached.getStatusNum() != 0L);
            if (view.getFloatView() != null) {
                checkAndShowCsat(3, "", "", status, "", "", source, false, shouldShow, "", false, "");
            } else {
                logInfo("info", "chatBotView == null, failed to show csat");
            }
        } else {
            logInfo("info", "no cached chatEntity, failed to show csat");
        }
    }

    public ChatBotPresenter(ChatBotView view) {
        this.view = view;
        initMaps();
        initBounds(ChatBotManager.getAppContext());
        if (this.view == null) {
            Log.d("[LiveChat]Presenter", "ChatBotPresenter mView null");
        }
    }

    public void launchRedirect(String url) {
        setKeepBubble(false);
        if (!TextUtils.isEmpty(url)) {
            if (view.getFloatView() != null && redirectLauncher != null) {
                redirectLauncher.launch(view.getFloatView().getContext(), "", "", "", url, "");
            }
        }
    }

    public void onBubbleClose() {
        ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
        if (cached != null) {
            // An ended chat is removed on close. Otherwise the bubble stays and shows its status
            // label.
            if (cached.getStatus() == 50) {
                cached.setShow(false);
                removeChatBot();
                Log.d("[LiveChat]Presenter", "chatDataEntity is not ENDED");
            } else {
                if (view.getFloatView() != null) {
                    view.getFloatView().updateStatus(cached.getSessionId(), statusLabels.get(cached.getStatus()));
                }
            }
            FloatingBubbleTracker.getInstance().trackBubbleClose(cached.getSessionId(), statusLabels.get(cached.getStatus()));
        } else {
            removeChatBot();
            Log.d("[LiveChat]Presenter", "chatDataEntity is null");
        }
        logInfo("info", "Bubble close clicked");
    }

    /**
     * Typing events count as live and AGENTDISCONNECT as ended. This is used only for impression
     * tracking.
     */
    public final void updateStatusFromType(String sessionId, String type) {
        if (type == null) {
            return;
        }
        if (type.equals(ChatMessageType.CHATREQUESTSUCCESS.getValue())
                || type.equals(ChatMessageType.QUEUEUPDATE.getValue())) {
            recordStatus(sessionId, 30);
        } else if (type.equals(ChatMessageType.CHATESTABLISHED.getValue())
                || type.equals(ChatMessageType.CHATMESSAGE.getValue())
                || type.equals(ChatMessageType.AGENTTYPING.getValue())
                || type.equals(ChatMessageType.AGENTNOTTYPING.getValue())) {
            recordStatus(sessionId, 40);
        } else if (type.equals(ChatMessageType.CHATEND.getValue())
                || type.equals(ChatMessageType.CHATREQUESTFAIL.getValue())
                || type.equals(ChatMessageType.AGENTDISCONNECT.getValue())) {
            recordStatus(sessionId, 50);
        }
    }

    public final void handlePollFailure(int code) {
        // -99 and 409 retry after the 1-second delay in scheduleRetry, while 204 polls again at
        // once.
        if (code == -99) {
            scheduleRetry();
        } else if (code == 204) {
            requestChatMessage();
        } else if (code == 403) {
            // 403 releases the manager and removes the bubble. Unknown codes instead mark the chat
            // ended and only stop polling.
            ChatBotManager.getInstance().release();
            removeChatBot();
        } else if (code == 409) {
            scheduleRetry();
        } else if (code == 40000) {
            // pollErrorCount is incremented only after this check. Consecutive 40000 codes at
            // counts 0, 1 and 2 retry, and the fourth one marks the stored chat ended (50) without
            // scheduling another poll.
            if (pollErrorCount < 3) {
                scheduleRetry();
            } else {
                ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
                if (cached != null) {
                    cached.setStatus(50);
                    ChatBotManager.getInstance().getChatStore().putEntity(LiveChatUtils.getUserIdAsLong(), cached);
                }
            }
        } else {
            ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
            if (cached != null) {
                cached.setStatus(50);
                ChatBotManager.getInstance().getChatStore().putEntity(LiveChatUtils.getUserIdAsLong(), cached);
            }
            stopPolling();
        }
        // Any code other than 40000, including 204 and 403, resets the consecutive-error counter.
        if (code == 40000) {
            pollErrorCount++;
        } else {
            pollErrorCount = 0;
        }
        logError("info", "Msg poll failed with exception: " + code);
    }

    public void onDetach() {
        ChatBotView chatBotView = view;
        if (chatBotView != null) {
            if (!chatBotView.isProxyActivityShown()) {
                ChatBubbleEvents.sendBubbleShown();
            }
            view.removeView();
        }
    }

    /**
     * The shorter screen side is used as the width so the bounds come out the same in either
     * orientation. max(min, height) always equals height.
     */
    public final void initBounds(Context context) {
        int screenWidth = DensityUtils.getScreenWidth(context);
        int screenHeight = DensityUtils.getScreenHeight(context);
        int min = Math.min(screenWidth, screenHeight);
        int max = Math.max(min, screenHeight) - DensityUtils.getStatusBarHeight(context);
        int left = DensityUtils.dpToPx(context, 12.0f);
        int top = DensityUtils.dpToPx(context, 77.0f);
        int bottom = max - DensityUtils.dpToPx(context, 60.0f);
        // Example: 1080x2340 px, density 3, 72 px status bar gives left 36, top 231, right 1044,
        // bottom 2340-72-180 = 2088.
        bounds.set(left, top, min - left, bottom);
    }

    public final void createChatClient(ChatLocalCacheEntity entity) {
        if (entity != null) {
            // DomainConfig is shared, so setting the domain here changes it for every later client
            // built from it.
            DomainConfig.setDomain(entity.getPoolingDomain());
            chatClient = new ChatApiClient.Builder()
                    .client(ServiceRegistry.INSTANCE.getService(HttpClientProvider.class).getClient())
                    .domain(DomainConfig.getDomain())
                    .build();
        }
    }

    public void clearSession() {
        sessionKey = null;
        tokenSuffix = null;
        sessionId = null;
    }

    /**
     * Modes match the callers of checkAndShowCsat: 1 endChat, 2 showCsatPopup, 3 showCsat, 4
     * showEndedFeedback.
     */
    public final void handleEndAction(int type, String status, String source) {
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        removeChatBot();
                    }
                } else {
                    ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
                    removeChatBot();
                    FloatingBubbleTracker.getInstance().trackFloatingEnd(cached.getSessionId(), source);
                }
            } else {
                removeChatBot();
                FloatingBubbleTracker.getInstance().trackFloatingEnd(status, source);
                logInfo("info", "handle chat end & dont showing csat");
            }
        } else {
            ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
            removeChatBot();
            if (ChatBotManager.getInstance().isBubbleEnabled()) {
                FloatingBubbleTracker.getInstance().trackFloatingEnd(cached.getSessionId(), "user");
            }
        }
    }

    public final void initMaps() {
        HashMap<String, Integer> order = messageTypeOrder;
        order.put(ChatMessageType.CHATREQUESTSUCCESS.getValue(), ChatMessageType.CHATREQUESTSUCCESS.ordinal());
        order.put(ChatMessageType.QUEUEUPDATE.getValue(), ChatMessageType.QUEUEUPDATE.ordinal());
        order.put(ChatMessageType.CHATESTABLISHED.getValue(), ChatMessageType.CHATESTABLISHED.ordinal());
        order.put(ChatMessageType.CHATMESSAGE.getValue(), ChatMessageType.CHATMESSAGE.ordinal());
        order.put(ChatMessageType.AGENTTYPING.getValue(), ChatMessageType.AGENTTYPING.ordinal());
        order.put(ChatMessageType.AGENTNOTTYPING.getValue(), ChatMessageType.AGENTNOTTYPING.ordinal());
        order.put(ChatMessageType.CHATEND.getValue(), ChatMessageType.CHATEND.ordinal());
        order.put(ChatMessageType.CHATREQUESTFAIL.getValue(), ChatMessageType.CHATREQUESTFAIL.ordinal());
        order.put(ChatMessageType.AGENTDISCONNECT.getValue(), ChatMessageType.AGENTDISCONNECT.ordinal());
        // 10, 20 and 30 share the "queue" label, 40 is "live_chat" and 50 is "end". The same codes
        // are used as entity statuses throughout.
        statusLabels.put(10, "queue");
        statusLabels.put(20, "queue");
        statusLabels.put(30, "queue");
        statusLabels.put(40, "live_chat");
        statusLabels.put(50, "end");
    }

    public void removeChatBot() {
        stopPolling();
        // The view is detached on the executor thread, while polling stops at once on the caller's
        // thread.
        TaskExecutor2.getInstance().post(this::onDetach);
    }

    public void onBubbleClicked() {
        ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
        if (cached != null) {
            FloatingBubbleTracker.getInstance().trackBubbleClick(cached.getSessionId(), statusLabels.get(cached.getStatus()));
        }
        logInfo("info", "Floating bubble clicked");
    }

    public void requestChatMessage() {
        boolean hasClient = chatClient != null;
        boolean hasSession = !TextUtils.isEmpty(sessionKey);
        Log.d("[LiveChat]Presenter", "requestChatMessage start. mRequesting=" + !requesting + " mStartLoopRequest:" + loopEnabled + " mNetworkClient:" + hasClient + " mSessionKey:" + sessionKey);
        // requesting prevents overlapping polls. It is cleared on both success and failure before
        // any further work, so a callback can start the next poll.
        if (hasClient && hasSession && loopEnabled && !requesting) {
            requesting = true;
            Log.d("[LiveChat]Presenter", "requestChatMessage getChatMessage(). mRequesting=true");
            chatClient.getChatMessage(sessionKey, tokenSuffix, new ResultCallback<ResponseMessage>() {
                @Override
                public void onSuccess(ResponseMessage responseMessage) {
                    pollErrorCount = 0;
                    requesting = false;
                    // Message handling runs in the background and then hops to TaskExecutor2
                    // through handleMessageBean. Any exception is logged and swallowed so it
                    // cannot escape the callback.
                    app.concurrent.TaskExecutor2.callInBackground(() -> {
                        try {
                            ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
                            if (cached != null) {
                                Log.d("[LiveChat]seq", "setmSeqId requestChatMessage: " + responseMessage.getSeq_id());
                                // The sequence id is stored only when the server sends a non-empty
                                // one, so an empty reply keeps the previous value.
                                if (responseMessage.getSeq_id() != null && !responseMessage.getSeq_id().isEmpty()) {
                                    cached.setSeqId(responseMessage.getSeq_id());
                                    ChatBotManager.getInstance().getChatStore().putEntity(LiveChatUtils.getUserIdAsLong(), cached);
                                }
                                handleMessageBean(cached, findLatestMessage(cached, responseMessage.getMessages()));
                            }
                        } catch (Throwable th) {
                            Log.e("[LiveChat]Presenter", "requestChatMessage Exception-1: ", th);
                        }
                        return null;
                    });
                }

                @Override
                public void onFailed(int errorCode, String errorMessage) {
                    requesting = false;
                    Log.d("[LiveChat]Presenter", "requestChatMessage onFailed(). mRequesting=false");
                    handlePollFailure(errorCode);
                }
            });
        }
    }

    public void checkAndShowCsat(int mode, String csatUrl, String apiStatus, String errorMessage, String statusHint, String channel, String source, boolean suppressSource, boolean showExtra, String hint, boolean emptyFlag, String clientValue) {
        if (chatClient != null) {
            Log.d("[LiveChat]Presenter", "require shouldShowCsatPage" + mode);
            // The CSAT page is shown only when the server reports the chat complete. An incomplete
            // chat goes to handleEndAction with the same mode, and a null result or failure does
            // nothing.
            chatClient.getSessionInfo(sessionId, tokenSuffix, new ResultCallback<SessionInfoEntity>() {
                @Override
                public void onSuccess(SessionInfoEntity sessionInfoEntity) {
                    Log.d("[LiveChat]Presenter", "shouldShowCsatPage onSuccess");
                    if (sessionInfoEntity != null) {
                        if (!sessionInfoEntity.getIncomplete_chat()) {
                            Log.d("[LiveChat]Presenter", "showCsatPage" + mode);
                            showCsatPage(mode, csatUrl, apiStatus, errorMessage, statusHint, channel, source, suppressSource, showExtra, hint, emptyFlag, clientValue);
                        } else {
                            Log.d("[LiveChat]Presenter", "notShowCsatPage & removeOrHideChatBot" + mode);
                            handleEndAction(mode, apiStatus, errorMessage);
                        }
                    }
                }

                @Override
                public void onFailed(int i, String str) {
                }
            });
        }
    }

    public final void showCsatPage(int mode, String url, String status, String errorMessage, String channel, String entry, String source, boolean suppressSource, boolean showExtra, String hint, boolean emptyFlag, String clientValue) {
        // Mode 1 is a user-ended live chat. Mode 2 shows the supplied popup values. Mode 3 shows
        // the CSAT for an agent or system end. Mode 4 opens the chat or redirect.
        if (mode != 1) {
            if (mode != 2) {
                if (mode != 3) {
                    if (mode == 4) {
                        ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
                        if (redirectLauncher != null) {
                            redirectLauncher.launch(view.getFloatView().getContext(), cached.getChatKey(), tokenSuffix, cached.getChannel(), "", cached.getEntryPoint());
                        } else {
                            view.getFloatView().openChat(cached.getChatKey());
                        }
                    }
                } else {
                    ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
                    view.getFloatView().showCsatPage(
                            cached.getChatKey(),
                            cached.getSessionId(),
                            errorMessage,
                            cached.getChatbotSessionId(),
                            cached.getEntry(),
                            source,
                            cached.getWithResloved() != null && cached.getWithResloved(),
                            showExtra,
                            cached.getEntryPoint(),
                            cached.getRatingChangeable() != null && cached.getRatingChangeable(),
                            cached.getCsatUrl()
                    );
                }
            } else {
                view.getFloatView().showCsatPage(url, status, errorMessage, channel, entry, source, suppressSource, showExtra, hint, emptyFlag, clientValue);
                logInfo("info", "handle chat end & showing csat");
            }
        } else {
            ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
            if (ChatBotManager.getInstance().isClickable()) {
                view.getFloatView().showCsatPage(
                        cached.getChatKey(),
                        cached.getSessionId(),
                        "user",
                        cached.getChatbotSessionId(),
                        cached.getEntry(),
                        "redirectBridge",
                        cached.getWithResloved() != null && cached.getWithResloved(),
                        true,
                        cached.getEntryPoint(),
                        cached.getRatingChangeable() != null && cached.getRatingChangeable(),
                        cached.getCsatUrl()
                );
            } else if (redirectLauncher != null) {
                redirectLauncher.launch(view.getFloatView().getContext(), cached.getChatKey(), tokenSuffix, cached.getChannel(), "", cached.getEntryPoint());
            } else {
                view.getFloatView().openChat(cached.getChatKey());
            }
        }
    }

    /**
     * prepareSession caches the entity and enables polling when it is shown. The server check then
     * decides whether the bubble is shown or released.
     */
    public synchronized void startSession(ChatLocalCacheEntity entity) {
        prepareSession(entity);
        createChatClient(entity);
        Log.d("[LiveChat]", "presenter startup");
        if (entity != null && chatClient != null) {
            logInfo("info", "checking session status " + json.JsonHelpersKt.toJson(entity));
            Log.d("[LiveChat]", "entity: " + entity.toString() + " networkCLient:" + chatClient.toString());
            String accessToken = entity.getAccessToken();
            if (accessToken != null && !accessToken.isEmpty()) {
                TokenManager.INSTANCE.setToken(accessToken, entity.getAccessRemainTime());
                Log.d("[LiveChat]", "entity update token");
            }
            chatClient.checkSessionStatus(entity.getSessionKey(), entity.getTokenSuffix(), new ResultCallback<ChatCheckEntity>() {
                @Override
                public void onFailed(int i, String str) {
                    ChatBotManager.getInstance().release();
                    ChatBubbleEvents.sendBubbleShown();
                    removeChatBot();
                    logInfo("info", "checkSessionStatus failed, code: " + i + ", msg: " + str);
                }

                @Override
                public void onSuccess(ChatCheckEntity chatCheckEntity) {
                    Log.d("[LiveChat]", "onSuccess");
                    if (chatCheckEntity == null || chatCheckEntity.is_exist() != 1) {
                        ChatBotManager.getInstance().release();
                        removeChatBot();
                    } else {
                        int status = chatCheckEntity.getStatus();
                        // The server's queue states 10, 20 and 30 are all stored as 30 with the
                        // parsed queue position. Any other status apart from 40 and 50 leaves the
                        // entity's status unchanged.
                        if (status != 10
                                && status != 20
                                && status != 30) {
                            if (status == 40) {
                                // statusNum is cleared only on the move into live chat, because
                                // before that it held a queue position. An already-live chat keeps
                                // its unread count.
                                if (entity.getStatus() != 40) {
                                    entity.setStatusNum(0L);
                                }
                                entity.setStatus(40);
                            } else if (status == 50) {
                                entity.setStatus(50);
                            }
                        } else {
                            entity.setStatus(30);
                            entity.setStatusNum(NumberFormats.INSTANCE.parseLongOrZero(chatCheckEntity.getQueue_position()));
                            entity.setQueue_position_max(chatCheckEntity.getQueue_position_max());
                        }
                        // An ended session is released and removed rather than saved. Every other
                        // status is saved before the view is shown so showChatView reads the
                        // updated entity.
                        if (chatCheckEntity.getStatus() == 50) {
                            ChatBotManager.getInstance().release();
                            removeChatBot();
                        } else {
                            ChatBotManager.getInstance().getChatStore().putEntity(LiveChatUtils.getUserIdAsLong(), entity);
                            showChatView();
                        }
                    }
                    if (chatCheckEntity != null) {
                        logInfo("info", "checkSessionStatus result: " + chatCheckEntity.toJson());
                    }
                }
            });
        } else {
            ChatBubbleEvents.sendBubbleShown();
        }
    }

    /**
     * Once loopEnabled is false, requestChatMessage does nothing until prepareSession re-enables
     * it for an entity that is shown.
     */
    public void stopPolling() {
        loopEnabled = false;
        stopRequests();
    }

    /**
     * The domain is written to both the in-memory entity and the stored one, and the client is
     * rebuilt even when the domain is empty.
     */
    public void updatePoolingDomain(ChatLocalCacheEntity entity) {
        if (entity != null) {
            String domain = entity.getPoolingDomain();
            if (!TextUtils.isEmpty(domain)) {
                ChatLocalCacheEntity cached = null;
                if (sessionKey != null) {
                    cached = entityCache.get(sessionKey);
                }
                if (cached != null) {
                    cached.setPoolingDomain(domain);
                    entityCache.put(sessionKey, cached);
                }
                ChatBotManager instance = ChatBotManager.getInstance();
                ChatLocalCacheEntity existing = instance.getChatStore().getEntity(LiveChatUtils.getUserIdAsLong());
                if (existing != null) {
                    existing.setPoolingDomain(domain);
                    ChatBotManager.getInstance().getChatStore().putEntity(LiveChatUtils.getUserIdAsLong(), existing);
                }
            }
            createChatClient(entity);
        }
    }

    public void saveSession(ChatLocalCacheEntity entity) {
        if (entity != null) {
            sessionKey = entity.getSessionKey();
            entityCache.put(sessionKey, entity);
            sessionId = entity.getSessionId();
            tokenSuffix = entity.getTokenSuffix();
            ChatBotManager.getInstance().getChatStore().putEntity(LiveChatUtils.getUserIdAsLong(), entity);
            createChatClient(entity);
        }
    }

    /**
     * Acts only once after prepareSession sets viewPending. It restores the badge for the cached
     * status and then places the view.
     */
    public final void updateViewPosition(int startX) {
        if (viewPending) {
            viewPending = false;
            ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
            if (cached != null && view.getFloatView() != null) {
                int status = cached.getStatus();
                if (status == 10
                        || status == 20
                        || status == 30) {
                    view.getFloatView().setQueuePosition(cached.getStatusNum(), cached.getQueue_position_max());
                } else if (status == 40) {
                    view.getFloatView().setUnreadCount(cached.getStatusNum());
                } else if (status == 50) {
                    view.getFloatView().showEndedState();
                }
                recordStatus(cached.getSessionId(), cached.getStatus());
            }
            if (view != null) {
                Context appContext = ChatBotManager.getAppContext();
                int paddingSide = DensityUtils.dpToPx(appContext, 100.0f);
                int paddingBottom = DensityUtils.dpToPx(ChatBotManager.getAppContext(), 70.0f);
                int paddingTop = DensityUtils.dpToPx(ChatBotManager.getAppContext(), 200.0f);
                // Example at density 3 with startX 1044 and height 2340: x = 1044-300 = 744 and y
                // = 2340-210-600 = 1530.
                view.updatePosition(startX - paddingSide,
                        DensityUtils.getScreenHeight(ChatBotManager.getAppContext()) - paddingBottom - paddingTop);
            }
        }
    }

    /**
     * Log messages are dropped when there is no client, session key or cached entity. logError
     * differs only by passing true to sendLog.
     */
    public void logInfo(String level, String message) {
        if (chatClient != null && !TextUtils.isEmpty(sessionKey)) {
            ChatLocalCacheEntity entity = getCachedEntity(sessionKey);
            if (entity != null) {
                chatClient.sendLog(entity.getSessionId(), level, message, false);
            }
        }
    }

    public void logError(String level, String message) {
        if (chatClient != null && !TextUtils.isEmpty(sessionKey)) {
            ChatLocalCacheEntity entity = getCachedEntity(sessionKey);
            if (entity != null) {
                chatClient.sendLog(entity.getSessionId(), level, message, true);
            }
        }
    }

    /**
     * viewPending makes the next updateViewPosition reposition the view. loopEnabled is turned on
     * only for a shown entity and is otherwise left as it was.
     */
    public void prepareSession(ChatLocalCacheEntity entity) {
        viewPending = true;
        if (entity != null) {
            if (entity.getShow()) {
                loopEnabled = true;
            }
            saveSession(entity);
        }
    }

    public void showChatView() {
        ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
        if (cached == null) {
            return;
        }
        createChatClient(cached);
        view.switchStrategy(ShowPolicy.canShow(ChatBotManager.getAppContext()));
        if (view.getFloatView() != null) {
            view.getFloatView().setAgentImg(cached.getAgentAvatar());
            view.getFloatView().setQueueImg(cached.getQueuingAvatar());
        }
        TaskExecutor2.getInstance().post(() -> updateVisibility(cached));
    }

    // Hides the bubble for ended or dismissed chats, otherwise shows it and resumes polling.
    private void updateVisibility(ChatLocalCacheEntity entity) {
        // The bubble is removed only when it is not flagged to show and the chat has ended or
        // keepBubble was cleared. Otherwise it is shown and polling resumes.
        if (!entity.getShow() && (entity.getStatus() == 50 || !keepBubble)) {
            removeChatBot();
            Log.d("[LiveChat]Presenter", "removeOrHideChatBot backForeground");
        } else {
            view.addView();
            updateViewPosition(bounds.right);
            ChatBubbleEvents.sendBubbleHidden();
            view.showView();
            Log.d("[LiveChat]Presenter", "showView backForeground");
            requestChatMessage();
        }
    }

    /**
     * rightEdge and bottomEdge are the view's far edges. On overflow the view is shifted back by
     * the excess. Example: bounds.right 1044, rightEdge 1100, left 900 gives newLeft 844.
     */
    public void onDrag(int left, int top, int rightEdge, int bottomEdge) {
        int newLeft = left;
        if (newLeft < bounds.left) {
            newLeft = bounds.left;
        } else if (rightEdge > bounds.right) {
            newLeft -= rightEdge - bounds.right;
        }
        int newTop = top;
        if (newTop < bounds.top) {
            newTop = bounds.top;
        } else if (bottomEdge > bounds.bottom) {
            newTop -= bottomEdge - bounds.bottom;
        }
        if (view != null) {
            view.updatePosition(newLeft, newTop);
        }
    }

    public void snapToEdge(int leftEdge, int width) {
        // The threshold is half the bounds width measured from 0, not the bounds midpoint.
        // Example: bounds 36..1044 give a threshold of 504.
        int x = leftEdge < (bounds.width() / 2) ? bounds.left : bounds.right - width;
        if (view != null) {
            view.updateX(x);
        }
    }

    public void stopRequests() {
        if (chatClient != null) {
            chatClient.cancelRequests();
        }
        TaskExecutor2.getInstance().removeCallbacks(pollRunnable);
    }

    public void endChat() {
        ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
        // showFeedback is set first so a second end request falls through to hiding the popup.
        if (chatClient != null && cached != null && !cached.getShowFeedback()) {
            cached.setShowFeedback(true);
            cached.setShow(false);
            // Polling is stopped before the end request because stopPolling cancels the client's
            // requests, and doing it afterwards would cancel chat_end too.
            stopPolling();
            chatClient.endChat(cached.getSessionKey(), cached.getTokenSuffix(), new ResultCallback<NullEntity>() {
                @Override
                public void onFailed(int i, String str) {
                    Log.d("ChatBot: %s", str);
                }

                @Override
                public void onSuccess(NullEntity nullEntity) {
                }
            });
            if (view.getFloatView() != null) {
                // The CSAT flow is started only for a chat that had reached an agent (40).
                if (cached.getStatus() == 40) {
                    checkAndShowCsat(1, "", "", "", "", "", "", false, false, "", false, "");
                }
            }
            cached.setStatus(50);
            setKeepBubble(false);
            ChatBotManager.getInstance().getChatStore().putEntity(LiveChatUtils.getUserIdAsLong(), cached);
            recordStatus(cached.getSessionId(), cached.getStatus());
            logInfo("info", "calling chat_end");
        } else if (view.getFloatView() != null) {
            view.getFloatView().hidePopup();
            logInfo("info", "hiding chatBot popup");
        }
    }

    /**
     * Clears caches and polling flags but keeps the session fields, which clearSession resets.
     */
    public void reset() {
        requesting = false;
        loopEnabled = false;
        entityCache.clear();
        statusHistory.clear();
    }

    /**
     * Removing the pending callback first ensures at most one delayed poll is queued.
     */
    public final void scheduleRetry() {
        TaskExecutor2.getInstance().removeCallbacks(pollRunnable);
        TaskExecutor2.getInstance().postDelayed(pollRunnable, 1000);
    }

    /**
     * Each label is recorded and tracked at most once per session. Statuses 10, 20 and 30 all map
     * to "queue", so moving between them fires no new impression.
     */
    public final void recordStatus(String sessionId, int status) {
        List<String> stages = statusHistory.get(sessionId);
        String label = statusLabels.get(status);
        if (stages == null) {
            List<String> list = new ArrayList<>();
            list.add(label);
            statusHistory.put(sessionId, list);
            FloatingBubbleTracker.getInstance().trackBubbleImpression(sessionId, label);
        } else if (!stages.contains(label)) {
            stages.add(label);
            FloatingBubbleTracker.getInstance().trackBubbleImpression(sessionId, label);
        }
    }

    @Nullable
    public synchronized ChatLocalCacheEntity getCachedEntity(String sessionKey) {
        ChatLocalCacheEntity cached = null;
        if (!TextUtils.isEmpty(sessionKey)) {
            cached = entityCache.get(sessionKey);
        }
        if (cached == null) {
            ChatLocalCacheEntity stored = ChatBotManager.getInstance().getChatStore().getEntity(LiveChatUtils.getUserIdAsLong());
            cached = stored;
            if (cached != null) {
                entityCache.put(cached.getSessionKey(), cached);
            }
        }
        return cached;
    }

    @Nullable
    public ChatDataEntity getChatDataEntity(String sessionKey) {
        ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
        return cached == null ? null : ChatEntityConverter.toChatDataEntity(cached);
    }

    /**
     * Of the recognised types, the message whose ChatMessageType ordinal is highest wins, and on a
     * tie the later message wins (>=). Types not in messageTypeOrder are skipped but still passed
     * to updateStatusFromType. Returns null when nothing qualifies.
     */
    public final ResponseMessage.MessagesBean findLatestMessage(ChatLocalCacheEntity entity, List<ResponseMessage.MessagesBean> messages) {
        int priority = ChatMessageType.CHATREQUESTSUCCESS.ordinal();
        ResponseMessage.MessagesBean latest = null;
        int unreadCount = 0;

        if (entity != null && messages != null) {
            for (ResponseMessage.MessagesBean message : messages) {
                updateStatusFromType(entity.getSessionId(), message.getType());
                Integer messagePriority = messageTypeOrder.get(message.getType());
                if (messagePriority != null) {
                    if (messagePriority >= priority) {
                        priority = messagePriority;
                        latest = message;
                    }
                    // Every CHATMESSAGE in the batch is counted, and that total is written onto
                    // whichever message was chosen. Example: three CHATMESSAGE entries give
                    // unReadNum 3 even if only the last is returned.
                    if (TextUtils.equals(message.getType(), ChatMessageType.CHATMESSAGE.getValue())) {
                        unreadCount++;
                    }
                }
            }
        }
        if (latest != null && latest.getMessage() != null) {
            latest.getMessage().setUnReadNum(unreadCount);
        }
        return latest;
    }

    public final void showEndedFeedback(String sessionKey) {
        ChatLocalCacheEntity cached = getCachedEntity(sessionKey);
        setKeepBubble(false);
        // showFeedback makes this feedback path run at most once per session, with the same bubble
        // rule as showCsat.
        if (cached != null && !cached.getShowFeedback()) {
            cached.setShowFeedback(true);
            cached.setShow(cached.getStatusNum() != 0L);
            if (view.getFloatView() != null) {
                checkAndShowCsat(4, "", "", "", "", "", "", false, false, "", false, "");
            }
        }
    }

    public void showCsatPopup(String sessionKey, String status, String errorMessage, String channel, String entry, String source, boolean ended, boolean unresolved, String hint, boolean emptyFlag, String clientValue) {
        if (view.getFloatView() != null) {
            checkAndShowCsat(2, sessionKey, status, errorMessage, channel, entry, source, ended, unresolved, hint, emptyFlag, clientValue);
        } else {
            logInfo("info", "chatBotView == null, failed to show csat");
        }
    }

    public final void handleMessageBean(ChatLocalCacheEntity entity, ResponseMessage.MessagesBean messagesBean) {
        TaskExecutor2.getInstance().post(() -> handleChatMessage(messagesBean, entity));
    }

    public void setRedirectLauncher(RedirectLauncher launcher) {
        this.redirectLauncher = launcher;
    }

    public void setKeepBubble(boolean keepBubble) {
        this.keepBubble = keepBubble;
    }

}
