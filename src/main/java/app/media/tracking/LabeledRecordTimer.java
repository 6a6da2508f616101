/*
 * A RecordTimer with one fixed label, which getCreateType returns unchanged.
 */
package app.media.tracking;

public class LabeledRecordTimer extends RecordTimer {

    public final String label;

    public LabeledRecordTimer(String tag, String name, String label) {
        super(tag, name);
        this.label = label;
    }

    public String getCreateType() {
        return label;
    }
}
