package splitinstall

/**
 * The base of SplitInstallManager, the holder of the app's SplitInstallService.
 */
abstract class SplitInstallBase
