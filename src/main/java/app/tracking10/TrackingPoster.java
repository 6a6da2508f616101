/*
 * Sends tracking payloads to a fixed URL through OkHttp as a blocking multipart/form-data POST and
 * reports the outcome through PostCallback. Build it with the URL and client, then call post5 per
 * payload; the callback may be null.
 */
package app.tracking10;

import android.text.TextUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.ByteString;

import tracklog.TrackLog;

public class TrackingPoster {
    public static final MediaType FORM_DATA_TYPE
            = MediaType.parse("multipart/form-data");
    public String url;
    public OkHttpClient httpClient;

    public TrackingPoster(String baseUrl, OkHttpClient client) {
        this.url = baseUrl;
        this.httpClient = client;
    }

    /**
     * Blocks the calling thread, since execute() is synchronous. Any exception thrown by the call
     * is logged and reported as onFailure.
     */
    public void post5(ByteString data, PostCallback callback) {
        // An empty or null URL, or a null client, fails at once without any network traffic.
        if (TextUtils.isEmpty(url) || httpClient == null) {
            TrackLog.warn("", "baseUrl or httpclient is null");
            if (null != callback) {
                callback.onFailure();
            }
            return;
        }

        RequestBody body = RequestBody.create(FORM_DATA_TYPE, data);
        Request request = new Request.Builder().url(url).post(body).build();
        Response response;
        try {
            response = httpClient.newCall(request).execute();
            // A non-2xx status counts as failure.
            if (response.isSuccessful()) {
                if (null != callback) {
                    callback.onSuccess();
                }
            } else {
                if (null != callback) {
                    callback.onFailure();
                }
            }
        } catch (Throwable e) {
            if (null != callback) {
                callback.onFailure();
            }
            TrackLog.error("", "post sz tracking request failed.", e);
            return;
        }
        // Closing frees the connection after both success and non-2xx responses; a close error is
        // ignored. When execute threw there is no response, so the early return skips this step.
        try {
            response.close();
        } catch (Throwable t) {
            //do nothing
        }
    }

    public interface PostCallback {
        void onSuccess();

        void onFailure();
    }
}
