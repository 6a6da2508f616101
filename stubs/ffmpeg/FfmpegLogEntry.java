package ffmpeg;

/**
 * Stand-in for FFmpegKit's Log (see FfmpegCommandRunner): one log line of a session.
 */
public final class FfmpegLogEntry {

    private final long sessionId;
    private final String message;

    public FfmpegLogEntry(long sessionId, String message) {
        this.sessionId = sessionId;
        this.message = message;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "[" + sessionId + "] " + message;
    }
}
