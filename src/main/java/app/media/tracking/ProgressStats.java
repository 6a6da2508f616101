/*
 * Holds millisecond figures and a label for one tracked span as public, freely set fields, and the
 * setters store values without checks. hasTotalMillis and hasPlayMillis count only strictly
 * positive values, so 0 or a negative number reads as absent.
 */
package app.media.tracking;

public class ProgressStats {
    public long startMillis;
    public long endMillis;
    public long pauseMillis;
    public long playMillis;
    public long totalMillis;
    public String label;

    public ProgressStats(String label) {
        this.label = label;
    }

    public boolean hasTotalMillis() {
        return totalMillis > 0;
    }

    public boolean hasPlayMillis() {
        return playMillis > 0;
    }

    public void setTotalMillis(long totalMillis) {
        this.totalMillis = totalMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setPauseMillis(long pauseMillis) {
        this.pauseMillis = pauseMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public void setPlayMillis(long playMillis) {
        this.playMillis = playMillis;
    }

    public long getPlayMillis() {
        return playMillis;
    }

    public long getTotalMillis() {
        return totalMillis;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Returns null in this class, so callers must handle a missing payload.
     */
    public TrackingPayload getPayload() {
        return null;
    }
}
