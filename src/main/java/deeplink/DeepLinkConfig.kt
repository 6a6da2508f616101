/*
 * Holds the deep link settings: the app host, the web page route, a black list and an ordered
 * handler list. The nested builder fills them in, each setter returns the builder for chaining,
 * and build returns the one instance it changed.
 */
package deeplink

import app.deeplink.base.DeepLinkHandler

class DeepLinkConfig {
    var host: String = ""
    var path: String = "/common/hybrid"
    var blackList = emptyList<String>()
    var processors: List<DeepLinkHandler> = emptyList()

    /** The route of the app's web page screen that web links open in. */
    fun getHTTPpagePath(): String = path

    class DeepLinkConfigBuilder {
        private val config = DeepLinkConfig()
        fun setBlackList(blackList: List<String>) = apply {
            config.blackList = blackList
        }
        fun setHost(host: String) = apply {
            config.host = host
        }
        fun setPath(path: String) = apply {
            config.path = path
        }
        fun setProcessors(processors: List<DeepLinkHandler>) = apply {
            config.processors = processors
        }
        /**
         * Every build call returns the same instance, so setter calls made afterwards still change
         * it.
         */
        fun build() = config
    }
}
