/*
 * Singleton that posts multipart bodies to a configured base URL and attaches a shared set of
 * header entries built by fillParams. setUrl must run before any send, because sendRequest fails
 * at once while the prefixed URL is empty. fillParams should run before posting, or no shared
 * entries are sent. Results are mapped onto ResponseCallback: HTTP 200 goes to onSuccess, and any
 * other status or any exception goes to onFailure.
 */
package com.dalveren.shpssdk.network;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.DeviceInfo;
import com.dalveren.shpssdk.device.RiskTokenManager2;
import com.dalveren.shpssdk.network.cache.ResponseData;
import com.dalveren.shpssdk.network.cache.ThreadPoolManager;
import com.dalveren.shpssdk.network.https.BaseHttpConnection;
import com.dalveren.shpssdk.upload.task.Call2;
import com.dalveren.shpssdk.upload.task.Callback2;
import com.dalveren.shpssdk.upload.writer.MultipartPart;
import com.dalveren.shpssdk.net.http.Headers2;
import com.dalveren.shpssdk.net.http.Request2;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManager;

public class RequestManager {

    /**
     * Values are produced by XorHexCodec once, when the class is loaded.
     */
    public static final class ParamKeys {
        public static final String KEY_PRIMARY = XorHexCodec.decode("59034659051F050612155A071306180701", "vuuvvwuuw");
        public static final String KEY_SECONDARY = XorHexCodec.decode("5A00465A14191B131E12", "uvuuwvuuw");

        private ParamKeys() {
            // intentionally empty
        }
    }

    /**
     * Plain int constants; nothing in this class refers to them.
     */
    public static final class StatusCode {
        public static final int CODE_OK = 0;
        public static final int CODE_NETWORK_ERROR = 1;
        public static final int CODE_PARSE_ERROR = 2;
        public static final int CODE_TIMEOUT = 3;
        public static final int CODE_CANCELLED = 4;
    }

    private static final String TAG = "uwvuwuvvu";

    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile RequestManager INSTANCE;

    /**
     * Header entries shared by every request; fillParams replaces them all at once, and
     * buildParams copies them per request.
     */
    private final HashMap<String, String> params = new HashMap<>();

    private final NetworkClient client = new NetworkClient();

    /**
     * Keeps the raw value given to setUrl. lowerCaseUrl holds the prefixed form used to build
     * request paths, and it keeps the caller's original casing.
     */
    private String url;

    private String lowerCaseUrl;

    private RequestManager() {
    }

    public static RequestManager getInstance() {
        if (null == INSTANCE) {
            synchronized (RequestManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new RequestManager();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Ignores its context argument and does nothing.
     */
    public void init(Context context) {

    }

    /**
     * Copies the shared entries into a fresh builder, so additions made per request, as in
     * postWithTimestamp, never reach the shared map.
     */
    private Headers2.Builder buildParams() {
        Headers2.Builder builder = new Headers2.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.add(entry.getKey(), entry.getValue());
        }
        return builder;
    }

    public void post(String url, MultipartPart multipartPart, ResponseCallback callback) {
        sendRequest(url, buildParams(), multipartPart, callback);
    }

    /**
     * A null or empty input leaves both fields unchanged. The url is lowercased only for the
     * prefix checks; if neither accepted prefix matches, a default prefix is put before the
     * original string.
     */
    public void setUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            this.lowerCaseUrl = url;
            boolean hasPrefix = url.toLowerCase().startsWith(XorHexCodec.decode("1F020307044F5A5A", "wvwwwuuuv"));
            boolean hasAltPrefix = url.toLowerCase().startsWith(XorHexCodec.decode("1E0103074C5859", "vuwwvwvww"));
            if (!hasPrefix && !hasAltPrefix) {
                // neither prefix present: prepend the default one to the original url
                this.lowerCaseUrl = XorHexCodec.decode("1E030306044F595A", "vwwvwuvuw") + url;
            }
        }
    }

    /**
     * Drops a null runnable, and also drops any runnable when the client has no dispatcher.
     */
    public void execute(Runnable runnable) {
        if (runnable != null) {
            ThreadPoolManager poolManager = client.getDispatcher();
            if (poolManager != null) {
                poolManager.execute(runnable);
            }
        }
    }

    /**
     * A null or empty host map leaves the SSL configuration untouched.
     */
    public void configureSsl(HashMap<String, String> hosts, KeyManager[] x509KeyManagers) {
        if (hosts != null && hosts.size() > 0) {
            client.setSslParams(hosts, x509KeyManagers);
        }
    }

    public void configureSslDefault(HashMap<String, String> hosts) {
        configureSsl(hosts, null);
    }

    /**
     * Clears the map first, then writes the fixed entries: a new random UUID on each call, the
     * risk token status code, and the device SDK version, brand and model. Entries from others are
     * added last, so they override any fixed key with the same name.
     */
    public void fillParams(HashMap<String, String> others) {
        params.clear();
        params.put(XorHexCodec.decode("351A1903131B035A220F0512", "vuwwvuwwv"), XorHexCodec.decode("02130E0259061B141C18", "vvvvvvwuu"));
        params.put(XorHexCodec.decode("061E180713105802041415121E12", "uvwwvuuvv"), UUID.randomUUID().toString());
        params.put(XorHexCodec.decode("1407063C12", "uwvuvuvuw"), RiskTokenManager2.getInstance().getStatusCode() + "");
        params.put(XorHexCodec.decode("06131C201207051C1A1B", "uwwvwuvuu"), XorHexCodec.decode("41414545", "uuuuuuvvv"));
        params.put(XorHexCodec.decode("1A06", "uuwwvuvwv"), XorHexCodec.decode("171B13041A1F12", "vuwvuvvwv"));
        params.put(XorHexCodec.decode("1905001207", "vvvwuuvwv"), DeviceInfo.getSdkVersion() + "");
        params.put(XorHexCodec.decode("1A1813121A", "wwwwvuwvv"), DeviceInfo.getBrand());
        params.put(XorHexCodec.decode("1505141812", "wwuvvvwuw"), DeviceInfo.getModel());
        if (null != others && !others.isEmpty()) {
            params.putAll(others);
        }
    }

    /**
     * Adds two entries to this request's builder only: the given code and the current epoch
     * milliseconds. The path is the prefixed base URL plus a fixed suffix; a null base becomes an
     * empty string, but sendRequest then rejects the call anyway.
     */
    public void postWithTimestamp(int code, MultipartPart multipartPart, ResponseCallback callback) {
        Headers2.Builder builder = buildParams();
        builder.add(XorHexCodec.decode("071A0403230E0612", "wuwwwwvwv"), String.valueOf(code));
        builder.add(XorHexCodec.decode("060C111303", "uvuvwuuww"), String.valueOf(System.currentTimeMillis()));
        sendRequest(((lowerCaseUrl == null ? "" : lowerCaseUrl) + XorHexCodec.decode("58034659041D070513145A0713071A0502", "wuuvwuwvv")), builder, multipartPart, callback);
    }

    /**
     * Treats the base URL the same way as postWithTimestamp, but sends only the shared entries.
     */
    public void postToBaseUrl(MultipartPart multipartPart, ResponseCallback callback) {
        post((lowerCaseUrl == null ? "" : lowerCaseUrl) + XorHexCodec.decode("5A01465A141918101E12", "uwuuwvvvw"), multipartPart, callback);
    }

    public String getUrl() {
        return url;
    }

    /**
     * The guard checks lowerCaseUrl, not the url argument, so even a complete url fails with code
     * -1 until setUrl has run. A null callback means the result is dropped, and onStart is never
     * called from here.
     */
    public void sendRequest(String url, Headers2.Builder builder, MultipartPart multipartPart, ResponseCallback callback) {
        if (TextUtils.isEmpty(lowerCaseUrl)) {
            if (callback != null) {
                callback.onFailure(-1, XorHexCodec.decode("3E1A050255301806020F", "vuvvuuuvv"));
            }
            return;
        }
        Request2 request2 = new Request2.Builder()
                .path(url)
                .method(BaseHttpConnection.Method2.POST)
                .headers(builder)
                .body(multipartPart).build();
        Call2 call2 = client.newCall(request2);
        call2.enqueue(new Callback2() {
            @Override
            public void onResponse(ResponseData responseData) {
                if (callback == null) {
                    return;
                }
                // Only exactly 200 counts as success; a 201 or 204, for example, goes to onFailure
                // with responseData.toString() as the message.
                int code = responseData.getStatusCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    callback.onSuccess(responseData);
                } else {
                    callback.onFailure(code, responseData.toString());
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (callback != null) {
                    // Transport exceptions use the fixed code -919, which keeps them apart from
                    // HTTP statuses and from the -1 used when the base URL is missing.
                    callback.onFailure(-919, e.toString());
                }
            }

        });
    }
}
