package media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The capture page's camera preview surface: the camera engine (not rebuilt) draws the preview
 * into it; the tool layout places and fades it.
 */
public class ImageSources extends SurfaceView {
    public ImageSources(Context context) {
        super(context);
    }

    public ImageSources(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
