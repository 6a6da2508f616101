/*
 * Contract for receiving a menu action identified by an integer menu type.
 */
package app.menu

interface MenuActionListener {
    fun onMenuAction(menuType: Int)
}
