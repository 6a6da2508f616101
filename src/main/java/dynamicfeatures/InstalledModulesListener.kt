package dynamicfeatures

/**
 * Receives the module-status answer (getInstalledModules / getDFModuleStatus) from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface InstalledModulesListener
