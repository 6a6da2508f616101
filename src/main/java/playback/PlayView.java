package playback;

import android.content.Context;

import com.dalveren.sz.videoengine.view.SSZStaticSurfaceView;

/** The template preview page's render view, made in code (no layout attributes). */
public class PlayView extends SSZStaticSurfaceView {

    public PlayView(Context context) {
        super(context, null);
    }
}
