/*
 * Abstract holder of a BadgeItem that subclasses update and read back as untyped values.
 */
package badge

abstract class BadgeItemHolder {
    @JvmField
    var item: BadgeItem? = null

    abstract fun update(value: Any?)
    abstract fun getValue(): Any?

    fun setItem(badgeItem: BadgeItem) {
        item = badgeItem
    }


}
