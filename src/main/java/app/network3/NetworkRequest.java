package app.network3;

import com.dalveren.sz.sysalia.mediautils.network.SSZNetWorkResult;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The media SDK's HTTP request: built with {@link Builder}, run with {@link #execute()}; its
 * callback gets the body as an SSZNetWorkResult (its responseString) or an error code (the HTTP
 * code, or -1 when no answer came).
 */
public final class NetworkRequest<T> {
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 3;

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Builder<T> builder;

    private NetworkRequest(Builder<T> builder) {
        this.builder = builder;
    }

    /** Runs the request on this thread, or on a worker thread when the builder was made async(). */
    public void execute() {
        if (builder.async) {
            EXECUTOR.execute(this::run);
        } else {
            run();
        }
    }

    @SuppressWarnings("unchecked")
    private void run() {
        ResultCallback<T> callback = builder.callback;
        Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            if (callback != null) callback.onError(-1, e.getMessage());
            return;
        }
        IOException failure = null;
        for (int attempt = 0; attempt <= builder.retryCount; attempt++) {
            try (Response response = CLIENT.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    if (callback != null) callback.onError(response.code(), response.message());
                    return;
                }
                ResponseBody body = response.body();
                SSZNetWorkResult result = new SSZNetWorkResult();
                result.setResponseString(body == null ? null : body.string());
                if (callback != null) callback.onResult((T) result, "from_network");
                return;
            } catch (IOException e) {
                failure = e;
            }
        }
        if (callback != null) callback.onError(-1, failure == null ? null : failure.getMessage());
    }

    private Request buildRequest() {
        Request.Builder request = new Request.Builder();
        for (Map.Entry<String, String> header : builder.headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        if (builder.method == METHOD_GET) {
            HttpUrl.Builder url = HttpUrl.get(builder.url).newBuilder();
            for (Map.Entry<String, Object> param : builder.params.entrySet()) {
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
            return request.url(url.build()).get().build();
        }
        RequestBody body;
        if (builder.json) {
            body = RequestBody.create(new Gson().toJson(builder.params), JSON);
        } else {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : builder.params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            body = form.build();
        }
        return request.url(builder.url).post(body).build();
    }

    public static final class Builder<T> {
        private String url;
        private int method = METHOD_GET;
        private final Map<String, Object> params = new HashMap<>();
        private final Map<String, String> headers = new HashMap<>();
        private boolean json;
        private boolean async;
        private int retryCount;
        private ResultCallback<T> callback;

        public Builder<T> url(String url) {
            this.url = url;
            return this;
        }

        /** METHOD_GET or METHOD_POST. */
        public Builder<T> method(int method) {
            this.method = method;
            return this;
        }

        public Builder<T> get() {
            return method(METHOD_GET);
        }

        public Builder<T> params(Map<String, ?> params) {
            this.params.putAll(params);
            return this;
        }

        /** Sends the params of a POST as a JSON object instead of a form. */
        public Builder<T> asJson() {
            this.json = true;
            return this;
        }

        /** The headers every SDK request carries: it asks for JSON and names the client. */
        public Builder<T> withDefaultHeaders() {
            headers.put("Accept", "application/json");
            String agent = System.getProperty("http.agent");
            if (agent != null) headers.put("User-Agent", agent);
            return this;
        }

        public Builder<T> retryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder<T> async() {
            this.async = true;
            return this;
        }

        public Builder<T> callback(ResultCallback<T> callback) {
            this.callback = callback;
            return this;
        }

        public NetworkRequest<T> build() {
            return new NetworkRequest<>(this);
        }
    }
}
