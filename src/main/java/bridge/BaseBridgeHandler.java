package bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.dalveren.web.sdk.bridge.internal.BridgeMessage;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 * One method of the web page bridge. A page calls the method by its name (getMethodName) with a
 * JSON argument; the handler parses it into REQ, does its work in handle(), and answers through
 * sendResponse, which hands the JSON of RES back to the page.
 */
public abstract class BaseBridgeHandler<REQ, RES> {
    public static final Gson GSON = new Gson();

    /** Hands a response's JSON to the page that called; set by the WebBridge for each call. */
    public interface ResponseCallback {
        void onResponse(String json);
    }

    private final Context context;
    private final Class<REQ> requestClass;
    private final Class<RES> responseClass;
    private ResponseCallback callback;
    private WebView webView;
    private WebBridge bridge;

    public BaseBridgeHandler(Context context, Class<REQ> requestClass, Class<RES> responseClass) {
        this.context = context;
        this.requestClass = requestClass;
        this.responseClass = responseClass;
    }

    public Context getContext() {
        return context;
    }

    /** The page's WebView, once the bridge is attached to one. */
    public WebView getWebView() {
        return webView;
    }

    void setWebView(WebView webView) {
        this.webView = webView;
    }

    /** The bridge this handler is registered on. */
    public WebBridge getBridge() {
        return bridge;
    }

    void setBridge(WebBridge bridge) {
        this.bridge = bridge;
    }

    /** Sends events to the page of the bridge this handler is registered on. */
    public interface Emitter {
        void send(BridgeMessage message);
    }

    public Emitter getEmitter() {
        return message -> {
            if (bridge != null) {
                bridge.sendEvent(message.getName(), message.getDataJson());
            }
        };
    }

    public abstract String getMethodName();

    public abstract void handle(REQ request);

    /** The web bridge's entry: parses the page's JSON and runs the handler. */
    public void call(String requestJson, ResponseCallback callback) {
        this.callback = callback;
        handle(parseRequest(requestJson));
    }

    protected REQ parseRequest(String json) {
        if (json == null || json.trim().isEmpty() || requestClass == Void.class) {
            return null;
        }
        JsonElement element = JsonParser.parseString(json);
        // A page may send its argument as a JSON string holding the object.
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()
                && !String.class.equals(requestClass)) {
            element = JsonParser.parseString(element.getAsString());
        }
        return GSON.fromJson(element, requestClass);
    }

    /** Answers the page later (after a callback of the handler's own work). */
    public interface Answer<RES> {
        void onResponse(RES response);
    }

    /** The answer channel of the current call, or null when no call is pending. */
    public Answer<RES> callback() {
        final ResponseCallback current = callback;
        if (current == null) {
            return null;
        }
        return response -> {
            if (callback == current) {
                callback = null;
            }
            current.onResponse(response == null ? null : GSON.toJson(response, responseClass));
        };
    }

    public void sendResponse(RES response) {
        if (callback != null) {
            callback.onResponse(response == null ? null : GSON.toJson(response, responseClass));
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /** True when the handler used the back press (the page stays). */
    public boolean handlesBack() {
        return false;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
