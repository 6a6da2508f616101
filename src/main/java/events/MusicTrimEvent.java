package events;

import com.dalveren.sz.sysalia.data.MusicInfo;

/**
 * A music is to be trimmed; source is the screen that sent it.
 */
public class MusicTrimEvent {
    public MusicInfo musicInfo;
    public String source;

    public MusicTrimEvent(MusicInfo musicInfo, String source) {
        this.musicInfo = musicInfo;
        this.source = source;
    }
}
