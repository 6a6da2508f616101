package ffmpeg;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for FFmpegKit's FFmpegSession (see FfmpegCommandRunner): one command, its state, return
 * code and failure details.
 */
public final class FfmpegCommandSession {

    public enum State { CREATED, RUNNING, FAILED, COMPLETED }

    private static final AtomicLong NEXT_ID = new AtomicLong(1);

    private final long sessionId = NEXT_ID.getAndIncrement();
    private final String command;
    private volatile State state = State.CREATED;
    private volatile Integer returnCode;
    private volatile String failureDetails;

    FfmpegCommandSession(String command) {
        this.command = command;
    }

    void fail(String details) {
        failureDetails = details;
        state = State.FAILED;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getCommand() {
        return command;
    }

    public State getState() {
        return state;
    }

    /** Null while the command has not completed (FFmpegKit's ReturnCode). */
    public Integer getReturnCode() {
        return returnCode;
    }

    public String getFailureDetails() {
        return failureDetails;
    }
}
