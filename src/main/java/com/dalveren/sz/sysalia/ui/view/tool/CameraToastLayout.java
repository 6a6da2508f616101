/*
 * Lays out a toast-style message as a fixed-size icon above white centered text, both created once
 * by initViews. Callers change only the text and whether the icon takes up space.
 */
package com.dalveren.sz.sysalia.ui.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.files.DisplayUtils;
import app.ids.DrawableRes2;

public class CameraToastLayout extends LinearLayout {
    public ImageView iconView;
    public TextView messageView;

    public CameraToastLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraToastLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final ImageView createIconView() {
        Context context = getContext();
        AppCompatImageView iconView = new AppCompatImageView(context);
        // The icon is 36dp wide by 40.5dp tall; the fractional height goes through the float
        // helper, and the (int) cast then truncates it toward zero.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(context, 36), (int) DisplayUtils.dpToPxFloat(context, 40.5f));
        lp.bottomMargin = DisplayUtils.dpToPx(context, 6);
        iconView.setBackgroundResource(DrawableRes2.toastIcon);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        iconView.setLayoutParams(lp);
        return iconView;
    }

    public final TextView createMessageView() {
        Context context = getContext();
        RobotoTextView messageView = new RobotoTextView(context);
        messageView.setGravity(17);
        // Width stays between 120dp and 300dp, so short messages still get a minimum box and long
        // ones wrap instead of widening. The 12dp side padding keeps the text off the edges.
        messageView.setMinWidth(DisplayUtils.dpToPx(context, 120));
        messageView.setMaxWidth(DisplayUtils.dpToPx(context, 300));
        messageView.setMinHeight(DisplayUtils.dpToPx(context, 16));
        messageView.setPadding(DisplayUtils.dpToPx(context, 12), 0, DisplayUtils.dpToPx(context, 12), 0);
        messageView.setTextSize(1, 14);
        messageView.setTextColor(-1);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        messageView.setLayoutParams(lp);
        return messageView;
    }

    public final void initViews() {
        setOrientation(1);
        // Gravity 1 is CENTER_HORIZONTAL, centering both children across the width in this
        // vertical stack.
        setGravity(1);
        iconView = createIconView();
        addView(iconView);
        messageView = createMessageView();
        addView(messageView);
    }

    public void setIconVisible(boolean visible) {
        // This uses GONE rather than INVISIBLE, so a hidden icon and its 6dp bottom margin free
        // their space and the message moves up.
        iconView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        messageView.setText(text);
    }
}
