package events;

import com.dalveren.sz.sysalia.data.MusicInfo;

/**
 * A music was chosen in a list; source is the screen that sent it.
 */
public class MusicChooseEvent {
    public MusicInfo musicInfo;
    public String source;

    public MusicChooseEvent(MusicInfo musicInfo, String source) {
        this.musicInfo = musicInfo;
        this.source = source;
    }
}
