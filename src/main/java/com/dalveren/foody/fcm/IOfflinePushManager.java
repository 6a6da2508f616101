package com.dalveren.foody.fcm;

import android.content.Context;

import java.util.List;
import java.util.Map;

/**
 * The offline (FCM) push channel: FcmOfflinePushManager implements it, FcmService and the adb mock
 * receiver hand each message and new token to its listeners.
 */
public interface IOfflinePushManager {

    void init(Context context);

    void addMessageListener(OfflinePushMessageListener listener);

    void removeMessageListener(OfflinePushMessageListener listener);

    List<OfflinePushMessageListener> getMessageListenerList();

    void getToken(TokenCallback callback);

    interface OfflinePushMessageListener {
        void onMessage(Map<String, String> data);

        void onNewToken(String token);
    }

    interface TokenCallback {
        void onSuccess(String token);

        void onError(Exception e);
    }
}
