/*
 * Holds one GlideModuleConfig, created lazily on first access to config.
 */
package app.imageloader5

object GlideModuleConfigHolder {
    @JvmStatic
    val config by lazy { GlideModuleConfig() }
}
