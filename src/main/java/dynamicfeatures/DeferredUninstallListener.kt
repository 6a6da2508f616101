package dynamicfeatures

/**
 * Receives the deferred-uninstall answer from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface DeferredUninstallListener
