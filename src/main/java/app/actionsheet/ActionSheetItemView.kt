/*
 * Inflates one action sheet row into itself on construction and fills in the title, a hint and a
 * bottom divider from the given item. The hint shows only when the bridge country is COUNTRY_VN,
 * the user has the driver role and the item's hint is non-null; in every other case it is GONE.
 */
package app.actionsheet

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalveren.calneria.Country

import calneria.call.InAppCallManager

class ActionSheetItemView constructor(
    actionSheetItem: ActionSheetItem,
    showDivider: Boolean,
    context: Context
) : ConstraintLayout(context) {
    init {
        bind(actionSheetItem, showDivider, context)
    }

    val itemHeight = 54f.dpToPx()
    val titleMargin = 15f.dpToPx()

    private fun bind(actionSheetItem: ActionSheetItem?, showDivider: Boolean, context: Context) {
        LayoutInflater.from(context).inflate(R.layout.dialog_action_sheet_item2, this)
        setBackgroundColor(Color.WHITE)
        actionSheetItem?.let {
            findViewById<TextView>(R.id.tv_left).text = it.title
            val hintView = findViewById<TextView>(R.id.tv_hint)
            hintView.visibility =
                if (!InAppCallManager.bridge.country.equals(Country.COUNTRY_VN) || !InAppCallUtils.isDriverRole() || it.hint == null) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            // A null hint gives empty text rather than leaving the layout's default text.
            hintView.text = it.hint ?: ""
            findViewById<View>(R.id.divider).visibility = if (showDivider) View.VISIBLE else View.GONE
        }
    }
}
