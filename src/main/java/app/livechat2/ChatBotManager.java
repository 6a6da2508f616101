/*
 * Coordinates a floating chat bubble as a process-wide singleton. start() stores the Application,
 * creates the view and registers activity resume/pause listeners. init() then builds the float
 * host and presenter once and starts a session from the per-user cache. handleChatData() takes
 * JSON commands and answers with a SendDataResponseEntity. Float-view callbacks only forward to
 * the presenter once it exists. The started, startupPending, feedbackShown and chatData fields
 * carry state between these calls, so start() must run before init(), and commands are rejected
 * until init() has run.
 */
package app.livechat2;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.dalveren.foody.common.framework.sp.SafelySpManager;
import com.dalveren.livechat.chatcore.entity.ChatDataEntity;
import com.dalveren.livechat.chatcore.entity.ChatLocalCacheEntity;
import com.dalveren.livechat.chatcore.entity.SendDataEntity;
import com.dalveren.livechat.chatcore.entity.SendDataResponseEntity;
import com.dalveren.livechat.chatcore.view.ProxyActivity;

import livechat.presenter.ChatBotPresenter;

import app.livechat3.ChatBotCache;
import app.livechat3.ChatBubbleEvents;
import app.livechat3.ChatEntityConverter;
import app.livechat3.FloatingBubbleTracker;
import app.livechat3.LifecycleMonitor;
import app.livechat3.LiveChatUtils;

import token.TokenManager;

import executor.TaskExecutor2;

import json.JsonUtils;

import permission.PermissionHelper;

import floatview.ChatBotCallbacks;
import floatview.FloatViewHost;

public class ChatBotManager implements ChatBotCallbacks.Callback, FloatViewHost.PositionListener {
    /**
     * Volatile so the double-checked locking in getInstance() never publishes a partly constructed
     * instance.
     */
    public static volatile ChatBotManager instance;
    /**
     * Set only by start(); getAppContext() and init() depend on it, and getAppContext() throws a
     * NullPointerException while it is null.
     */
    public static Application appContext;
    /**
     * Created lazily by getChatStore() and emptied, not nulled, by release().
     */
    public ChatBotCache chatBotStore;

    public ChatBotPresenter chatPopup;
    public ChatBotView chatView;

    /**
     * Set once by init(); handleChatData() rejects every command while it is false.
     */
    public boolean started = false;
    /**
     * Set when the login activity pauses and consumed on the next resume, which then restarts the
     * session instead of just showing the bubble.
     */
    public boolean startupPending = false;
    /**
     * feedbackShown and chatData are set together by the showFeedbackView command and both reset
     * after the next resume has acted on them.
     */
    public boolean feedbackShown = false;
    public ChatDataEntity chatData = null;
    public boolean viewReady = false;
    public boolean bubbleEnabled = true;
    /**
     * Decides on resume whether pending feedback opens the CSAT popup (true) or launches the
     * stored redirect URL (false).
     */
    public boolean clickable = true;
    public boolean ratingEnabled = false;
    /**
     * When false, openChatRoom() sends the proxy activity a different destination and no chat URL.
     */
    public boolean chatEnabled = true;

    /**
     * Double-checked locking: the lock is taken only while no instance exists yet.
     */
    public static ChatBotManager getInstance() {
        if (instance == null) {
            synchronized (ChatBotManager.class) {
                if (instance == null) {
                    instance = new ChatBotManager();
                }
            }
        }
        return instance;
    }

    /**
     * No effect before init(), because the presenter is created there.
     */
    public void setPopupCallback(ChatBotPresenter.RedirectLauncher launcher) {
        if (chatPopup != null) {
            chatPopup.setRedirectLauncher(launcher);
        }
    }

    /**
     * Runs its setup at most once; a repeat call, or a call before start(), only emits the
     * bubble-shown event.
     */
    public synchronized void init() {
        if (started || appContext == null) {
            ChatBubbleEvents.sendBubbleShown();
            return;
        }
        started = true;
        // Records whether overlay permission is granted at the moment of startup.
        FloatingBubbleTracker.getInstance().init(appContext);
        FloatingBubbleTracker.getInstance().trackFloatingAccess(PermissionHelper.isOverlayGranted(appContext));
        // start() normally already created the view, so this only covers init() being called
        // without it.
        if (chatView == null) {
            chatView = new ChatBotView();
        }
        // The host is built on the application context so it is not tied to any single activity.
        chatView.setFloatView(new FloatViewHost(appContext.getApplicationContext()));
        chatView.getFloatView().setFloatViewPostionChangeListener(this);
        chatView.getFloatView().setChatBotCallback(this);
        // The presenter is created after both listeners are attached, so host callbacks reach it
        // from the start.
        chatPopup = new ChatBotPresenter(chatView);

        // Starts from the cached entity for the current user id; the presenter receives whatever
        // the cache returns for that id.
        chatPopup.startSession(getChatStore().getEntity(LiveChatUtils.getUserIdAsLong()));
    }

    public void onCloseConfirmed() {
        if (chatPopup != null) {
            chatPopup.endChat();
            chatPopup.logInfo("info", "user confirmed closing popup");
        }
    }

    @Override
    public void hideChatPopup() {
        if (chatPopup != null) {
            chatPopup.onDetach();
            chatPopup.logInfo("info", "hide chat popup");
        }
    }

    /**
     * Starts the proxy activity from the application context, which Android only allows with
     * FLAG_ACTIVITY_NEW_TASK, then tells the presenter the bubble was used and stops polling.
     */
    @Override
    public void openChatRoom() {
        Intent intent = new Intent();
        intent.setClass(getAppContext(), ProxyActivity.class);
        intent.setAction(ProxyActivity.class.getName());
        if (isChatEnabled() == false) {
            intent.putExtra("KEY_JUMP_DES", 4);
        } else {
            intent.putExtra("KEY_JUMP_DES", 1);
            // The URL comes from the current user's cache entry and is null when there is none.
            intent.putExtra("KEY_CHAT_ELDANOR", getChatUrl());
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        ChatBotManager.getAppContext().startActivity(intent);
        if (chatPopup != null) {
            chatPopup.onBubbleClicked();
            chatPopup.stopPolling();
            chatPopup.logInfo("info", "jumped to chat room");
        }
    }

    @Override
    public void onPositionChanged(int x, int y, int touchX, int touchY) {
        if (chatPopup != null) {
            chatPopup.onDrag(x, y, touchX, touchY);
        }
    }

    @Override
    public void onBubbleClick() {
        if (chatPopup != null) {
            chatPopup.onBubbleClose();
        }
    }

    @Override
    public void onSizeChanged(int w, int h) {
        if (chatPopup != null) {
            chatPopup.snapToEdge(w, h);
        }
    }

    /**
     * When the user id reads -1, the old session is cleared first; the session is then restarted
     * from the cache for the current id.
     */
    public void refreshChatBot() {
        if (chatPopup == null) {
            return;
        }
        if (LiveChatUtils.getUserIdAsLong() == -1) {
            chatPopup.clearSession();
        }
        chatPopup.startSession(getChatStore().getEntity(LiveChatUtils.getUserIdAsLong()));
    }

    public void release() {
        if (chatPopup != null) {
            chatPopup.reset();
        }
        if (chatBotStore != null) {
            chatBotStore.clear();
        }
    }

    /**
     * Wraps a private SharedPreferences file in a ChatBotCache on first use; later calls return
     * the same cache.
     */
    public ChatBotCache getChatStore() {
        if (chatBotStore == null) {
            appContext.getApplicationContext();
            SharedPreferences sp = SafelySpManager.getSafelySp("sz_chat_bot_store", Context.MODE_PRIVATE);
            chatBotStore = new ChatBotCache(sp);
        }
        return chatBotStore;
    }

    public final String getChatUrl() {
        ChatLocalCacheEntity entity = getChatStore().getEntity(LiveChatUtils.getUserIdAsLong());
        if (entity != null) {
            return entity.getChatUrl();
        }
        return null;
    }

    /**
     * Returns error 1 for empty input, a call before init(), unparsable JSON, a missing data
     * block, a missing presenter or any exception. Otherwise it returns error 0 with a JSON
     * payload that stays empty unless the command was checkFeedbackHasShow. An unknown action also
     * gets error 0.
     */
    public SendDataResponseEntity handleChatData(String chatData) {
        if (TextUtils.isEmpty(chatData)) {
            return errorResponse("chatData should be not null");
        }
        if (started == false) {
            return errorResponse("chatData should be not null");
        }
        try {
            com.google.gson.JsonObject chatObj = new com.google.gson.JsonObject();
            SendDataEntity entity = JsonUtils.fromJson(chatData, SendDataEntity.class);
            if (appContext == null || entity == null || entity.getData() == null) {
                return errorResponse("chatData can not conversion to Entity");
            }
            if (chatPopup == null) {
                return errorResponse("chatData can not conversion to Entity");
            }
            // Every accepted command, whatever its action, clears the keep-bubble flag first.
            chatPopup.setKeepBubble(false);
            // toggleShow stores the token and its suffix, prepares a session from the converted
            // data, and then hides the bubble through TaskExecutor2 when the data says it should
            // not show.
            if ("toggleShow".equals(entity.getAction())) {
                TokenManager.INSTANCE.setTokenSuffix(entity.getData().getTokenSuffix());
                TokenManager.INSTANCE.setToken(entity.getData().getChatAccessToken(), entity.getData().getChatAccessTokenRemainTime());
                ChatLocalCacheEntity ent = ChatEntityConverter.toChatLocalCacheEntity(entity.getData());
                chatPopup.prepareSession(ent);
                TaskExecutor2.getInstance().execute(() -> {
                    hideFloatIfNotShown(entity);
                });
            } else if ("checkFeedbackHasShow".equals(entity.getAction())) {
                chatPopup.stopRequests();
                ChatDataEntity orig = chatPopup.getChatDataEntity(entity.getData().getSession_key());
                if (orig != null) {
                    orig.setChatAccessToken(TokenManager.INSTANCE.getToken());
                    orig.setChatAccessTokenRemainTime(TokenManager.INSTANCE.getRemainingSeconds());
                    orig.setTokenSuffix(TokenManager.INSTANCE.getTokenSuffix());
                    chatObj = json.JsonHelpersKt.toJsonObject(orig);
                }
            } else if ("updateStatus".equals(entity.getAction())) {
                TokenManager.INSTANCE.setTokenSuffix(entity.getData().getTokenSuffix());
                TokenManager.INSTANCE.setToken(entity.getData().getChatAccessToken(), entity.getData().getChatAccessTokenRemainTime());
                if (entity.getData() != null) {
                    ChatLocalCacheEntity ent = ChatEntityConverter.toChatLocalCacheEntityRaw(entity.getData());
                    chatPopup.saveSession(ent);
                }
            } else if ("showFeedbackView".equals(entity.getAction())) {
                if (entity.getData() != null) {
                    this.chatData = entity.getData();
                    feedbackShown = true;
                    ChatLocalCacheEntity ent = ChatEntityConverter.toChatLocalCacheEntityRaw(entity.getData());
                    chatPopup.updatePoolingDomain(ent);
                }
            }
            return buildResponse(0, "", chatObj);
        } catch (Exception e) {
            return errorResponse("chatData can not conversion to Entity");
        }
    }

    /**
     * Error code 1 always goes with an empty JSON object, so callers never receive null data.
     */
    public final SendDataResponseEntity errorResponse(String message) {
        return buildResponse(1, message, new com.google.gson.JsonObject());
    }

    public final SendDataResponseEntity buildResponse(int error, String message, com.google.gson.JsonObject data) {
        SendDataResponseEntity resp = new SendDataResponseEntity();
        resp.setError(error);
        resp.setErrorMessage(message);
        resp.setData(data);
        return resp;
    }

    private void hideFloatIfNotShown(SendDataEntity entity) {
        if (!entity.getData().isShow() && chatView != null) {
            chatView.hideView();
        }
    }

    /**
     * Replaces any existing view with a fresh one, so the view that init() wires up is the one
     * created here.
     */
    public synchronized void start(Application application) {
        appContext = application;
        LocaleHelper.setApplication(application);
        chatView = new ChatBotView();
        LifecycleMonitor monitor = new LifecycleMonitor(appContext);
        LifecycleMonitor.ActivityListener callbacks = new LifecycleMonitor.ActivityListener() {
            @Override
            public void onActivityResumed2(Activity activity) {
                Log.d("[LiveChat]Library", "backForeground");
                // Skip when the chat bot page itself comes to the front
                try {
                    // Resumes of an activity whose "url" extra contains "chatbot" are ignored, and
                    // so is a resume whose intent cannot be read.
                    if (activity != null && activity.getIntent() != null) {
                        if (activity.getIntent().getExtras() != null) {
                            String url = activity.getIntent().getExtras().getString("url");
                            if (!TextUtils.isEmpty(url) && url.contains("chatbot")) {
                                return;
                            }
                        }
                    }
                } catch (Throwable ignore) {
                    return;
                }
                // The view keeps the resumed activity weakly so addView() can attach to it.
                if (chatView != null) {
                    chatView.setActivity(activity);
                }

                if (startupPending && chatPopup != null) {
                    Log.d("[LiveChat]Library", "startup backForeground");
                    startupPending = false;
                    chatPopup.startSession(getChatStore().getEntity(LiveChatUtils.getUserIdAsLong()));
                } else if (chatPopup != null) {
                    chatPopup.showChatView();
                    Log.d("[LiveChat]Library", "applyAndShowChatBot backForeground");

                    // Pending feedback is handled once: the fields are cleared below, so a later
                    // resume shows nothing more.
                    if (feedbackShown && chatData != null) {
                        if (ChatBotManager.getInstance().isClickable()) {
                            chatPopup.showCsatPopup(chatData.getChat_key(), chatData.getSession_id(), "agent",
                                    chatData.getChatbot_session_id(), chatData.getEntry(), "bubbleBridge", chatData.isWith_resloved(), false,
                                    chatData.getEntry_point(), chatData.isRating_changeable(), chatData.getCsatUrl());
                        } else {
                            String url = chatData.getUrl();
                            chatPopup.launchRedirect(url);
                        }
                        feedbackShown = false;
                        chatData = null;
                    }
                }
            }

            @Override
            public void onActivityPaused2(Activity activity) {
                if (activity != null && activity.getComponentName() != null) {
                    // Pausing the login activity marks startup as pending, so the next resume
                    // restarts the session from the cache, keyed by whatever user id is current
                    // then.
                    if (TextUtils.equals(activity.getComponentName().getClassName(), "com.dalveren.app.ui.auth2.login.LoginActivity_")) {
                        startupPending = true;
                    }
                }
                // On every pause the view drops its activity and the presenter detaches, which
                // leaves the bubble bound to no activity until the next resume.
                if (chatView != null) {
                    chatView.clearActivity();
                }
                if (chatPopup != null) {
                    chatPopup.onDetach();
                }
            }
        };
        monitor.setListener(callbacks);
    }

    public static Context getAppContext() {
        return appContext.getApplicationContext();
    }

    /**
     * The boolean fields are returned boxed; each getter here and below returns the field as it
     * stands.
     */
    public Boolean isChatEnabled() {
        return chatEnabled;
    }

    public Boolean isBubbleEnabled() {
        return bubbleEnabled;
    }

    public Boolean isRatingEnabled() {
        return ratingEnabled;
    }

    public Boolean isClickable() {
        return clickable;
    }

    public void setRatingEnabled(boolean ratingEnabled) {
        this.ratingEnabled = ratingEnabled;
    }

    public void setBubbleEnabled(boolean bubbleEnabled) {
        this.bubbleEnabled = bubbleEnabled;
    }

    public void setLanguage(String language) {
        LocaleHelper.setLanguage(language);
    }

    public void setViewReady(boolean viewReady) {
        this.viewReady = viewReady;
    }

    public boolean isViewReady() {
        return this.viewReady;
    }
}
