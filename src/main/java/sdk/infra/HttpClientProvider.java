/*
 * Builds one OkHttpClient per instance with 30-second connect, read and write timeouts. getClient
 * returns that same client each time, so callers share its connection pool.
 */
package sdk.infra;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;


@RestrictTo(RestrictTo.Scope.LIBRARY)
public class HttpClientProvider implements app.network13.HttpClientProvider {

    public final OkHttpClient client;

    public HttpClientProvider() {
        this.client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    @NonNull
    @Override
    public OkHttpClient getClient() {
        return client;
    }

}
