/*
 * Builds and shows toasts that use custom views. showToastRes resolves a string resource and
 * passes it to showToast. showToast and showDebugToast both delegate to showToastWithLayout, each
 * with its own layout. That method inflates the layout, fills toast_text, applies optional text
 * gravity and a success or error icon, then shows the toast. makeToast builds a base_toast toast
 * without showing it and ignores gravity and icons.
 */
package com.dalveren.foody.driver.widgets

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.dalveren.foody.driver.my.R

object ToastUtil {

    /**
     * The caller must call show on the result. Inflation uses the passed context, while the toast
     * itself is bound to the application context.
     */
    fun makeToast(context: Context, text: String, duration: Int): Toast {
        val toast = Toast(context.applicationContext)
        toast.duration = duration
        val view = LayoutInflater.from(context).inflate(R.layout.base_toast, null)
        view.findViewById<TextView>(R.id.toast_text)?.text = text
        toast.view = view
        return toast
    }

    fun showToastRes(
        context: Context,
        @StringRes textRes: Int,
        duration: Int,
        icon: ToastIconType? = null,
        gravity: Int = Gravity.CENTER,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        val text = context.getString(textRes)
        showToast(context, text, duration, icon, gravity, xOffset, yOffset)
    }

    fun showToast(
        ctx: Context,
        text: String,
        duration: Int = Toast.LENGTH_SHORT,
        icon: ToastIconType? = null,
        gravity: Int = Gravity.CENTER,
        xOffset: Int = 0,
        yOffset: Int = 0,
        textGravity: Int? = null
    ) {
        showToastWithLayout(ctx, R.layout.base_toast, text, duration, icon, gravity, xOffset, yOffset, textGravity)
    }

    fun showDebugToast(
        ctx: Context,
        text: String,
        duration: Int,
        icon: ToastIconType? = null,
        gravity: Int = Gravity.CENTER,
        xOffset: Int = 0,
        yOffset: Int = 0
    ) {
        showToastWithLayout(ctx, R.layout.debug_toast, text, duration, icon, gravity, xOffset, yOffset)
    }

    fun showToastWithLayout(
        context: Context,
        @LayoutRes layoutRes: Int,
        text: String,
        duration: Int,
        icon: ToastIconType?,
        gravity: Int,
        xOffset: Int,
        yOffset: Int,
        textGravity: Int? = null
    ) {
        val toast = Toast(context.applicationContext)
        toast.duration = duration
        toast.setGravity(gravity, xOffset, yOffset)
        val inflater = LayoutInflater.from(context.applicationContext)
        val view = inflater.inflate(layoutRes, null)

        val textView = view.findViewById<TextView>(R.id.toast_text)
        // Because of the ?. calls, a layout without toast_text still shows, just with no text.
        textView?.text = text
        textGravity?.let {
            textView?.gravity = textGravity
        }
        // Only SUCCESS and ERROR map to drawables. A null icon sets no image and leaves toast_icon
        // at the visibility set in its layout.
        val iconRes = when (icon) {
            ToastIconType.SUCCESS -> R.drawable.icon_toast_success
            ToastIconType.ERROR -> R.drawable.icon_toast_error
            else -> null
        }
        // chỉ hiện icon khi layout có icon
        iconRes?.let {
            view.findViewById<ImageView>(R.id.toast_icon)
                ?.apply {
                    visibility = View.VISIBLE
                    setImageResource(iconRes)
                }
        }
        toast.view = view
        toast.show()
    }

    /**
     * Selects which drawable showToastWithLayout puts into the toast_icon view.
     */
    enum class ToastIconType {
        SUCCESS,
        ERROR
    }
}
