/*
 * Builds one row of an action sheet. On construction it inflates the item layout into itself, sets
 * a full-width height and a white background, and then fills in the title and shows or hides the
 * divider from the given item.
 */
package driver.dorrovik.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.actionsheet2.UnitConverter
import com.dalveren.foody.driver.my.R
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem

class ActionSheetItemView(
    actionSheetItem: ActionSheetItem,
    isBottom: Boolean,
    context: Context
) : ConstraintLayout(
    context
) {
    /**
     * Declared above init so it is already set when bindItem reads it, because property
     * initializers and init blocks run in source order.
     */
    private val itemHeight = UnitConverter.toPixels(44f)
    private fun bindItem(actionSheetItem: ActionSheetItem?, isBottom: Boolean, context: Context?) {
        LayoutInflater.from(context).inflate(R.layout.order_list_dialog_item, this)
        layoutParams =
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight)
        setBackgroundColor(Color.WHITE)
        // A null item keeps the inflated layout's own title and divider.
        if (actionSheetItem == null) {
            return
        }
        findViewById<View>(R.id.tv_title).let {
            (it as TextView).text = actionSheetItem.title
        }
        findViewById<View>(R.id.divider).let {
            it.visibility = if (isBottom) VISIBLE else GONE
        }

    }

    init {
        bindItem(actionSheetItem, isBottom, context)
    }
}
