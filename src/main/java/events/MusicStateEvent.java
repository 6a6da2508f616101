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

    /**
     * The pages read the sender as source or tabId, the flag as isPlaying, isSeek or force, and the screen as tag
     * or pageTag.
     */
    public MusicStateEvent(MusicInfo musicInfo, String source, boolean isPlaying, String tag) {
        this.musicInfo = musicInfo;
        this.source = source;
        this.tabId = source;
        this.isPlaying = isPlaying;
        this.isSeek = isPlaying;
        this.force = isPlaying;
        this.tag = tag;
        this.pageTag = tag;
    }
}
