package dynamicfeatures

/**
 * Receives the install session's status (startInstall, getSessionState) from SplitInstallService; RNDynamicFeaturesModule's callbacks implement it.
 */
interface SessionStatusListener
