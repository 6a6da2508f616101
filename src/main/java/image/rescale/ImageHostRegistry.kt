/*
 * Holds the two process-wide host matchers that BaseImageRescaler's isCfUrl and isMmsUrl consult.
 * Each matcher is built lazily on first access and then kept for the life of the object. As a
 * result, the cloud-configured MMS patterns are read only once, and later cloud config changes do
 * not reach an already built matcher. The CF matcher uses exact hosts only, while the MMS matcher
 * adds wildcard patterns.
 */
package image.rescale

import cloudconfig.CloudConfigManager
import cloudconfig.ImageLoaderConfig

/**
 * ===================== 图片主机注册表 =====================
 * 统一管理所有图片主机规则，使用懒加载提升性能
 */

internal object ImageHostRegistry {
    // CF CDN图片主机匹配器
    val cfMatcher: ImageHostMatcher by lazy {
        // No pattern list is passed, so only an exact host match counts as a CF URL.
        ImageHostMatcher(
            listOf(
                "cf.storefront-sg.example",         // Singapore
                "cf.storefront-co-id.example",      // Indonesia
                "cf.storefront-co-th.example",      // Thailand
                "cf.storefront-vn.example",         // Vietnam
                "cf.storefront-ph.example",         // Philippines
                "cf.storefront-tw.example",         // Taiwan
                "cf.storefront-com-my.example",     // Malaysia
                "cf.storefront-com-br.example",     // Brazil
                "cf.storefront-com-mx.example",     // Mexico
                "cf.storefront-com-co.example",     // Colombia
                "cf.storefront-cl.example"          // Chile
            )
        )
    }
    /**
     * - exactlyEqual 使用固定的 MMS 图片域名
     * - pattern      使用 supportedDomainsMmsPattern（通配规则），
     *   若远程为空，回退到 ImageLoaderConfig.default.supportedDomainsMmsPattern。
     */
    // MMS图片主机匹配器
    val mmsMatcher: ImageHostMatcher by lazy {
        // The exact MMS hosts are checked before any pattern, so they match whatever the pattern
        // list holds.
        ImageHostMatcher(
            exactlyEqual = listOf(
                "mms.img.media-cdn.example",
                "img.sp.mms.storefront-sg.example",
                "img.sp.mms.storefront-co-id.example",
                "img.sp.mms.storefront-co-th.example",
                "img.sp.mms.storefront-vn.example",
                "img.sp.mms.storefront-ph.example",
                "img.sp.mms.storefront-tw.example",
                "img.sp.mms.storefront-com-my.example",
                "img.sp.mms.storefront-com-br.example",
                "img.sp.mms.storefront-com-mx.example",
                "img.sp.mms.storefront-com-co.example",
                "img.sp.mms.storefront-cl.example",
                "img.ws.mms.storefront-sg.example",
                "img.ws.mms.storefront-co-id.example",
                "img.ws.mms.storefront-co-th.example",
                "img.ws.mms.storefront-vn.example",
                "img.ws.mms.storefront-ph.example",
                "img.ws.mms.storefront-tw.example",
                "img.ws.mms.storefront-com-my.example",
                "img.ws.mms.storefront-com-br.example",
                "img.ws.mms.storefront-com-mx.example",
                "img.ws.mms.storefront-com-co.example",
                "img.ws.mms.storefront-cl.example"
            ),
            pattern = run {
                // Read once, inside the lazy initializer, at the moment mmsMatcher is first used.
                val cloud = CloudConfigManager.config.supportedDomainsMmsPattern
                // Blank entries are dropped so that an empty or whitespace string is not turned
                // into a regex.
                val fromCloud = cloud.filter { it.isNotBlank() }
                // If nothing remains after filtering, the bundled default pattern list is used
                // instead. For example, a cloud list of "" and " " filters to empty and so selects
                // the default.
                if (fromCloud.isNotEmpty())
                    fromCloud
                else
                    ImageLoaderConfig.default.supportedDomainsMmsPattern
            }
        )
    }
}
//========================== END ==========================
