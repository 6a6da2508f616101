package events;

import com.dalveren.sz.sysalia.data.MusicInfo;

/**
 * A music finished downloading.
 */
public class MusicDownloadResultEvent {
    public MusicInfo musicInfo;

    public MusicDownloadResultEvent(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }
}
