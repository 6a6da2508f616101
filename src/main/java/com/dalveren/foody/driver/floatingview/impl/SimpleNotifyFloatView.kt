/*
 * Shows a notification card inflated from a data-bound layout and sized by the base class's layout
 * params. bind sets the data as the binding's model.
 */
package com.dalveren.foody.driver.floatingview.impl

import android.content.Context
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.dalveren.foody.driver.floatingview.base.BaseFloatingView
import com.dalveren.foody.driver.my.R
import app.databinding.TitleTextBinding
import notifyclick.NotifyData

class SimpleNotifyFloatView(private val context:Context) : BaseFloatingView<NotifyData>() {

    /**
     * Set only by show, so calling bind before show throws for an uninitialized property.
     */
    private lateinit var mDataBinding : TitleTextBinding

    override fun show() {
        mDataBinding = DataBindingUtil.inflate(
            LayoutInflater.from(context), R.layout.simple_notify_layout, null, false
        )
        currentView = mDataBinding.root
        currentView?.layoutParams = createLayoutParams()
    }

    override fun onResumed() {

    }

    override fun bind(data: NotifyData) {
        mDataBinding.model = data
    }
}
