package vo;

import android.content.Context;

import app.media.loaders.LocalMediaManager;
import app.media.tracking.MediaPageHelper;

/**
 * The page view id the gallery loader reports its permission events under: the tracking tag of
 * the activity it loads for.
 */
public final class ActivityEventRouter {

    private ActivityEventRouter() {
    }

    public static String getSourceId(LocalMediaManager manager) {
        Context context = manager.context;
        return context == null ? "" : MediaPageHelper.getPageTagByActivity(context.getClass().getSimpleName());
    }
}
