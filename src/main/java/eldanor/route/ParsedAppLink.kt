package eldanor.route

/**
 * RN 跳转路由，解析后的结果
 */
class ParsedAppLink(
    val type: Int,  // appLink 类型：RN or Native
    val activityPath: String,   // appLink 对应的 activityPath
    val params: Map<String, String>,    // appLink 对应的 query params
) {
    companion object {}

    /**
     * A type of 0 means parseType found no RN or Native segment.
     */
    fun isValid() = type != 0
}
