/*
 * Builds one bottom-bar entry from an inflated layout holding an icon and a text label. The
 * setters switch the label between a single title that is ellipsized and shrunk to fit, and a
 * scrolling marquee line. setUsableInUI dims both parts together.
 */
package app.media.template;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.widget.SSZMarqueeTextView;

import app.files.DisplayUtils;
import app.ids.ResourceIds;
import app.ids.ViewIds;
import app.res.ResourceUtils;
import app.ui2.TextFitUtils;

public class BottomBarItemView extends LinearLayout {

    public ImageView icon;
    public SSZMarqueeTextView text;

    public BottomBarItemView(Context context) {
        this(context, null);
    }

    public BottomBarItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomBarItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The layout is attached to this view (attachToRoot is true), so the returned root is this
     * view. icon and text stay null until this runs, which every constructor does.
     */
    public final void initView(Context context) {
        View rootView = LayoutInflater
            .from(context).inflate(ResourceIds.coverBottomBarItem, this, true);
        icon = rootView.findViewById(ViewIds.coverBottomBarItemIcon);
        text = rootView.findViewById(ViewIds.coverBottomBarItemText);
    }

    public void setIconAndTitle(int iconResId, int titleResId) {
        // The fading edge is turned off because this mode ellipsizes at the end.
        // setContentAsMarquee turns it back on, so each mode's setter must run again when the mode
        // changes.
        text.setHorizontalFadingEdgeEnabled(false);
        text.setEllipsize(TextUtils.TruncateAt.END);
        icon.setImageDrawable(ResourceUtils.getDrawable(iconResId));
        text.setText(ResourceUtils.getString(titleResId));
        // The fit width is 45dp converted to pixels for the current display. The last argument is
        // 1 here and in setContent, and 2 in setCompactStyle.
        TextFitUtils.shrinkTextToFit(text, DisplayUtils.dp2px(this.getContext(), 45), 1);
    }

    public void setCompactStyle() {
        text.setTextSize(10);
        TextFitUtils.shrinkTextToFit(text, DisplayUtils.dp2px(this.getContext(), 45), 2);
    }

    public void setIcon(int iconResId) {
        icon.setImageDrawable(ResourceUtils.getDrawable(iconResId));
    }

    public void setContent(int titleResId) {
        text.setEllipsize(TextUtils.TruncateAt.END);
        text.setText(ResourceUtils.getString(titleResId));
        TextFitUtils.shrinkTextToFit(text, DisplayUtils.dp2px(this.getContext(), 45), 1);
    }

    public void setContentAsMarquee(String str) {
        text.setHorizontalFadingEdgeEnabled(true);
        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        text.setSingleLine(true);
        text.setText(str);
    }

    public void setUsableInUI(boolean isUsable) {
        text.setAlpha(isUsable ? 1.0f : 0.5f);
        // The label takes a float alpha from 0 to 1, while ImageView.setAlpha(int) takes 0 to 255.
        // So 128 roughly matches the label's 0.5f dimming.
        icon.setAlpha(isUsable ? 255 : 128);
    }

}
