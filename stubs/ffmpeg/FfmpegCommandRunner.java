package ffmpeg;

/**
 * Stand-in for FFmpegKit's command runner (com.arthenica:ffmpeg-kit, no longer served by Maven
 * Central; the app had it under this name). FFmpeg's native library is not rebuilt: a command is
 * not run, its session ends FAILED on a worker thread and the complete callback hears it, so
 * callers take their own failure path.
 */
public final class FfmpegCommandRunner {

    public interface CompleteCallback {
        void apply(FfmpegCommandSession session);
    }

    public interface LogCallback {
        void apply(FfmpegLogEntry log);
    }

    public interface StatisticsCallback {
        void apply(Object statistics);
    }

    private FfmpegCommandRunner() {
    }

    public static void initialize() {
    }

    public static FfmpegCommandSession executeAsync(String command, CompleteCallback completeCallback,
            LogCallback logCallback, StatisticsCallback statisticsCallback) {
        FfmpegCommandSession session = new FfmpegCommandSession(command);
        Thread worker = new Thread(() -> {
            session.fail("FFmpeg native library is not available");
            if (logCallback != null) {
                logCallback.apply(new FfmpegLogEntry(session.getSessionId(), session.getFailureDetails()));
            }
            if (completeCallback != null) {
                completeCallback.apply(session);
            }
        }, "ffmpeg-session-" + session.getSessionId());
        worker.start();
        return session;
    }
}
