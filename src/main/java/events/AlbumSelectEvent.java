package events;

import android.app.Activity;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;

/**
 * A media of an album was picked or unpicked; fromSource tells which gallery sent it.
 */
public class AlbumSelectEvent {
    public Activity activity;
    public int fromSource;
    public boolean isSelected;
    public SSZLocalMedia media;
    public int position;
}
