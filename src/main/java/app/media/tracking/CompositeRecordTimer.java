/*
 * Extends RecordTimer with three labels and an inner RecordTimer built from the same tag and name,
 * so one object keeps two separate sums whose log lines share that tag. getFunctionName returns
 * startLabel and getDownloadType returns endLabel, while stopLabel has no getter.
 */
package app.media.tracking;

/**
 * startModel, stopModel and getModelDuration use the inner timer, not the inherited fields. getDuration
 * therefore stays 0 unless start is called directly.
 */
public class CompositeRecordTimer extends RecordTimer {

    public final String startLabel;
    public final String endLabel;
    public final String stopLabel;
    public final RecordTimer timer;

    /**
     * The constructor takes stopLabel before endLabel, and both are String, so a caller passing
     * them in field order swaps the two silently.
     */
    public CompositeRecordTimer(String tag, String name, String startLabel, String stopLabel, String endLabel) {
        super(tag, name);
        this.startLabel = startLabel;
        this.endLabel = endLabel;
        this.stopLabel = stopLabel;
        this.timer = new RecordTimer(tag, name);
    }

    public void startModel() {
        RecordTimer recordTimer = timer;
        if (recordTimer != null) {
            recordTimer.start();
        }
    }

    public void stopModel() {
        RecordTimer recordTimer = timer;
        if (recordTimer != null) {
            recordTimer.stop();
        }
    }

    public String getDownloadType() {
        return endLabel;
    }

    public String getFunctionName() {
        return startLabel;
    }

    public long getModelDuration() {
        if (timer == null) {
            return 0L;
        }
        return timer.getDuration();
    }
}
