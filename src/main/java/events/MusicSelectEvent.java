package events;

import com.dalveren.sz.sysalia.data.MusicInfo;

/**
 * A music was selected.
 */
public class MusicSelectEvent {
    public MusicInfo musicInfo;

    public MusicSelectEvent(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }
}
