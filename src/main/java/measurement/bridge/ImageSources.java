package measurement.bridge;

/** The event-name rules of the measurement bridges. */
final class ImageSources {

    private static final String[] RESERVED_PREFIXES = {"firebase_", "google_", "ga_"};

    private ImageSources() {
    }

    /** Names that are empty or start with a prefix reserved by the measurement SDK are not handed on. */
    static boolean isEventAllowed(String eventName) {
        if (eventName == null || eventName.isEmpty()) return false;
        for (String prefix : RESERVED_PREFIXES) {
            if (eventName.startsWith(prefix)) return false;
        }
        return true;
    }

    /** The name an event is handed on under: the name it was logged with. */
    static String getEventName(String eventName) {
        return eventName;
    }
}
