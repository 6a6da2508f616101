/*
 * Single-method callback receiving a PopDataModel, so a lambda can implement it.
 */
package driver.dorrovik.callback

import y01.PopDataModel

fun interface DataCallback {
    fun accept(dataModel: PopDataModel)
}
