/*
 * Handles Firebase Cloud Messaging token refreshes and incoming data messages. A new token is
 * stored in token, the "global" topic is subscribed, and the token is reported to the core server.
 * The report goes out at once when AppRuntime says the connection is up; otherwise it waits until
 * networkConnectCallback fires. Reporting uses SetUserInfoRequest when the user is logged in and
 * DeviceRegistration when not, and both carry the device id, token, appId and country. Incoming
 * maps with no "message" key but with a "content" key have their empty entries removed, are parsed
 * into an FcmNotiMessage and are handed to the listener.
 */
package push.fcm;

import app.log.LoggerFacade;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dalveren.foody.driver.login.business.CoreServerParamsHelper;
import com.dalveren.foody.driver.notiservice.fcm.FcmNotiMessage;
import com.squareup.wire.Message;

import app.server.RequestCallbackRegistry;

import action2.AppRuntime;

import app.push.processor.NotiProcessor;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import app.api.ApiResult;

import kotlin.Unit;

import app.support2.GlobalConfig;

import request.SetUserInfoRequest;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;

import app.device4.DeviceRegistration;

import callback2.MessageCallback;

import app.login.LoginServiceHelper;

import app.language.LanguageManager;

import app.AppContextHolder;

import app.device5.DeviceIdUtils;

public class FcmMessageHandler {


    /**
     * Holds the latest token from onNewToken. It starts empty, and reportTokenToCoreServer treats
     * an empty token as nothing to send.
     */
    public String token = "";

    /**
     * Receives parsed messages. While it is null, parsing still runs but the result is dropped.
     */
    public NotiProcessor listener = null;

    public FcmMessageHandler(String mAppStartType) {
        this.appId = mAppStartType;
    }

    /**
     * Set from the constructor's mAppStartType and sent as the app id with every token report,
     * whichever branch is taken.
     */
    public String appId;


    /**
     * Registered under the network-connect key when the server is not yet connected. Because it
     * reads the token field when the response arrives, a newer token from a later onNewToken is
     * the one sent. Errors are ignored, so no report is made in that case.
     */
    public MessageCallback networkConnectCallback = new MessageCallback<Message>() {
        @Override
        public void onResponse(@NotNull Message response) {
            LoggerFacade.debug("FcmMessageHandler", () -> "onSuccess: CoreServer GCM_NETWORK_CONNECT");
            // The registration callback is put in place before the report is sent, so it is
            // registered by the time a response to that report could arrive.
            RequestCallbackRegistry.INSTANCE.registerCallback("UpdateGcmIDRegisterDeviceCallback", tokenRegisterCallback);
            reportTokenToCoreServer(token);
        }

        @Override
        public void onError(ApiResult errorResult) {

        }
    };

    /**
     * Only logs the outcome of the token registration and changes no state.
     */
    public MessageCallback tokenRegisterCallback = new MessageCallback<Message>() {
        @Override
        public void onResponse(@NotNull Message response) {
            LoggerFacade.debug("FcmMessageHandler", () -> "onSuccess: GCN_TOKEN_REGISTER");
        }

        @Override
        public void onError(ApiResult errorResult) {
            LoggerFacade.debug("FcmMessageHandler", () -> "onFailure: GCN_TOKEN_REGISTER");
        }
    };

    /**
     * Returns without sending when either the token or the cached device id is empty. Login state
     * then picks the request type, and both branches pass appId, the configured country and the
     * same trailing constant.
     */
    public final void reportTokenToCoreServer(String refreshedToken) {
        if (TextUtils.isEmpty(refreshedToken))
            return;
        LoggerFacade.debug("FcmMessageHandler", () -> "doReportTokenToCoreServer");
        String deviceId = DeviceIdUtils.INSTANCE.getDeviceIdWithCache((Application) AppContextHolder.getContext().getApplicationContext());
        if (TextUtils.isEmpty(deviceId))
            return;
        if (LoginServiceHelper.INSTANCE.isLoggedIn()) {
            LoggerFacade.debug("FcmMessageHandler", () -> "reportTokenToCoreServer when login");
            SetUserInfoRequest request = new SetUserInfoRequest();
            String language = LanguageManager.instance.getLanguageCode();
            // The device id is sent twice: once as a string and once as its UTF-8 bytes.
            byte[] deviceIdBts = toUtf8Bytes(deviceId);
            // No fingerprint tampering is known here, so no pre-tamper fingerprint goes with it.
            request.setUserInfo(deviceId, language, deviceIdBts, CoreServerParamsHelper.INSTANCE.getUserAgent(), false, null, refreshedToken, appId, GlobalConfig.instance.getCountry(), 170);
        } else {
            LoggerFacade.debug("FcmMessageHandler", () -> "reportTokenToCoreServer when not login");
            DeviceRegistration deviceRegistration = new DeviceRegistration();
            deviceRegistration.setDeviceInfo(deviceId, refreshedToken, appId, GlobalConfig.instance.getCountry(), 170);
        }

    }

    /**
     * Returns null for null input. The platform default charset is used only if UTF-8 is reported
     * as unsupported.
     */
    public final byte[] toUtf8Bytes(String str) {
        if (str == null) return null;
        byte[] bytes;
        try {
            bytes = str.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            bytes = str.getBytes();
        }
        return bytes;
    }


    /**
     * Update GCM to CoreServer
     *
     * @param refreshedToken refreshed GCM token
     */
    public void onNewToken(String refreshedToken) {
        LoggerFacade.debug("FcmMessageHandler", () -> "FcmMessageHandler::onNewToken");
        // The token is stored before sendRegistrationToServer runs, so both the immediate path and
        // the deferred networkConnectCallback path read this new value.
        token = refreshedToken;
        sendRegistrationToServer();
        // The topic subscription happens on every new token, whether the report goes out now or
        // later.
        subscribeGlobalTopic();
    }

    public void onMessageReceived(@NonNull Map<String, String> data) {
        String message = data.get("message");
        // Only maps without a "message" key are processed, and nothing else is done with the other
        // maps. Any throwable from processing is logged and swallowed, so a malformed payload
        // never reaches the caller.
        if (message == null) {
            try {
                processShopeeFcm(data);
            } catch (Throwable throwable) {
                LoggerFacade.error("FcmMessageHandler", () -> String.format("onMessageReceived %s", throwable.getMessage()));

            }
        }
    }

    public final void subscribeGlobalTopic() {
        FirebaseMessaging.getInstance().subscribeToTopic("global");
    }

    public final void processShopeeFcm(Map<String, String> data) throws JSONException {
        LoggerFacade.debug("FcmMessageHandler", () -> "try processShopeeFcm");
        // A map without a "content" key is skipped; only the first debug line is logged for it.
        if (data.containsKey("content")) {
            LoggerFacade.debug("FcmMessageHandler", () -> "processShopeeFcm");
            parseAndNotify(data);
        }
    }


    public final void sendRegistrationToServer() {
        // Reports immediately only when AppRuntime reports a live connection. Otherwise the report
        // is handed to networkConnectCallback.
        if (AppRuntime.INSTANCE.isConnected()) {
            LoggerFacade.debug("FcmMessageHandler", () -> "sendRegistrationToServer CoreServer is connected");
            reportTokenToCoreServer(token);
        } else {
            LoggerFacade.debug("FcmMessageHandler", () -> "sendRegistrationToServer CoreServer is not connected, so wait connected");
            // Registering again under the same key is what makes a later connection send the token
            // stored at that time.
            RequestCallbackRegistry.INSTANCE.registerCallback("UpdateGcmIDNetworkConnectCallback", networkConnectCallback);
        }

    }

    public final void parseAndNotify(Map<String, String> origin) {
        // drop entries with empty keys or values
        HashMap<String, String> data = new HashMap<>();
        // For example, {"content":"x","title":""} becomes {"content":"x"}, so the parser never
        // sees the empty title.
        for (Map.Entry<String, String> entry : origin.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && !key.isEmpty() && value != null && !value.isEmpty()) {
                data.put(key, value);
            }
        }
        // Parse failures arrive through the lambda, which only logs them. It returns Unit.INSTANCE
        // to satisfy the Kotlin function type that parseMap expects.
        FcmNotiMessage fcmMessage = FcmNotiMessage.parseMap(data, "", exception -> {
            LoggerFacade.error("FcmMessageHandler", () -> "transformParamsAndNotify failed" + exception.getMessage());
            return Unit.INSTANCE;
        });
        // An empty content is logged and the message is not handed to the listener.
        if (fcmMessage.getContent().isEmpty()) {
            LoggerFacade.error("FcmMessageHandler", () -> "parse OfflinePushdata failed because content is null, so skip");
            return;
        }
        // A message with non-empty content is delivered only if a listener was set beforehand
        // through setListener.
        if (listener != null) listener.onFcmMessage(fcmMessage);
    }

    public void setListener(NotiProcessor listener) {
        this.listener = listener;
    }
}
