package config;

/**
 * The settings HttpClientHolder builds its shared OkHttp client from when the runtime hands it none:
 * the dispatcher's request limit and the timeouts in milliseconds.
 */
public class NetworkConfig {
    private final int maxRequests;
    private final int connectTimeout;
    private final int readWriteTimeout;

    public NetworkConfig(int maxRequests, int connectTimeout, int readWriteTimeout) {
        this.maxRequests = maxRequests;
        this.connectTimeout = connectTimeout;
        this.readWriteTimeout = readWriteTimeout;
    }

    public int getMaxRequests() {
        return maxRequests;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public int getReadWriteTimeout() {
        return readWriteTimeout;
    }
}
