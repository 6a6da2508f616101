package decoder;

import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;

/**
 * Screen orientation of the scan view's context: the legacy camera's frames come in landscape and
 * are turned upright for a portrait screen.
 */
public final class GalleryPageFragment {

    private GalleryPageFragment() {
    }

    /** True when the context's screen is in portrait. */
    public static boolean fromContext(@NonNull Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
