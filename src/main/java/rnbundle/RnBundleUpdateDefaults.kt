package rnbundle

/** The RN bundle update config used until the remote config names one. */
object RnBundleUpdateDefaults {
    val instance: RnBundleUpdateDefaults get() = this

    fun defaultConfig(): RnBundleUpdateConfig = RnBundleUpdateConfig()
}
