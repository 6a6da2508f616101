/*
 * Resolves configured preload domains in the background. preloadAll posts DomainPreloadTask to the
 * DnsManager executor. The task reads the domain list from the manager's config and passes it to
 * resolveDomains. That method keeps only hosts that pass HostValidator and the provider's allow
 * check. It then resolves them in one batch and logs the elapsed time.
 */
package preload.config

import app.dns.DnsManager
import network.ip.DnsLogHolder
import network.ip.HostValidator

object DomainPreloader {

    /**
     * 预加载所有域名(异步)
     */
    @JvmStatic
    fun preloadAll() {
        DnsManager.getInstance().executor.execute(DomainPreloadTask)
    }

    /**
     * 预加载域名任务
     */
    object DomainPreloadTask : Runnable {
        override fun run() {
            val preloadDomains = DnsManager.getInstance().config.preloadDomains()
            // A null list skips both the log and resolution.
            if (preloadDomains != null) {
                DnsLogHolder.log(
                    "PreloadDomains",
                    "preload domains " + preloadDomains.toString() + " in Thread:" + Thread.currentThread()
                        .id + " "
                )
                resolveDomains(preloadDomains)
            }
        }
    }

    /**
     * 解析指定的域名
     */
    private fun resolveDomains(preloadDomains: List<String>) {
        // Start time for the elapsed milliseconds logged after resolution.
        val now = System.currentTimeMillis()
        val domains: MutableList<String> = ArrayList()
        for (i in preloadDomains.indices) {
            // A domain must be both a valid host and allowed; for example, [valid-allowed,
            // valid-disallowed] keeps only the first.
            if (HostValidator.isValid(preloadDomains[i]) && DnsManager.getInstance().getConfigProvider().isAllowed(
                    preloadDomains[i]
                )
            ) {
                domains.add(preloadDomains[i])
            }
        }
        // When every domain is filtered out, nothing is resolved and no timing is logged.
        if (domains.size == 0) {
            return
        }
        DnsManager.getInstance().getHostResolver().resolve(domains)
        DnsLogHolder.log(
            "PreloadDomains",
            ("FuncStub >>> Thread:" + Thread.currentThread().id + "  resolveDomains stub2 "
                    + ":" + (System.currentTimeMillis() - now))
        )
    }
}
