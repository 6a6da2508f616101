package com.dalveren.sz.sysalia.widget.tips;

import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A text tip shown next to a view (the magic recommendation pops): a rounded, coloured text in a
 * popup above or below the view, aligned to its start, centre or end, hidden on click or after a
 * delay when asked.
 */
public class SSZViewTooltip {

    public enum Position { LEFT, RIGHT, TOP, BOTTOM }

    public enum ALIGN { START, CENTER, END }

    private final View anchor;
    private boolean autoHide;
    private long autoHideMillis;
    private boolean clickToHide;
    private int corner;
    private int arrowWidth;
    private int arrowHeight;
    private boolean withShadow = true;
    private final int[] padding = new int[4];
    private final int[] margin = new int[4];
    private Position position = Position.TOP;
    private ALIGN align = ALIGN.CENTER;
    private CharSequence text;
    private int color = 0xFF000000;

    private SSZViewTooltip(View anchor) {
        this.anchor = anchor;
    }

    public static SSZViewTooltip on(View view) {
        return new SSZViewTooltip(view);
    }

    public SSZViewTooltip autoHide(boolean autoHide, long millis) {
        this.autoHide = autoHide;
        this.autoHideMillis = millis;
        return this;
    }

    public SSZViewTooltip clickToHide(boolean clickToHide) {
        this.clickToHide = clickToHide;
        return this;
    }

    public SSZViewTooltip corner(int corner) {
        this.corner = corner;
        return this;
    }

    public SSZViewTooltip arrowWidth(int width) {
        this.arrowWidth = width;
        return this;
    }

    public SSZViewTooltip arrowHeight(int height) {
        this.arrowHeight = height;
        return this;
    }

    public SSZViewTooltip withShadow(boolean withShadow) {
        this.withShadow = withShadow;
        return this;
    }

    public SSZViewTooltip padding(int left, int top, int right, int bottom) {
        padding[0] = left;
        padding[1] = top;
        padding[2] = right;
        padding[3] = bottom;
        return this;
    }

    public SSZViewTooltip margin(int left, int top, int right, int bottom) {
        margin[0] = left;
        margin[1] = top;
        margin[2] = right;
        margin[3] = bottom;
        return this;
    }

    public SSZViewTooltip position(Position position) {
        this.position = position;
        return this;
    }

    public SSZViewTooltip align(ALIGN align) {
        this.align = align;
        return this;
    }

    public SSZViewTooltip text(CharSequence text) {
        this.text = text;
        return this;
    }

    public SSZViewTooltip color(int color) {
        this.color = color;
        return this;
    }

    /** Settles the settings; the tip is made on show(). */
    public SSZViewTooltip prepare() {
        return this;
    }

    public TooltipView show() {
        TextView textView = new TextView(anchor.getContext());
        textView.setText(text);
        textView.setTextColor(0xFFFFFFFF);
        textView.setPadding(padding[0], padding[1], padding[2], padding[3]);
        GradientDrawable background = new GradientDrawable();
        background.setColor(color);
        background.setCornerRadius(corner);
        textView.setBackground(background);
        if (withShadow) {
            textView.setElevation(arrowHeight);
        }
        TooltipView tooltip = new TooltipView(textView);
        if (clickToHide) {
            textView.setOnClickListener(v -> tooltip.close());
        }
        textView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int width = textView.getMeasuredWidth();
        int height = textView.getMeasuredHeight();
        int x;
        if (align == ALIGN.START) {
            x = margin[0];
        } else if (align == ALIGN.END) {
            x = anchor.getWidth() - width - margin[2];
        } else {
            x = (anchor.getWidth() - width) / 2;
        }
        int y;
        if (position == Position.TOP) {
            y = -anchor.getHeight() - height - arrowHeight - margin[3];
        } else {
            y = arrowHeight + margin[1];
        }
        tooltip.popup.showAsDropDown(anchor, x, y, Gravity.START);
        if (autoHide) {
            tooltip.handler.postDelayed(tooltip::close, autoHideMillis);
        }
        return tooltip;
    }

    /** A shown tip. */
    public static class TooltipView {
        final PopupWindow popup;
        final Handler handler = new Handler(Looper.getMainLooper());

        TooltipView(View content) {
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        public void close() {
            handler.removeCallbacksAndMessages(null);
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }

        public void closeNow() {
            close();
        }
    }
}
