package app.media.tracking;

/**
 * A RecordTimer plus a fixed source, which getLoadingType returns.
 */
public class LabeledRecordTimerWithSource extends RecordTimer {
    public final String source;

    public LabeledRecordTimerWithSource(String tag, String name, String source) {
        super(tag, name);
        this.source = source;
    }

    public String getLoadingType() {
        return source;
    }
}
