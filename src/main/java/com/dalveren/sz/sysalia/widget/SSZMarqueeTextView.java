/*
 * Keeps a text view's marquee scrolling by reporting itself as always focused and putting itself
 * into the selected state. The superclass focus handlers run only for gains, so focus and
 * window-focus losses are never passed on to them.
 */
package com.dalveren.sz.sysalia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

public class SSZMarqueeTextView extends RobotoTextView {

    public SSZMarqueeTextView(Context context) {
        this(context, null);
    }

    public SSZMarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSZMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSelected(true); // selected state lets the marquee run
    }

    @Override
    public boolean isFocused() {
        // TextView consults focus when deciding whether to run a marquee; always answering true
        // lets it scroll without real focus.
        return true;
    }

    @Override
    public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        if (focused) {
            super.onFocusChanged(focused, direction, previouslyFocusedRect);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (hasWindowFocus) {
            super.onWindowFocusChanged(hasWindowFocus);
        }
    }
}
