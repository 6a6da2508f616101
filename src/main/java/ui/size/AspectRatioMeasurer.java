package ui.size;

import android.view.View;

/**
 * Measures a render view for its video: mode 0 fits the video inside the space keeping its aspect ratio,
 * mode 1 fills the space (cropping), any other mode takes the whole space. A rotation of 90 or 270
 * swaps the video's sides.
 */
public class AspectRatioMeasurer {

    public static final int MODE_FIT = 0;
    public static final int MODE_FILL = 1;

    private int aspectMode = MODE_FIT;
    private int rotation;
    private int videoWidth;
    private int videoHeight;

    public int getAspectMode() {
        return aspectMode;
    }

    public void setAspectMode(int mode) {
        aspectMode = mode;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setAspectRatio(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public int[] measure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int vw = videoWidth;
        int vh = videoHeight;
        if (rotation == 90 || rotation == 270) {
            vw = videoHeight;
            vh = videoWidth;
        }
        if (vw <= 0 || vh <= 0 || width <= 0 || height <= 0 || (aspectMode != MODE_FIT && aspectMode != MODE_FILL)) {
            return new int[]{width, height};
        }
        boolean widerThanSpace = (long) vw * height > (long) vh * width;
        if (widerThanSpace == (aspectMode == MODE_FIT)) {
            height = (int) ((long) width * vh / vw);
        } else {
            width = (int) ((long) height * vw / vh);
        }
        return new int[]{width, height};
    }
}
