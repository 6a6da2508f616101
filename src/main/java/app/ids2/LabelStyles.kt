/*
 * Extension functions that style a RobotoTextView as an order tag: the shared label background, a
 * service icon at the start with a 4 dp gap, the caller's text, and then bold 12 sp text in a tag
 * colour. Each style* function runs the same steps and differs only in its icon and colour.
 * applyTextStyle is the common last step, and OrderLabelView's own label variants use it as well.
 */
package app.ids2

import android.graphics.Typeface
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.foody.driver.my.R
import util.DensityUtils

fun RobotoTextView.styleSpxInstant(txt: String) {
    setBackgroundResource(R.drawable.bg_order_label)

    // The icon goes only in the start (left) slot, and the zeros leave top, right and bottom
    // empty. Intrinsic bounds draw the icon at its own size.
    setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.icon_spx_instant,
        0, 0, 0
    )
    // compoundDrawablePadding takes pixels, so the dp amount goes through DensityUtils.dpToPx
    // first.
    compoundDrawablePadding = DensityUtils.dpToPx(this.context, 4)
    text = txt

    applyTextStyle(R.color.chat_spx_tag_bg_color, Typeface.BOLD)
}

fun RobotoTextView.styleSpxShopee(txt: String) {
    setBackgroundResource(R.drawable.bg_order_label)

    setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.icon_spx_shopee,
        0, 0, 0
    )
    compoundDrawablePadding = DensityUtils.dpToPx(this.context, 4)
    text = txt

    applyTextStyle(R.color.chat_spx_tag_bg_color, Typeface.BOLD)
}

fun RobotoTextView.styleSpxWarehouse(txt: String) {
    setBackgroundResource(R.drawable.bg_order_label)

    setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.icon_spx_warehouse,
        0, 0, 0
    )
    compoundDrawablePadding = DensityUtils.dpToPx(this.context, 4)
    text = txt

    applyTextStyle(R.color.chat_spx_tag_bg_color, Typeface.BOLD)
}

fun RobotoTextView.styleSpxMulti(txt: String) {
    setBackgroundResource(R.drawable.bg_order_label)

    setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.icon_spx_multi,
        0, 0, 0
    )
    compoundDrawablePadding = DensityUtils.dpToPx(this.context, 4)
    text = txt

    applyTextStyle(R.color.chat_spx_tag_bg_color, Typeface.BOLD)
}

/**
 * Produces the same view as styleSpxShopee. setLabel keeps the two as separate entry points for
 * different label types.
 */
fun RobotoTextView.styleSpxShopeeTag(txt: String) {
    setBackgroundResource(R.drawable.bg_order_label)

    setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.icon_spx_shopee,
        0, 0, 0
    )

    compoundDrawablePadding =
        DensityUtils.dpToPx(this.context, 4)

    text = txt

    applyTextStyle(
        R.color.chat_spx_tag_bg_color,
        Typeface.BOLD
    )
}

fun RobotoTextView.styleFood(txt: String) {
    setBackgroundResource(R.drawable.bg_order_label)

    setCompoundDrawablesWithIntrinsicBounds(
        R.drawable.icon_food,
        0, 0, 0
    )
    compoundDrawablePadding = DensityUtils.dpToPx(this.context, 4)
    text = txt

    applyTextStyle(R.color.chat_food_order_tag_bg_color, Typeface.BOLD)
}

fun RobotoTextView.applyTextStyle(colorRes: Int, typefaceStyle: Int) {
    setTextColor(resources.getColor(colorRes))
    applyTypeface(typefaceStyle)
    // A float textSize is read by TextView as sp, but lineHeight takes pixels, which is why only
    // the 14 is passed through dpToPx.
    this.textSize = 12f
    lineHeight = DensityUtils.dpToPx(this.context, 14)
}
