package com.dalveren.sz.videoengine.view;

import android.graphics.Point;
import android.view.View;

/**
 * The render view's size (SSZStaticSurfaceView.onMeasure): the space the layout offers, narrowed
 * on the side that is not fixed so the video's aspect ratio (its desired size) is kept. Without a
 * desired size the view takes the space offered.
 */
public class SSZRenderLayoutMeasure {

    public Point measure(int widthSpec, int heightSpec, int desiredWidth, int desiredHeight) {
        int width = View.getDefaultSize(Integer.MAX_VALUE, widthSpec);
        int height = View.getDefaultSize(Integer.MAX_VALUE, heightSpec);
        if (desiredWidth <= 0 || desiredHeight <= 0 || width <= 0 || height <= 0) {
            return new Point(width, height);
        }
        float aspect = desiredWidth / (float) desiredHeight;
        int fitWidth = width;
        int fitHeight = height;
        if (width / (float) height > aspect) {
            fitWidth = Math.round(height * aspect);
        } else {
            fitHeight = Math.round(width / aspect);
        }
        if (View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY) {
            fitWidth = width;
        }
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            fitHeight = height;
        }
        return new Point(fitWidth, fitHeight);
    }
}
