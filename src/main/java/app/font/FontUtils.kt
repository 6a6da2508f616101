package app.font

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import app.font2.RobotoTypefaces

/**
 * The app's Roboto typefaces (app.font2.RobotoTypefaces) in the forms the widgets call.
 */
object FontUtils {

    @JvmStatic
    fun applyFromAttributes(textView: TextView, context: Context, attrs: AttributeSet?) =
        RobotoTypefaces.applyTypeface(textView, context, attrs)

    @JvmStatic
    fun getTypeface(context: Context, fontStyle: Int): Typeface = RobotoTypefaces.getCachedTypeface(context, fontStyle)

    @JvmStatic
    fun setFontStyle(textView: TextView, fontStyle: Int) =
        RobotoTypefaces.setTypefaceWithFlags(textView, getTypeface(textView.context, fontStyle))
}
