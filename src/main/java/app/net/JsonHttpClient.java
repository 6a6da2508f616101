/*
 * Sends one request with OkHttp and reports the outcome to an HttpCallback. Non-empty params
 * become a JSON object posted as the body. The call runs asynchronously, and the response text or
 * the failure is posted through TaskManager.postOnUIThread, where onSuccess or onFail runs
 * followed by onFinish. The OkHttpClient is created lazily and reused across calls unless
 * setClient replaces it.
 */
package app.net;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import app.logupload.TaskManager;

public class JsonHttpClient {

    public OkHttpClient client = null;

    // POSTs the params as a JSON body, or sends a plain GET when there are none
    @SuppressWarnings({"SameParameterValue", "NullableProblems"})
    public void post4(String api, HashMap<String, Object> params, final HttpCallback callback) {
        Request request;
        // Example: a map holding id to 7 is sent as the body {"id":7}; a null or empty map gives a
        // GET.
        if (params != null && params.size() > 0) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            JSONObject jsonObject = new JSONObject();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> next = iterator.next();
                try {
                    // An entry that JSONObject rejects is logged and left out, while the remaining
                    // entries are still sent.
                    jsonObject.put(next.getKey(), next.getValue());
                } catch (Throwable error) {
                    error.printStackTrace();
                }
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            request = new Request.Builder().url(api).post(requestBody).build();
        } else {
            request = new Request.Builder().get().url(api).build();
        }

        final OkHttpClient client = getClient();
        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read on OkHttp's callback thread; only the resulting string
                    // crosses to the UI thread.
                    final String trim = response.body().string();
                    TaskManager.postOnUIThread(() -> {
                        notifySuccess(callback, trim);
                    });

                } catch (Throwable error) {
                    error.printStackTrace();
                    // Any error while reading the body, IOException or not, is wrapped so it
                    // reaches onFail the same way a network failure does.
                    final IOException failure = error instanceof IOException ? (IOException) error : new IOException(error);
                    TaskManager.postOnUIThread(() -> notifyFailure(callback, failure));
                }
            }


            @Override
            public void onFailure(Call call, IOException e) {
                TaskManager.postOnUIThread(() -> notifyFailure(callback, e));
            }

            // The callback must be non-null; onFinish runs after onFail here and after onSuccess
            // in notifySuccess, so it marks completion on both paths.
            public static void notifyFailure(HttpCallback callback, IOException e) {
                callback.onFail(e.getMessage());
                callback.onFinish();
            }

            public static void notifySuccess(HttpCallback callback, String trim) {
                callback.onSuccess(trim);
                callback.onFinish();
            }
        });
    }


    public OkHttpClient getClient() {
        if (client != null) {
            return client;
        }
        client = new OkHttpClient();
        return client;
    }

    public void setClient(OkHttpClient client) {
        this.client = client;
    }
}
