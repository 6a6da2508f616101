package events;

import com.dalveren.sz.sysalia.data.MusicInfo;

/**
 * A music's play state changed; source names the list that played it and tag the screen it belongs to.
 */
public class MusicStateEvent {
    public MusicInfo musicInfo;
    public String source;
    public boolean isPlaying;
    public String tag;
    public String pageTag;
    public String tabId;
    public boolean force;
    public boolean isSeek;

    public MusicStateEvent(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public MusicStateEvent(MusicInfo musicInfo, String source, boolean isPlaying, String tag) {
        this.musicInfo = musicInfo;
        this.source = source;
        this.isPlaying = isPlaying;
        this.tag = tag;
    }
}
