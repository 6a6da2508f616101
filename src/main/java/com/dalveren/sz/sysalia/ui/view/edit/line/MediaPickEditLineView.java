/*
 * Compound view that inflates a layout holding a top line, a bottom line and a container, then
 * exposes setters for the lines' visibility and the container's size, plus a query for the
 * container's center on screen.
 */
package com.dalveren.sz.sysalia.ui.view.edit.line;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import app.ids.ResourceIds;
import app.ids.ViewIds;

public class MediaPickEditLineView extends RelativeLayout {

    public View topLine;
    public View bottomLine;
    public RelativeLayout container;

    /**
     * Passes defStyleAttr 0, so both constructors inflate the layout through initView.
     */
    public MediaPickEditLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPickEditLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context) {
        // Inflating with attachToRoot true adds the layout under this view and returns this view,
        // so the lookups below search its new children.
        View view = LayoutInflater.from(context).inflate(ResourceIds.mediaPickEditLineLayout, this, true);
        topLine = view.findViewById(ViewIds.topLine);
        bottomLine = view.findViewById(ViewIds.bottomLine);
        container = view.findViewById(ViewIds.lineContainer);
    }

    public void setContainerSize(int width, int height) {
        // The cast assumes the container sits in a RelativeLayout; width and height may be pixel
        // sizes or the MATCH_PARENT/WRAP_CONTENT constants, and setLayoutParams requests a new
        // layout.
        RelativeLayout.LayoutParams lp = (LayoutParams) container.getLayoutParams();
        lp.width = width;
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public void setTopLineVisible(boolean visible) {
        // GONE also frees the line's layout space, unlike INVISIBLE.
        topLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setBottomLineVisible(boolean visible) {
        bottomLine.setVisibility(visible ? VISIBLE : GONE);
    }

    public int[] getCenterLocation() {
        int[] location = new int[2];
        container.getLocationOnScreen(location);
        int[] out = new int[2];
        // Uses screen coordinates and integer halving: a container at (100, 200) measuring 51 by
        // 30 gives (125, 215); before measurement the sizes are 0, so the top-left corner comes
        // back.
        out[0] = location[0] + container.getMeasuredWidth() / 2;
        out[1] = location[1] + container.getMeasuredHeight() / 2;
        return out;
    }
}
