/*
 * Feeds DNS configuration to the DnsManager's config provider. loadInnerConfig decodes configText
 * and pushes it on the calling thread. loadAsync queues ConfigLoadTask on the manager's executor,
 * which ensures the HTTP DNS client exists and then refreshes the provider.
 */
package preload.config

import app.config.AppConfigProvider
import app.dns.DnsManager
import app.httpdns.HttpDnsClientFactory
import network.ip.ConfigDecoder
import network.ip.DnsLogHolder

object ConfigLoader {

    /**
     * Read at each loadInnerConfig call, so it must be assigned before that call.
     */
    var configText = ""

    /**
     * 加载内联配置
     */
    fun loadInnerConfig() {
        val configProvider = DnsManager.getInstance().getConfigProvider()
        try {
            val config = ConfigDecoder.decode(configText)
            DnsLogHolder.log("InnerConfig", "load inner config:$config ")
            configProvider.update(config, true)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 加载配置文件(异步)
     */
    fun loadAsync() {
        DnsManager.getInstance().executor.execute(ConfigLoadTask)
    }

    /**
     * 加载配置文件任务
     */
    object ConfigLoadTask : Runnable {
        override fun run() {
            /* 确保客户端可用 */
            HttpDnsClientFactory.getInstance().ensureClient()

            /* 同步配置文件 */
            AppConfigProvider.Refresher.refresh(DnsManager.getInstance().getConfigProvider(), false)
        }
    }
}
