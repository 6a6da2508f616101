/*
 * Supplies the retry count, the backoff base and the wait before each reconnect attempt, which
 * depends on whether the network is connected.
 */
package action2;

import app.retry.DelayPolicy;

import network.NetworkUtil;

import app.network.debug.PacketLogger;

public class RetryPolicy implements DelayPolicy {
    public final int maxRetries = 50;
    public final int backoffBase = 2;

    public final int maxDelay = 15 * 1000;

    @Override
    public int getMaxRetries() {
        return maxRetries;
    }

    @Override
    public int getBackoffBase() {
        return backoffBase;
    }

    @Override
    public int getDelay(int retryTimes) {
        if (NetworkUtil.isConnected(AppRuntime.INSTANCE.getNetworkState())) {
            // Capping at 2 limits the delays to 1000, 1300 and 3400 ms for attempts 0, 1 and 2, so
            // the 15000 ms ceiling is not reached here.
            if (retryTimes > 2) {
                retryTimes = 2;
            }
            int delay = 1000 + retryTimes * retryTimes * retryTimes * 300;
            if (delay > maxDelay) {
                delay = maxDelay;
            }
            PacketLogger.INSTANCE.d("connection-tcp-retry: " + delay);
            return delay;
        } else {
            // While disconnected, every attempt waits a fixed 6000 ms.
            return 6000;
        }
    }


}
