/*
 * Holds one action sheet row: a title, an optional hint and an item id.
 */
package app.actionsheet

data class ActionSheetItem(var title: String = "", var hint: String? = null, val itemId: Int = 0)
