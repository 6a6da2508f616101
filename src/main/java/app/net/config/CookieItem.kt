package app.net.config

/** A cookie the core-server connection carries (AppRuntimeConfig.cookies). */
data class CookieItem(val name: String, val value: String)
