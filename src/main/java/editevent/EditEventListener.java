package editevent;

/** An edit action handed to the camera's panels through SSZMediaToolPanel.dispatchEditEvent. */
public interface EditEventListener {
}
