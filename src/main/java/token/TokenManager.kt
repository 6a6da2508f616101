/*
 * Holds the current token and its expiry, and runs a watchdog thread that asks the registered
 * TokenRefresher for a new token once expiry is within five minutes. Each refresh request sets
 * stopped, which ends the loop; the next non-null setToken starts a fresh thread. The generation
 * counter makes an older thread exit once a newer one starts.
 */
package token

import kotlin.concurrent.thread

object TokenManager {
    @Volatile
    var token: String? = null
        private set

    @Volatile
    var tokenSuffix: String? = null

    @Volatile
    private var expireTime = 0L
    private var thread: Thread? = null
    private var invoker: TokenRefresher? = null

    @Volatile
    private var stopped = true

    @Volatile
    private var generation = 0
    private var retryCount = 3

    /**
     * 如果 expireTime 距离现在 <= 5分钟 调用 refresh
     */
    private fun refreshIfNearExpiry() {
        val currentTime = System.currentTimeMillis()
        val diff = expireTime - currentTime
        // The limit is 300000 ms: with expireTime at now plus 299 seconds, a refresh is requested.
        if (diff <= 1000 * 60 * 5) {
            if (!stopped) {
                // Setting stopped before calling getToken ends this watchdog loop, so only one
                // request is made until setToken starts a new one.
                stopped = true
                invoker?.run {
                    this.getToken()
                }
            }
        }
    }

    /**
     * 外部调用清除 token
     */
    fun clearToken() {
        token = null
        tokenSuffix = null
        // With expireTime 0, a later setToken without remainTime starts a watchdog that requests a
        // refresh after its first one-second sleep.
        stopped = true
        expireTime = 0L
    }

    private fun startWatchdog() {
        stopped = false
        val gen = ++generation
        thread = thread {
            // A thread still sleeping when a newer one starts sees the changed generation after
            // waking and exits without refreshing.
            while (!stopped && gen == generation) {
                Thread.sleep(1000)
                if (gen == generation) refreshIfNearExpiry()
            }
        }
    }

    fun onRefreshFailed() {
        // Starting from 3, the first and second failures retry through the invoker, and the third
        // stops the watchdog.
        retryCount--
        if (retryCount > 0) {
            // 回调结果有失败的则进行重试
            invoker?.getToken()
        } else {
            // 多次重试失败则停止定时检测
            stop()
        }
    }

    fun setToken(token: String?, remainTime: Int?) {
        if (token != null) {
            // 刷新成功 重置重试次数
            retryCount = 3
            TokenManager.token = token
            // A null remainTime keeps the previous expireTime.
            if (remainTime != null) {
                TokenManager.expireTime = System.currentTimeMillis() + (remainTime * 1000L)
            }
            if (stopped) {
                startWatchdog()
            }
        }
    }

    fun getRemainingSeconds(): Int {
        // The result is negative once expireTime has passed.
        return ((TokenManager.expireTime - System.currentTimeMillis()) / 1000).toInt()
    }

    fun setInvoker(invoker: TokenRefresher) {
        this.invoker = invoker
    }

    fun stop() {
        // The watchdog exits on its next loop check, up to about one second later.
        stopped = true
    }

    interface TokenRefresher {
        fun getToken()
    }
}
