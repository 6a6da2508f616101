/*
 * Builds one fixed-height white row of an action sheet by inflating the item layout into itself
 * and filling in the icon, title and divider from an ActionSheetItem. All binding happens once,
 * from the constructor, so a row does not change after it is created, and showing a different item
 * needs a new view.
 */
package app.actionsheet2

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem

/**
 * A single row of an action sheet dialog.
 */
internal class ActionSheetItemView(
    item: ActionSheetItem,
    showDivider: Boolean,
    context: Context
) : ConstraintLayout(context){

    /**
     * Row height and side padding are converted from 54 and 15 units to pixels. They are declared
     * above the init block, so they are already set when bindItem runs.
     */
    private val itemHeight = UnitConverter.toPixels(54f)
    private val horizontalPadding = UnitConverter.toPixels(15f)

    init {
        bindItem(item, showDivider, context)
    }

    private fun bindItem(item: ActionSheetItem?, showDivider: Boolean, context: Context) {
        LayoutInflater.from(context)
            .inflate(R.layout.action_sheet_dialog_item, this)

        setPadding(horizontalPadding, 0, horizontalPadding, 0)
        // LinearLayout params mean the row expects a LinearLayout parent. The width is full and
        // the height is fixed at itemHeight, whatever the title length.
        layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            itemHeight
        )

        this.setBackgroundColor(Color.WHITE)
        item?.let { item ->
            val ivIcon = findViewById<ImageView>(R.id.iv_icon)
            // An icon resource id of zero or below counts as no icon, so the image view is set to
            // GONE and takes no space.
            if (item.icon > 0) {
                ivIcon.visibility = View.VISIBLE
                ivIcon.setImageResource(item.icon)
            } else {
                ivIcon.visibility = View.GONE
            }
            findViewById<TextView>(R.id.tv_title).text = item.title
            findViewById<View>(R.id.divider).visibility = if (showDivider) View.VISIBLE else View.GONE
        }
    }
}
