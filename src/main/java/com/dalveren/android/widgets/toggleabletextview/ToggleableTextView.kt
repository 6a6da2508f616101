package com.dalveren.android.widgets.toggleabletextview

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorInt
import app.widget.toggle.ToggleableTextViewCallback
import com.dalveren.android.base.roboto.widget.RobotoTextView
import com.dalveren.android.widgets.toggleabletextview.state.ToggleState
import app.log.LoggerFacade
import res.R
import widget.toggle.ToggleSpan

/**
* Toggleable text view. Usually this is what you should use if it contains large block of text.
* Note: when collapsed, the expand hint is appended after the truncation point of the last visible line.
*/
class ToggleableTextView : RobotoTextView {
    var collapseMaxLine: Int = 3
        private set
    var ellipsisHint: String = "..."
        private set
    var toExpandHint: String = ""
        private set
    var toCollapseHint: String = ""
        private set
    var allowShowCollapseHint: Boolean = false
        private set

    @ColorInt
    var toggleTextColor: Int = 0x40_00_00_00
        private set

    /**
     * One span instance is shared by both the expand and collapse hints.
     */
    private val touchSpan by lazy { ToggleSpan(this) }

    var toggleable: Boolean = false // true if the text has at least collapseMaxLine lines
        private set

    var toggleState: ToggleState = ToggleState.COLLAPSED // indicates if current state is expanded or collapsed
        private set

    var originalText: CharSequence = ""
        private set

    var listener: ToggleableTextViewCallback = object : ToggleableTextViewCallback {}
    private var pendingRelayout: Boolean = false
    // region Constructor
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        setLinkMovement()
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    // endregion

    // region Custom toggle logic
    fun collapse() {
        // Ignored while the first measure pass is pending, since maxLines and toggleable are not
        // settled yet.
        if (ToggleState.EXPANDED == toggleState && !pendingRelayout) {
            toggleState = ToggleState.COLLAPSED
            maxLines = collapseMaxLine
            setToggleableTextInternal(originalText)
        }
    }

    fun expand() {
        if (ToggleState.COLLAPSED == toggleState && !pendingRelayout) {
            toggleState = ToggleState.EXPANDED
            maxLines = Integer.MAX_VALUE
            setToggleableTextInternal(originalText)
        }
    }
    // endregion

    /**
     * Read attributes from layout file for initial setup
     * @param context view context
     * @param attrs xml layout attributes
     */
    fun readAttributes(context: Context, attrs: AttributeSet?) {
        if (attrs == null) {
            return
        }

        context.obtainStyledAttributes(
            attrs,
            R.styleable.ToggleableTextView
        ).apply {
            collapseMaxLine = getInt(R.styleable.ToggleableTextView_collapseMaxLine, 3)
            toExpandHint = getString(R.styleable.ToggleableTextView_toExpandHint) ?: context.getString(R.string.toggleable_textview_expand_hint)
            toCollapseHint = getString(R.styleable.ToggleableTextView_toCollapseHint) ?: context.getString(R.string.toggleable_textview_collapse_hint)
            allowShowCollapseHint = getBoolean(R.styleable.ToggleableTextView_allowShowCollapseHint, false)
            ellipsisHint = getString(R.styleable.ToggleableTextView_ellipsisHint) ?: "..."
            toggleTextColor = getColor(R.styleable.ToggleableTextView_toggleTextColor, 0x40_00_00_00)
        }.recycle()
        // Applied last so the view starts in the collapsed line limit.
        maxLines = collapseMaxLine
    }

    /**
     * Set the text together with the state it should be shown in.
     * Skipped if the text equals the current original text.
     * */
    fun setTextWithState(text: CharSequence?, nextState: ToggleState) {
        if (text == originalText) {
            LoggerFacade.debug(TAG) { "setToggleableText() >>> skip due to same text" }
            return
        }
        // A null text is kept as an empty string, so null and "" never both count as the current
        // text.
        originalText = text ?: ""
        toggleState = nextState
        pendingRelayout = true
        // While pendingRelayout is set, this shows the unmodified text; hints are added in
        // onMeasure.
        setToggleableTextInternal(text)
    }

    /**
     * Toggle the current state of this view.
     */
    fun toggle2() {
        LoggerFacade.debug(TAG) { "toggle() >>> before toggleState=$toggleState" }
        // The listener is told before the state changes, and is still called when expand() or
        // collapse() ignores the request.
        when (toggleState) {
            ToggleState.COLLAPSED -> {
                listener.onExpand(this)
                expand()
            }
            ToggleState.EXPANDED -> {
                listener.onCollapse(this)
                collapse()
            }
        }
    }

    /**
     * While [pendingRelayout] is set, [toggleable], [maxLines] and the text are updated
     * together after the first measure pass, and the view is measured again.
     * */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (pendingRelayout) {
            // Cleared before rebuilding the text, because computeDisplayText returns the raw text
            // while this flag is set.
            pendingRelayout = false
            // The first measure pass used the plain text, so lineCount is the full line count
            // without hints.
            toggleable = lineCount >= collapseMaxLine
            maxLines = when (toggleState) {
                ToggleState.COLLAPSED -> collapseMaxLine
                else -> Integer.MAX_VALUE
            }
            setToggleableTextInternal(originalText)
            // The text and maxLines changed after the first pass, so the view is measured again.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    private fun setToggleableTextInternal(text: CharSequence?) {
        setText(computeDisplayText(text))
    }

    // region Ellipsize hints logic
    fun computeCollapsedText(displayText: CharSequence): CharSequence {
        // Text that already fits in collapseMaxLine lines is shown without any hint.
        if (layout.lineCount <= collapseMaxLine) {
            return displayText
        }

        // Zero-based index of the last visible line; collapseMaxLine 3 means line index 2.
        var truncatedEndPoint = layout.getLineEnd(collapseMaxLine - 1)
        val truncatedStartPoint = layout.getLineStart(collapseMaxLine - 1)
        // A line break ending the last visible line is dropped so the hint stays on that line.
        if (truncatedEndPoint > truncatedStartPoint && displayText[truncatedEndPoint - 1] == '\n') {
            truncatedEndPoint--
        }

        // We need to fill the last line with the truncated text
        var widthLeftToFill = layout.width
        val hintText = "$ellipsisHint$toExpandHint"
        val hintTextSize = paint.measureText(hintText)
        var truncatedTextSize = paint.measureText(
            displayText.subSequence(
                truncatedStartPoint,
                truncatedEndPoint
            ).toString()
        )

        // Ensure that we always have enough space for the hint text
        while (widthLeftToFill - truncatedTextSize < hintTextSize) {
            // Shrink text
            truncatedEndPoint--
            widthLeftToFill = layout.width
            truncatedTextSize = paint.measureText(
                displayText.subSequence(
                    truncatedStartPoint,
                    truncatedEndPoint
                ).toString()
            )
        }

        val truncatedText = layout.text.subSequence(0, truncatedEndPoint)
        val revisedText = SpannableStringBuilder(truncatedText)

        // Note that truncatedText may or may not contain spann text at its last char position
        revisedText.append(hintText)
        // Only toExpandHint carries the span; the ellipsis before it does not react to taps.
        revisedText.setSpan(
            touchSpan,
            revisedText.length - toExpandHint.length,
            revisedText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        LoggerFacade.debug(TAG) { "computeNewSpannableStringForCollapse() >>> Collapse\ntruncatedText=$truncatedText,\nrevisedText=$revisedText,\ntruncatedTextLength=${truncatedText.length},\nrevisedTextLength=${revisedText.length}" }
        return revisedText
    }

    fun computeExpandedText(displayText: CharSequence): CharSequence {
        // The expanded text gets a collapse hint only when allowShowCollapseHint is set.
        if (!allowShowCollapseHint) {
            return displayText
        }
        val revisedText = SpannableStringBuilder(displayText)
        revisedText.append(toCollapseHint)
        revisedText.setSpan(
            touchSpan,
            revisedText.length - toCollapseHint.length,
            revisedText.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        LoggerFacade.debug(TAG) { "computeNewSpannableStringForExpand() >>> Expand\noriginalText=$displayText,\nrevisedText=$revisedText,\nrevisedTextLength=${revisedText.length}" }
        return revisedText
    }

    fun computeDisplayText(initialText: CharSequence?): CharSequence? {
        if (initialText.isNullOrEmpty()) {
            return initialText
        }

        // Before the first layout there is nothing to measure, so the text is shown as is.
        if (layout == null || paint == null) {
            return initialText
        }

        if (pendingRelayout) {
            return initialText
        }

        return when (toggleState) {
            ToggleState.COLLAPSED -> this.computeCollapsedText(initialText)
            ToggleState.EXPANDED -> computeExpandedText(initialText)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return super.dispatchTouchEvent(event)
        }

        // Without a click listener or clickable links, touch events are not consumed
        if (!hasOnClickListeners() && !linksClickable) {
            return false
        }

        val text = text
        // Without a click listener, only touches on a ToggleSpan are handled here; all other
        // touches fall through to the parent.
        if (!hasOnClickListeners() && layout != null && text is Spanned) {
            val lineNumber = layout.getLineForVertical(event.y.toInt())
            val offset = layout.getOffsetForHorizontal(lineNumber, event.x)
            val touchedLinkSpans = text.getSpans(offset, offset, ToggleSpan::class.java)
            if (touchedLinkSpans.isEmpty()) {
                return false
            }
        }
        return super.dispatchTouchEvent(event)
    }

    // endregion

    // region Setup logic
    fun setLinkMovement() {
        // LinkMovementMethod routes taps to clickable spans in the text.
        movementMethod = LinkMovementMethod.getInstance()
    }
    // endregion

    companion object {
        private const val TAG = "ToggleableTextView"
    }
}
