/*
 * Holds five mutable integer settings for connecting, reading, retrying, retry delay and polling.
 * Each one is a public field and also has a getter and setter pair. The constructor seeds the
 * defaults through the setters, so a subclass that overrides a setter sees those calls during
 * construction.
 */
package app.config9;

public class TimeoutConfig {

    /**
     * The fields are public, so a direct write skips the setters. No setter checks its range, so
     * zero or negative values are stored exactly as given.
     */
    public int connectTimeout;
    public int readTimeout;
    public int maxRetries;
    public int retryDelay;
    public int pollInterval;

    /**
     * Default values: connect 1000, read 500, retries 30, retry delay 10, poll interval 50.
     */
    public TimeoutConfig() {
        setConnectTimeout(1000);
        setReadTimeout(500);
        setMaxRetries(30);
        setRetryDelay(10);
        setPollInterval(50);
    }

    public int getConnectTimeout() {
        return this.connectTimeout;
    }

    public int getReadTimeout() {
        return this.readTimeout;
    }

    public int getMaxRetries() {
        return this.maxRetries;
    }

    public int getRetryDelay() {
        return this.retryDelay;
    }

    public int getPollInterval() {
        return this.pollInterval;
    }

    public void setConnectTimeout(int timeout) {
        this.connectTimeout = timeout;
    }

    public void setReadTimeout(int timeout) {
        this.readTimeout = timeout;
    }

    public void setMaxRetries(int retries) {
        this.maxRetries = retries;
    }

    public void setRetryDelay(int delay) {
        this.retryDelay = delay;
    }

    public void setPollInterval(int interval) {
        this.pollInterval = interval;
    }
}
