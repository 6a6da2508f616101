package event;

import android.app.Activity;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;

/**
 * Posted on the EventBus when the single-choice album has picked (or failed to pick) a media: the
 * media, its place, the page it was opened from, the kind of pick and the page.
 */
public class MediaSelectEvent {
    public SSZLocalMedia media;
    public int position;
    public int fromSource;
    public int type;
    public boolean selected;
    public Activity activity;
}
