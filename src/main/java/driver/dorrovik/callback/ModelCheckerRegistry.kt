package driver.dorrovik.callback

/**
 * 保存用于检查 PopDataModel 有效性的检查器
 */

object ModelCheckerRegistry {
    /**
     * Holds one global checker. Null until assigned, and the last assignment wins.
     */
    var checker: ModelChecker? = null
}
