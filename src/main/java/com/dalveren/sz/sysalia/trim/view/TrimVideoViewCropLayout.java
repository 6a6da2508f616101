/*
 * Shows a chosen rectangle of a larger child view, scaled to fit the space the parent offers.
 * Until applyCrop is called it behaves as an ordinary FrameLayout. After that, onMeasure sizes the
 * view to the rectangle's aspect ratio and measures each child at the full content size, scaled by
 * the same factor. It then scrolls so the rectangle's corner sits at the view origin, and onLayout
 * places children at 0,0 so the scroll is the only offset.
 */
package com.dalveren.sz.sysalia.trim.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.trim.data.SerializableRect;

public class TrimVideoViewCropLayout extends FrameLayout {

    public TrimVideoViewCropLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    // 视图裁剪相关逻辑
    public boolean cropEnabled;
    public SerializableRect cropRect;
    public int contentWidth;
    public int contentHeight;

    /**
     * Only switches crop mode on and stores the values; cropRect must have non-zero width and
     * height before the next measure pass, since onMeasure divides by both.
     */
    public void applyCrop(SerializableRect cropRect, int contentWidth, int contentHeight) {
        cropEnabled = true;
        this.cropRect = cropRect;
        this.contentHeight = contentHeight;
        this.contentWidth = contentWidth;
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (!cropEnabled) {
            super.onLayout(changed, left, top, right, bottom);
        } else {
            for (int j = 0; j < getChildCount(); j++) {
                View child = getChildAt(j);
                if (child.getVisibility() != GONE) {
                    // Children keep their measured size, which may exceed this view, and start at
                    // 0,0; the scroll offsets set in onMeasure pick the visible part.
                    child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
                }
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!cropEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            // 页面宽高
            int pageWidth = FrameLayout.resolveSize(0, widthMeasureSpec);
            int pageHeight = FrameLayout.resolveSize(0, heightMeasureSpec);

            // 适配屏幕宽高
            float pageHWRatio = (float) pageHeight / (float) pageWidth;     // 高/宽
            float contentHWRatio = (float) cropRect.height() / (float) cropRect.width();      // 高/宽
            int contentAdjustWidth, contentAdjustHeight; // 内容调整大小后宽高
            // A page that is taller for its width than the rectangle fills the width; otherwise it
            // fills the height. A 1080x1920 page (ratio 1.78) with a 500x500 rectangle (ratio 1.0)
            // gives 1080x1080, while a 500x1000 rectangle (ratio 2.0) gives 960x1920.
            if (pageHWRatio > contentHWRatio) {
                contentAdjustWidth = pageWidth;
                contentAdjustHeight = (int) (pageWidth * contentHWRatio);
            } else {
                contentAdjustWidth = (int) (pageHeight / contentHWRatio);
                contentAdjustHeight = pageHeight;
            }

            // 内容实际大小
            int realWidth = contentWidth * contentAdjustWidth / cropRect.width();
            int realHeight = contentHeight * contentAdjustHeight / cropRect.height();

            for (int j = 0; j < getChildCount(); j++) {
                View child = getChildAt(j);
                child.measure(
                        MeasureSpec.makeMeasureSpec(realWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(realHeight, MeasureSpec.EXACTLY));
            }

            setMeasuredDimension(contentAdjustWidth, contentAdjustHeight);
            // The rectangle's origin is scaled the same way: left 100 and top 200 in the example
            // above scroll by 216 and 432, bringing that corner to the view's top-left.
            int scrollX = contentAdjustWidth * cropRect.left / cropRect.width();
            int scrollY = contentAdjustHeight * cropRect.top / cropRect.height();
            setScrollX(scrollX);
            setScrollY(scrollY);
        }
    }
}
