/*
 * A RecordTimer holding one fixed source string, exposed only as its public field.
 */
package app.media.tracking;

public class LabeledRecordTimerBase extends RecordTimer {
    public final String source;

    public LabeledRecordTimerBase(String tag, String name, String source) {
        super(tag, name);
        this.source = source;
    }
}
