/*
 * This callback receives a boolean visibility state through onVisibilityChanged.
 */
package app.visibility

interface VisibilityListener {

    fun onVisibilityChanged(isVisible: Boolean)
}
