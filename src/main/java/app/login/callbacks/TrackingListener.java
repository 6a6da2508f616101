package app.login.callbacks;

/**
 * Callback reporter for events and errors
 */
public interface TrackingListener {

    /**
     * Report an event with a timestamp
     *
     * @param eventName      - Name of the event to report
     * @param timestamp      - Timestamp of the event
     */
    void reportEvent(String eventName, long timestamp);

    /**
     * Report an error
     */
    void reportError(String errorMsg);
}
