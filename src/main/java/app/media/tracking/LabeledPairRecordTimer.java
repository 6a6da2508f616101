package app.media.tracking;

/**
 * Adds start and end labels to RecordTimer. Timing still comes only from start and
 * stop.
 */
public class LabeledPairRecordTimer extends RecordTimer {

    public final String startLabel;
    public final String endLabel;

    public LabeledPairRecordTimer(String tag, String name, String startLabel, String endLabel) {
        super(tag, name);
        this.startLabel = startLabel;
        this.endLabel = endLabel;
    }

    public String getPageName() {
        return startLabel;
    }

    public String getPreviousPageName() {
        return endLabel;
    }
}
