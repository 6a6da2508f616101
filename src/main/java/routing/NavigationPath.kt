package routing

/**
 * A place in the app that a navigator can open, named by its URL (an app path such as
 * "/driver/wallet" or a web link). Written from its callers: they parse it from a page's string.
 */
class NavigationPath private constructor(val url: String) {

    override fun toString(): String = url

    companion object {
        /** A null string names the empty path. */
        @JvmStatic
        fun parse(url: String?): NavigationPath = NavigationPath(url.orEmpty())

        @JvmStatic
        fun fromUrl(url: String?): NavigationPath = parse(url)

        @JvmStatic
        fun fromLink(link: String?): NavigationPath = parse(link)

        /** A page of the app's React screens, by its name. */
        @JvmStatic
        fun fromName(name: String): NavigationPath = parse("rn/$name")
    }
}
