/*
 * Time span whose contains check is inclusive at both ends: for [5,10], both 5 and 10 are
 * contained. No order is enforced, so if startTime is greater than endTime, contains is false for
 * every value.
 */
package app.range;

public class MediaRange {
    public long startTime;
    public long endTime;

    public MediaRange(long j, long j2) {
        this.startTime = j;
        this.endTime = j2;
    }

    public void setRange(long j, long j2) {
        this.startTime = j;
        this.endTime = j2;
    }

    public final long getEndTime() {
        return this.endTime;
    }

    public final long getStartTime() {
        return this.startTime;
    }

    public final boolean contains(long j) {
        return j >= this.startTime && j <= this.endTime;
    }

    @Override
    public String toString() {
        return "SSZMediaRange{startTime=" + this.startTime + ", endTime=" + this.endTime + '}';
    }
}
