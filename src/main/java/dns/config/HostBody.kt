package dns.config

import yc.c_2

/**
 * host is required, while info is nullable and may be absent.
 */
data class HostBody(
    @c_2("host")
    val host: String,
    @c_2("info")
    val info: Info?,
)
