package highlighter;

import android.content.Context;
import android.text.method.KeyListener;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The highlight text field's base: an EditText that can be made read-only (setEditable) and whose
 * text shrinks to fit the auto-size bounds (max width / height in px; 0 = no bound).
 */
public class BaseHighlightEditText extends AppCompatEditText {
    private KeyListener savedKeyListener;
    private int autoSizeMaxWidth;
    private int autoSizeMaxHeight;

    public BaseHighlightEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEditable(boolean editable) {
        if (editable) {
            if (savedKeyListener != null) {
                setKeyListener(savedKeyListener);
            }
        } else if (getKeyListener() != null) {
            savedKeyListener = getKeyListener();
            setKeyListener(null);
        }
    }

    public void setAutoSizeMaxWidth(int px) {
        autoSizeMaxWidth = px;
        fitText();
    }

    public void setAutoSizeMaxHeight(int px) {
        autoSizeMaxHeight = px;
        fitText();
    }

    /** Lowers the text size by 1 px until the text fits the bounds (or reaches 8 px). */
    protected void fitText() {
        if (autoSizeMaxWidth <= 0 && autoSizeMaxHeight <= 0) {
            return;
        }
        float size = getTextSize();
        int unbounded = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        while (size > 8f) {
            measure(unbounded, unbounded);
            boolean widthOk = autoSizeMaxWidth <= 0 || getMeasuredWidth() <= autoSizeMaxWidth;
            boolean heightOk = autoSizeMaxHeight <= 0 || getMeasuredHeight() <= autoSizeMaxHeight;
            if (widthOk && heightOk) {
                break;
            }
            size -= 1f;
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        requestLayout();
    }

    /** Drops what the field holds on to; the view is not used afterwards. */
    public void release() {
        savedKeyListener = null;
        clearFocus();
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
    }
}
