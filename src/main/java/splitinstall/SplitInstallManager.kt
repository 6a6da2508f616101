package splitinstall

object SplitInstallManager : SplitInstallBase() {
    /**
     * Reading before it is set throws UninitializedPropertyAccessException; only this module can
     * set it.
     */
    lateinit var provider: SplitInstallService
        internal set
}
