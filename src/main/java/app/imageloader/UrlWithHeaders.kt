/*
 * Holds a URL plus optional headers, which are copied at construction; getHeaders returns null
 * when no headers were given.
 */
package app.imageloader

class UrlWithHeaders(val url: String, headers: Map<String, String>?) {
    private var headerMap: HashMap<String, String>? = null

    init {
        if (headers != null) {
            this.headerMap = HashMap(headers)
        }
    }

    fun getHeaders(): Map<String, String>? = headerMap
}
