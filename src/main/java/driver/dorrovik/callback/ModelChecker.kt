/*
 * Contract for a yes-or-no test run against a PopDataModel.
 */
package driver.dorrovik.callback

import y01.PopDataModel

interface ModelChecker {
    fun check(dataModel: PopDataModel): Boolean
}
