/*
 * Builds a vertical button with a 40dp square icon above a small white label, assembled once by
 * initViews from the constructors; the checked flag only changes how opaque the whole button is
 * drawn.
 */
package com.dalveren.sz.sysalia.ui.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.files.DisplayUtils;
import app.ids.DrawableRes2;
import app.ids.StringRes2;

import resource.ResourceUtils;

public class CameraNextBtn extends LinearLayout {
    public boolean checked;
    public ImageView iconView;
    public TextView labelView;

    public CameraNextBtn(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraNextBtn(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final ImageView createIconView() {
        Context context = getContext();
        AppCompatImageView iconView = new AppCompatImageView(context);
        // One dp of padding on every side keeps the center-cropped image slightly inside the 40dp
        // box it is given in initViews.
        int padding = DisplayUtils.dpToPx(context, 1);
        iconView.setPadding(padding, padding, padding, padding);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iconView.setImageResource(DrawableRes2.cameraNextIcon);
        return iconView;
    }

    public final TextView createLabelView() {
        Context context = getContext();
        RobotoTextView labelView = new RobotoTextView(context);
        labelView.setText(ResourceUtils.getString(StringRes2.cameraNextLabel));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so 10 means 10dp scaled by density rather than
        // raw pixels; the -1 below is opaque white.
        labelView.setTextSize(1, 10);
        labelView.setTextColor(-1);
        return labelView;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public final void initViews() {
        // Orientation 1 is vertical and gravity 17 is CENTER, so the icon sits over the label and
        // both are centered; the label gets 3dp of top margin as a gap.
        setOrientation(1);
        setGravity(17);

        iconView = createIconView();
        addView(iconView, new LinearLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 40), DisplayUtils.dpToPx(getContext(), 40)));
        labelView = createLabelView();
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        lp.topMargin = DisplayUtils.dpToPx(getContext(), 3);
        addView(labelView, lp);
    }

    public void setChecked(boolean checked) {
        // Only opacity reflects the state: fully opaque when checked, 60% when not; nothing here
        // changes the icon or the label.
        this.checked = checked;
        setAlpha(checked ? 1f : 0.6f);
    }
}
