/*
 * A React Native amount input: a RelativeLayout that inflates a prefix label and an AmountEditText
 * and forwards props to them. Most setters write straight to one child. Colour strings that fail
 * to parse and null strings leave the current value. Inner text changes, typeface changes and
 * layout requests all go through requestLayout, which re-measures and places each child after the
 * current pass, aligned left or right by textAlign.
 */
package react.amountinput

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import app.databinding.AmountEditTextBinding
import app.widget.InnerTextChangedListener
import com.dalveren.foody.driver.react.viewmanager.edittext.FontFamily
import com.dalveren.foody.driver.react.viewmanager.edittext.TextAlign
import com.dalveren.foody.driver.widgets.AmountEditText
import ui.keyboard.showSoftKeyboard
import util.parseColorOrNull

class AmountInputView : RelativeLayout {
    private var textAlign = TextAlign.LEFT
    private lateinit var binding: AmountEditTextBinding

    constructor(context: Context?) : super(context) {
        initBinding()
    }

    private fun initBinding() {
        // Passing true attaches the inflated layout to this view, so its children become this
        // view's children, which requestLayout walks.
        binding = AmountEditTextBinding.inflate(LayoutInflater.from(context), this, true)
        binding.amountEditText?.setInnerTextChangedListener(object :
            InnerTextChangedListener {
            // Every text change inside the edit text triggers the manual re-layout, so right
            // alignment follows the new text width.
            override fun onInnerTextChanged() {
                requestLayout()
            }
        })
    }

    fun focusEditText() {
        this.requestFocus()
        getEditText().showSoftKeyboard()
    }

    /**
     * Besides the normal request, posts a manual pass that runs later on the UI thread. Each child
     * is measured to at most this view's width and exactly its height, then positioned by
     * textAlign.
     */
    public override fun requestLayout() {
        super.requestLayout()
        val view = this
        post {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                child.measure(
                    MeasureSpec.makeMeasureSpec(view.measuredWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(view.measuredHeight, MeasureSpec.EXACTLY)
                )
                when (view.textAlign) {
                    // Keeps the child's left and top but passes the measured width and height as
                    // the right and bottom edges. So the child spans its measured size only when
                    // left and top are 0, e.g. left 0 and width 120 gives 0 to 120.
                    TextAlign.LEFT -> child.layout(
                        child.left,
                        child.top,
                        child.measuredWidth,
                        child.measuredHeight
                    )

                    // Pins the child's right edge to this view's width: with width 300 and
                    // measured width 120 it spans 180 to 300.
                    TextAlign.RIGHT -> child.layout(
                        view.width - child.measuredWidth,
                        child.top,
                        view.width,
                        child.measuredHeight
                    )
                    else -> {}
                }
            }
        }
    }

    /**
     * Compares the name against each FontFamily value; a null or unmatched name takes
     * FontFamily.UNKNOWN. setTypeface is skipped only if the chosen constant equals -1.
     */
    fun setFontFamily(fontFamilyName: String?) {
        var fontFamilyInt = -1
        if (fontFamilyName == FontFamily.LIGHT.value) {
            fontFamilyInt = FontFamily.LIGHT.typeface
        } else if (fontFamilyName == FontFamily.REGULAR.value) {
            fontFamilyInt = FontFamily.REGULAR.typeface
        } else if (fontFamilyName == FontFamily.MEDIUM.value) {
            fontFamilyInt = FontFamily.MEDIUM.typeface
        } else if (fontFamilyName == FontFamily.BOLD.value) {
            fontFamilyInt = FontFamily.BOLD.typeface
        } else {
            fontFamilyInt = FontFamily.UNKNOWN.typeface
        }
        if (fontFamilyInt != -1) {
            setTypeface(fontFamilyInt)
        }
    }

    fun setFontSize(fontSize: Float) {
        binding.prefixText?.textSize = fontSize
        binding.amountEditText?.setTextSize(fontSize)
    }

    fun setPlaceHolderTextColor(placeHolderTextColor: String) {
        parseColorOrNull(placeHolderTextColor)?.let { placeHolderTextColor->
            binding.amountEditText?.setHintTextColor(placeHolderTextColor)
        }
    }

    fun setPrefixTextColor(prefixTextColor: String) {
        parseColorOrNull(prefixTextColor)?.let { prefixTextColor ->
            binding.prefixText?.setTextColor(prefixTextColor)
        }
    }

    fun setPrefixTextTypeface(typeface: Int) {
        binding.prefixText?.applyTypeface(typeface)
        requestLayout()
    }

    /**
     * Only the first character is used, so ",." sets ','; null or empty keeps the current
     * separator.
     */
    fun setSeparator(separatorStr: String?) {
        if (separatorStr == null || separatorStr.isEmpty()) return
        val separatorChar = separatorStr[0]
        binding.amountEditText?.setSeparator(separatorChar)
    }

    /**
     * Anything other than the RIGHT value, null included, means LEFT. Nothing is re-laid out here,
     * so the change shows on the next requestLayout.
     */
    fun setTextAlign(alignStr: String?) {
        textAlign = if (alignStr == TextAlign.RIGHT.value) TextAlign.RIGHT else TextAlign.LEFT
    }

    fun setTypeface(typeface: Int) {
        binding.amountEditText?.setTypeface(typeface)
        requestLayout()
    }

    fun setAmountText(text: String?, notify: Boolean) {
        if (text != null) {
            binding.amountEditText?.setAmountText(text, notify)
        }
    }

    fun setInnerPadding(left: Int, top: Int, right: Int, bottom: Int) {
        binding.amountEditText?.setPadding(left, top, right, bottom)
    }

    fun getEditText(): AmountEditText = binding.amountEditText

    /**
     * Only 1 turns auto-formatting on; 0 or any other number turns it off.
     */
    fun setAutoFormat(autoFormat: Int) {
        binding.amountEditText?.setAutoFormat(autoFormat == 1)
    }

    fun setCountry(country: String?) {
        if (country != null) {
            binding.amountEditText?.setCountry(country)
        }
    }

    fun setGroupCount(groupCount: Int) {
        binding.amountEditText?.setGroupCount(groupCount)
    }

    fun setKeyboardType(keyboardType: Int) {
        binding.amountEditText?.inputType = keyboardType
    }

    fun setMaxLength(maxLength: Int) {
        binding.amountEditText?.setMaxLength(maxLength)
    }

    fun setPlaceHolder(placeHolder: String) {
        binding.amountEditText?.hint = placeHolder
    }

    fun setPrefixText(prefixText: String?) {
        if (prefixText != null) {
            binding.prefixText?.text = prefixText
        }
    }

    fun setTextBackgroundColor(textBackgroundColor: Int) {
        binding.amountEditText?.setBackgroundColor(textBackgroundColor)
    }

    fun setTextColor(textColor: Int) {
        binding.amountEditText?.setTextColor(textColor)
    }
}
