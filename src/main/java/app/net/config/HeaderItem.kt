package app.net.config

/** A header the core-server connection carries (AppRuntimeConfig.headers). */
data class HeaderItem(val name: String, val value: String)
