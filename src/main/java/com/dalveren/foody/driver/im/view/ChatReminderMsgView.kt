/*
 * Shows one line of reminder text in a ConstraintLayout built from the ReminderMsgItem binding.
 * The binding is inflated in the constructor, so setReminderText can be called right away.
 */
package com.dalveren.foody.driver.im.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import app.databinding.ReminderMsgItemBinding

class ChatReminderMsgView : ConstraintLayout {
    private lateinit var mBinding: ReminderMsgItemBinding


    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        inflateBinding(context)
    }

    fun setReminderText(text : CharSequence?){
        mBinding.timeText.text = text
    }

    fun inflateBinding(context: Context) {
        val inflater = LayoutInflater.from(context)
        // Attaching to this view makes the inflated layout its child, with no extra wrapper.
        mBinding =  ReminderMsgItemBinding.inflate(inflater, this, true)
    }
}
