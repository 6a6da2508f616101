package events;

import com.dalveren.sz.sysalia.data.MusicInfo;

/**
 * The result of choosing a music: type tells what was done with it, resultType how it ended.
 */
public class MusicResultEvent {
    public MusicInfo musicInfo;
    public int type;
    public int resultType;
    public int priority;
    public boolean confirmed;

    public MusicResultEvent(MusicInfo musicInfo, int type) {
        this.musicInfo = musicInfo;
        this.type = type;
    }

    public MusicResultEvent(MusicInfo musicInfo, int type, int resultType) {
        this(musicInfo, type);
        this.resultType = resultType;
    }
}
