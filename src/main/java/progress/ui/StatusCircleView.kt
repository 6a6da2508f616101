/*
 * A FrameLayout that overlays a text label or an icon on a circular progress view, all inflated
 * from CircleProgressBarBinding. init reads five styled attributes into the fields and then pushes
 * them through the public setters. Progress, colour and stroke setters forward straight to the
 * circle view. The text and icon share one slot: setText shows the text and hides the icon, and
 * setIconType does the reverse.
 */
package progress.ui

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import app.databinding.CircleProgressBarBinding
import app.flags.StyleableAttrIds
import com.dalveren.foody.driver.my.R

class StatusCircleView : FrameLayout {

    private lateinit var binding: CircleProgressBarBinding

    private var text: String = ""
    private var iconType: Int = 0
    /**
     * These initial values act as fallbacks when the matching attribute is missing from XML.
     */
    private var textColor: Int = resources.getColor(R.color.circle_progress_bar_text_color)
    private var textSize: Float = resources.getDimension(R.dimen.sp_12)
    private var textStyle: Int = 2

    constructor(context: Context) : super(context) {
        init(null, 0)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs, 0)
    }

    private fun init(attrs: AttributeSet?, defStyle: Int) {
        // Inflation must come first, because the setters called below reach the views through
        // binding.
        binding = CircleProgressBarBinding.inflate(LayoutInflater.from(context), this, true)
        val array = context.obtainStyledAttributes(
            attrs,
            StyleableAttrIds.circleProgressBar,
            defStyle, 0
        )

        // The indices are positional and must follow the order of the attrs in
        // StyleableAttrIds.circleProgressBar.
        text = array.getString(0) ?: ""
        textColor = array.getColor(1, textColor)
        textSize = array.getDimension(2, textSize)
        textStyle = array.getInt(3, textStyle)
        iconType = array.getInt(4, iconType)

        // setIconType runs last, so a recognised icon type hides the label that setText just
        // showed.
        setText(text)
        binding.textView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        setTextColor(textColor)
        setTypeface(textStyle)
        setIconType(iconType)
        // The TypedArray must be recycled after the last read.
        array.recycle()
    }

    /**
     * Only a type that maps to a drawable changes anything. Any other value, such as 0, leaves
     * whatever is currently shown; calling setText switches back to the label.
     */
    fun setIconType(iconType: Int) {
        getIconResource(iconType)?.let {
            binding.iconView?.visibility = View.VISIBLE
            binding.textView?.visibility = View.INVISIBLE
            binding.iconView?.setImageResource(it)
        }
    }

    private fun getIconResource(iconType: Int): Int? {
        // Type 1 is the only value mapped here.
        return when (iconType) {
            1 -> R.drawable.icon_incentives_success
            else -> null
        }
    }

    fun setText(text: String) {
        binding.textView?.text = text
        binding.textView?.visibility = View.VISIBLE
        binding.iconView?.visibility = View.INVISIBLE
    }

    fun setAnimationDuration(value: Int) {
        binding.circleView?.setAnimationDuration(value)
    }

    fun setCircleLineBackColor(value: Int) {
        binding.circleView?.setCircleLineBackColor(value)
    }

    fun setCircleLineCompleteColor(value: Int) {
        binding.circleView?.setCircleLineCompleteColor(value)
    }

    fun setCircleLineFrontColor(value: Int) {
        binding.circleView?.setCircleLineFrontColor(value)
    }

    /**
     * The value is forwarded as-is to the circle view, which handles its range and any animation.
     */
    fun setProgress(value: Int) {
        binding.circleView?.setProgress(value)
    }

    fun setStrokeWidth(value: Float) {
        binding.circleView?.setStrokeWidth(value)
    }

    fun setTextColor(@ColorInt value: Int) {
        binding.textView?.setTextColor(value)
    }

    /**
     * The TextView.textSize property takes scaled-pixel units. By contrast, init applies the
     * attribute size in raw pixels.
     */
    fun setTextSize(value: Float) {
        binding.textView?.textSize = value
    }

    fun setTypeface(value: Int) {
        binding.textView?.applyTypeface(value)
    }
}
