package events;

/**
 * The screens of a media job are to close.
 */
public class CloseJobEvent {
    public String jobId;
    public String pageName;

    public CloseJobEvent(String jobId) {
        this.jobId = jobId;
    }
}
