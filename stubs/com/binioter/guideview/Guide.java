package com.binioter.guideview;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the GuideView library's guide (com.binioter:guideview is not on Maven Central): show puts the builder's
 * component on a dimmed overlay over the activity's content, below its target view; dismiss removes it. Both tell the
 * builder's visibility listener.
 */
public class Guide {
    private final GuideBuilder builder;
    private FrameLayout overlay;

    Guide(GuideBuilder builder) {
        this.builder = builder;
    }

    public void show(Activity activity) {
        if (overlay != null) return;
        ViewGroup content = activity.findViewById(android.R.id.content);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.argb(builder.alpha, 0, 0, 0));
        if (builder.component != null) {
            View view = builder.component.getView(LayoutInflater.from(activity));
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (builder.targetView != null) {
                int[] target = new int[2];
                builder.targetView.getLocationInWindow(target);
                float density = activity.getResources().getDisplayMetrics().density;
                params.leftMargin = Math.max(0, target[0] + (int) (builder.component.getXOffset() * density));
                params.topMargin = Math.max(0, target[1] + builder.targetView.getHeight()
                        + (int) (builder.component.getYOffset() * density));
            }
            overlay.addView(view, params);
        }
        if (!builder.overlayTarget) overlay.setClickable(true);
        content.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        if (builder.listener != null) builder.listener.onShown();
    }

    public void dismiss() {
        if (overlay == null) return;
        ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
        if (builder.listener != null) builder.listener.onDismiss();
    }
}
