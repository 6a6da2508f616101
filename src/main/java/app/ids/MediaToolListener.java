package app.ids;

import android.app.Activity;

import com.dalveren.sz.sysalia.external.event.SSZMediaPageToolUsageEvent;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import java.util.List;

/**
 * Interface for receiving media tool usage events.
 */
public interface MediaToolListener {

    /**
     * Callback for tool usage events
     * @param tools list of media edit bottom bar entities
     * @param event tool usage event
     */
    @Deprecated
    void onToolUsage(Activity activity, String key, List<MediaEditBottomBarEntity> tools, SSZMediaPageToolUsageEvent event);
}
