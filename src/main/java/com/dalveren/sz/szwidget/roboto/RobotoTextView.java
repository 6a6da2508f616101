/*
 * Text view that applies a Roboto typeface, chosen from its XML attributes through
 * RobotoTypefaces, in both constructors that build it.
 */
package com.dalveren.sz.szwidget.roboto;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.font2.RobotoTypefaces;

public class RobotoTextView extends AppCompatTextView {
    /**
     * Delegates with null attributes, so applyTypeface receives null attrs.
     */
    public RobotoTextView(Context context) {
        this(context, null);
    }

    public RobotoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Skipped in the layout editor's edit mode, where the view is drawn only as a preview.
        if (!isInEditMode()) {
            RobotoTypefaces.applyTypeface(this, context, attrs);
        }
    }

    public RobotoTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            RobotoTypefaces.applyTypeface(this, context, attrs);
        }
    }
}
