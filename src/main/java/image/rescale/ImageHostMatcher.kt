/*
 * Decides whether an image URL's host belongs to a configured host set. Exact hosts are checked
 * first through a lazily built hash set. Optional wildcard patterns are then tried as regexes.
 */
package image.rescale

import android.net.Uri

/**
 * ===================== 通用匹配器 =====================
 * @property exactlyEqual 精确匹配的主机名列表
 * @property pattern 支持通配符(*)匹配的主机名列表,可以为null
 */

class ImageHostMatcher(
    private val exactlyEqual: List<String>,
    private val pattern: List<String>? = null
) {

    // 将精确匹配的主机名转换为HashSet，提高查找性能
    private val exactHostSet: HashSet<String> by lazy {
        exactlyEqual.toHashSet()
    }

    val hostSet: Set<String>
        get() = exactHostSet

    /**
     * 判断给定的图片URL是否匹配当前主机规则
     * 1. 先尝试精确匹配
     * 2. 若pattern不为空，再尝试通配符匹配
     *
     * @param imageUrl 需要检查的图片URL
     * @return 如果URL匹配返回true，否则返回false
     */
    fun matchesHost(imageUrl: String): Boolean {
        // Only "*" is rewritten, so other regex characters keep their meaning. For example,
        // "*.mms.example" becomes ".*.mms.example", where each "." matches any character. A parse
        // or regex error is caught and treated as no match.
        return try {
            val host = Uri.parse(imageUrl).host ?: ""

            // 1. 精确匹配
            if (hostSet.contains(host)) {
                return true
            }

            // 2. 通配符匹配
            pattern?.any { hostPattern ->
                // 将通配符*转换为正则表达式的.*，实现通配符匹配
                hostPattern.replace("*", ".*").toRegex().matches(host)
            } ?: false
        } catch (e: Exception) {
            // 解析URL失败或其他异常，返回false
            false
        }
    }
}
//========================== END ==========================
