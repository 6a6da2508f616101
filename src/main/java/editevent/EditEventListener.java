package editevent;

/** An edit action handed to the camera's panels through SSZMediaToolPanel.dispatchEditEvent. */
public interface EditEventListener {
    /** The recording's total length (ms) when the event is the end of a recording. */
    int getTotalDuration();
}
