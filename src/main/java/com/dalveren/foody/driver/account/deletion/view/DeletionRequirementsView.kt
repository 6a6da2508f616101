/*
 * Renders a numbered vertical list of deletion requirements, inflating one row per item with its
 * position and content text.
 */
package com.dalveren.foody.driver.account.deletion.view

import accountdelete.DeletionRequirementsUiStates
import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dalveren.foody.driver.my.R
import app.databinding.DeletionRequirementItemBinding

class DeletionRequirementsView : LinearLayout {
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    /**
     * Rows are appended after any existing children; an empty list adds none.
     */
    fun setData(list: List<DeletionRequirementsUiStates>) {
        list.forEachIndexed { index, item ->
            val contentView =
                LayoutInflater.from(context).inflate(R.layout.deletion_requirement_item, this, false)

            val binding = DeletionRequirementItemBinding.bind(contentView)
            // Numbers start at 1, so the item at index 0 shows "1".
            binding.tvIndex.text = (index + 1).toString()
            // Setting LinkMovementMethod lets link spans in the content respond to taps.
            binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
            binding.tvContent.text = item.requirementContents
            addView(contentView)
        }
    }

    fun initView(context: Context) {
        orientation = VERTICAL
    }
}
