package splitinstall

object SplitInstallManager : SplitInstallBase() {
    /**
     * The split-install service every DynamicFeatures call goes to: the store's stand-in
     * ([StoreSplitInstallService], stubs/); only this module can replace it.
     */
    var provider: SplitInstallService = StoreSplitInstallService()
        internal set
}
