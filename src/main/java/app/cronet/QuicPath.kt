package app.cronet

import yc.c_2

/**
 * The Kotlin property path is bound to the pathRules key. Ports are kept as strings.
 */
data class QuicPath(
    @c_2("host")
    val host: String,

    @c_2("port")
    val port: String,

    @c_2("altPort")
    val altPort: String,

    @c_2("pathRules")
    val path: List<String>
)
