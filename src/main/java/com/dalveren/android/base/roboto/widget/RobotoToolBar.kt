/*
 * A Toolbar that restyles its title on every setTitle call, reaching the private title view
 * through reflection. It remembers which title view it last scaled and that view's unscaled size,
 * so repeated titles are scaled from the base size rather than compounding.
 */
package com.dalveren.android.base.roboto.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.dalveren.android.base.roboto.RobotoFontConfig
import app.font.FontUtils
import java.lang.reflect.Field
import logger.AppLogger

class RobotoToolBar(context: Context, attrs: AttributeSet?) : Toolbar(context, attrs) {

    companion object

    // Toolbar keeps its title view private, so it is read via reflection
    @SuppressLint("DiscouragedPrivateApi")
    private fun getTitleView(): TextView? {
        // Stays null if the field is missing, inaccessible or not a TextView, in which case
        // setTitle skips restyling.
        var result: TextView? = null
        try {
            val titleField: Field = Toolbar::class.java.getDeclaredField("mTitleTextView")
            titleField.isAccessible = true
            val title = titleField.get(this)
            if (title is TextView) result = title
        } catch (e: Exception) {
            AppLogger.error("RobotoToolBar") { "getTitleView() >>> $e" }
        }

        return result
    }

    private var scaledTitleView: TextView? = null
    private var titleBaseSize = 0f

    override fun setTitle(title: CharSequence?) {
        super.setTitle(title)

        getTitleView()?.apply {
            FontUtils.setFontStyle(this, 2)
            // For a new view, record its unscaled size; for the same view, reuse it, so 20px at
            // LARGE stays 22px on every call instead of growing to 24.2px and beyond.
            if (this !== scaledTitleView) {
                scaledTitleView = this
                titleBaseSize = textSize
            }
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                titleBaseSize * RobotoFontConfig.getScale().value
            )
        }
    }
}
