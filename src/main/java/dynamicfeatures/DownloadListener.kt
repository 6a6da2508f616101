package dynamicfeatures

/**
 * Receives the download answer (startInstall) from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface DownloadListener
