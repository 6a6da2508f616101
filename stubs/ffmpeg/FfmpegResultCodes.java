package ffmpeg;

/**
 * Stand-in for FFmpegKit's ReturnCode checks (see FfmpegCommandRunner): 0 is success.
 */
public final class FfmpegResultCodes {

    public static final int SUCCESS = 0;

    private FfmpegResultCodes() {
    }

    public static boolean isSuccess(Integer returnCode) {
        return returnCode != null && returnCode == SUCCESS;
    }
}
