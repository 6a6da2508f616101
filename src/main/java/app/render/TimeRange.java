/*
 * Closed time interval in microseconds used to decide when a RenderNode is drawn.
 */
package app.render;

public class TimeRange {

    public long startMicroTime;
    public long endMicroTime;


    public TimeRange(long startMicroTime,long endMicroTime) {
        this.startMicroTime = startMicroTime;
        this.endMicroTime = endMicroTime;
    }

    public long getEndMicroTime() {
        return endMicroTime;
    }

    public long getStartMicroTime() {
        return startMicroTime;
    }

    /**
     * Both ends are included. Example: range 100 to 200 contains 100 and 200 but not 201.
     */
    public final boolean contains(long microTime){
        return microTime >= startMicroTime && microTime <= endMicroTime;
    }

    @Override
    public String toString() {
        return " startMicroTime = " + startMicroTime + ", endMicroTime = " + endMicroTime;
    }
}
