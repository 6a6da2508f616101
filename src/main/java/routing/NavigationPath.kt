package routing

/**
 * A place in the app that a navigator can open, named by its URL (an app path such as
 * "/driver/wallet" or a web link), and the route type that opens it (0: the first that takes it).
 * Written from its callers: they parse it from a page's string.
 */
class NavigationPath private constructor(val url: String, val type: Int) {

    override fun toString(): String = url

    companion object {
        /** Route types: React Native pages, native pages (by deep link), web pages. */
        const val TYPE_REACT_NATIVE = 1
        const val TYPE_NATIVE = 2
        const val TYPE_WEB = 3

        /** A null string names the empty path; a web link (http/https) is opened by the web routes. */
        @JvmStatic
        fun parse(url: String?): NavigationPath {
            val link = url.orEmpty()
            val web = link.startsWith("http://", true) || link.startsWith("https://", true)
            return NavigationPath(link, if (web) TYPE_WEB else 0)
        }

        /** [url] opened by the routes of [type] (as a page's pathType names it); 0 lets the link decide. */
        @JvmStatic
        fun parse(url: String?, type: Int): NavigationPath =
            if (type == 0) parse(url) else NavigationPath(url.orEmpty(), type)

        @JvmStatic
        fun fromUrl(url: String?): NavigationPath = parse(url)

        @JvmStatic
        fun fromLink(link: String?): NavigationPath = parse(link)

        /** A page of the app's React screens, by its name. */
        @JvmStatic
        fun fromName(name: String): NavigationPath = parse("rn/$name")
    }
}
