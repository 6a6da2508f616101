package dynamicfeatures

/**
 * Receives the module-init answer (requestInstall) from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface InitModulesListener
