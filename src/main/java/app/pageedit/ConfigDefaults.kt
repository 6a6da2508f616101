/*
 * Process-wide object that exposes a max count of 3 through a getter.
 */
package app.pageedit

object ConfigDefaults {
    private var maxCount = 3

    fun getMaxCount(): Int {
        return maxCount
    }
}
