/*
 * A font picker cell, built as a FrameLayout that inflates its binding into itself. bind() shows a
 * FontModel's text in that model's typeface and size, and setSelectedFont() swaps between the
 * normal and selected backgrounds. The nested item decoration adds spacing between cells in a
 * RecyclerView.
 */
package font.picker

import android.content.Context
import android.graphics.Rect
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ids.DrawableRes2
import com.dalveren.sz.sysalia.ui.view.fontpicker.SSZNonClippableTextView
import ui.binding.FontPickerBinding

class FontItemView(context: Context) : FrameLayout(context) {

    private val binding: FontPickerBinding =
        FontPickerBinding.inflate(LayoutInflater.from(context), this, true)

    private val fontTextView: SSZNonClippableTextView = binding.fontPickerText

    private val rootView: View = binding.root

    init {
        rootView.setBackgroundResource(DrawableRes2.fontItemBackground)
    }

    /**
     * The text size is treated as SP; when the model's size is null, FontDefaults.defaultTextSize
     * is used instead.
     */
    fun bind(data: FontModel, fontId: Int) {
        fontTextView.typeface = data.font
        fontTextView.text = data.text

        data.textSize?.let {
            fontTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, it)
        } ?: run {
            fontTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                FontDefaults.defaultTextSize
            )
        }
    }

    fun setSelectedFont(boolean: Boolean) {
        if (boolean) {
            rootView.setBackgroundResource(DrawableRes2.fontItemBackgroundSelected)
        } else {
            rootView.setBackgroundResource(DrawableRes2.fontItemBackground)
        }
    }

    /**
     * Only the right offset is set, so every positioned item, including the last, gets the same
     * space after it.
     */
    class SpaceItemDecoration(private var space: Int) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // Views with no adapter position, such as ones being removed, give NO_POSITION (-1).
            val position = parent.getChildAdapterPosition(view)

            // Add space on the right of every item that has an adapter position
            if (position >= 0) {
                outRect.right = space
            }
        }
    }
}
