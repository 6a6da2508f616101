package engine;

import app.range.MediaRange;

/** A change sent to a frame producer: its index on the timeline, the kind of change (2: its time range) and the range (us). */
public class ConfigUpdate {

    public final int index;
    public final int type;
    public final long startTime;
    public final long endTime;

    public ConfigUpdate(int index, int type, MediaRange range) {
        this.index = index;
        this.type = type;
        this.startTime = range == null ? 0 : range.getStartTime();
        this.endTime = range == null ? 0 : range.getEndTime();
    }
}
