/*
 * Lazily builds one OkHttpClient and caches it for the life of the process; the method is
 * synchronized, so concurrent first calls create at most one client. It first tries the client
 * from the runtime network config. If that yields nothing, it builds its own client with a
 * dispatcher request cap and timeouts taken from the given config or from the static defaults.
 */
package network.http;

import java.util.concurrent.TimeUnit;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import config.NetworkConfig;
import runtime.AppRuntimeConfig;

public class HttpClientHolder {

    public static int maxRequests = 5;
    public static int readWriteTimeoutMs = 30000;
    public static int connectTimeoutMs = 15000;
    public static OkHttpClient sharedClient;

    public static synchronized OkHttpClient getOrCreateClient(NetworkConfig config) {
        // Once cached, the config passed on later calls is ignored.
        if (sharedClient != null) {
            return sharedClient;
        }
        // Any failure reading the runtime config is printed and treated as having no client, so
        // the builder path below runs.
        try {
            sharedClient = AppRuntimeConfig.getInstance()
                    .getNetworkConfig().getClient();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (sharedClient == null) {
            Dispatcher dispatcher = new Dispatcher();
            if (config == null) {
                // Defaults: at most 5 concurrent requests, 15000 ms connect timeout, and 30000 ms
                // each for read and write.
                dispatcher.setMaxRequests(maxRequests);
                sharedClient = new OkHttpClient().newBuilder()
                        .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                        .readTimeout(readWriteTimeoutMs, TimeUnit.MILLISECONDS)
                        .writeTimeout(readWriteTimeoutMs, TimeUnit.MILLISECONDS)
                        .dispatcher(dispatcher)
                        .build();
            } else {
                dispatcher.setMaxRequests(config.getMaxRequests());
                sharedClient = new OkHttpClient().newBuilder()
                        .connectTimeout(config.getConnectTimeout(), TimeUnit.MILLISECONDS)
                        .readTimeout(config.getReadWriteTimeout(), TimeUnit.MILLISECONDS)
                        .writeTimeout(config.getReadWriteTimeout(), TimeUnit.MILLISECONDS)
                        .dispatcher(dispatcher)
                        .build();
            }
        }
        return sharedClient;
    }
}
