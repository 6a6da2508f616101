package app.retry;

/**
 * How the core-server link retries a lost connection: the number of attempts, the backoff base and
 * the wait before each attempt (ms), given the attempts made so far.
 */
public interface DelayPolicy {
    int getMaxRetries();

    int getBackoffBase();

    int getDelay(int retryTimes);
}
