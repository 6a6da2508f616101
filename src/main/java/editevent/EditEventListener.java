package editevent;

/** An edit action handed to the camera's panels through SSZMediaToolPanel.dispatchEditEvent. */
public interface EditEventListener {
    /** The recorded duration so far (ms) when a recording segment ends. */
    int getTotalDuration();

    /** Whether the recording reached its end. */
    boolean isFinished();
}
