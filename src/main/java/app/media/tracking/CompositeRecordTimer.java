package app.media.tracking;

/**
 * startTimer, stopTimer and getElapsed use the inner timer, not the inherited fields. getDuration
 * therefore stays 0 unless startRecord is called directly.
 */
public class CompositeRecordTimer extends RecordTimer {

    public final String startLabel;
    public final String endLabel;
    public final String stopLabel;
    public final RecordTimer timer;

    /**
     * Callers pass start, stop, end in that order, which differs from the field order.
     */
    public CompositeRecordTimer(String tag, String name, String startLabel, String stopLabel, String endLabel) {
        super(tag, name);
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.stopLabel = stopLabel;
        this.timer = new RecordTimer(tag, name);
    }

    public void startTimer() {
        RecordTimer recordTimer = timer;
        if (recordTimer != null) {
            recordTimer.startRecord();
        }
    }

    public void stopTimer() {
        RecordTimer recordTimer = timer;
        if (recordTimer != null) {
            recordTimer.endRecord();
        }
    }

    public String getEndLabel() {
        return endLabel;
    }

    public String getStartLabel() {
        return startLabel;
    }

    public long getElapsed() {
        if (timer == null) {
            return 0L;
        }
        return timer.getDuration();
    }
}
