package app.audio;

/**
 * One audio cut: the source file, the output file and the kept range in milliseconds (an end
 * past the source's end keeps the rest of it).
 */
public class CutAudioInfo {
    public final String sourcePath;
    public final String outputPath;
    public final long startTimeMs;
    public final long endTimeMs;

    public CutAudioInfo(String sourcePath, String outputPath, long startTimeMs, long endTimeMs) {
        this.sourcePath = sourcePath;
        this.outputPath = outputPath;
        this.startTimeMs = startTimeMs;
        this.endTimeMs = endTimeMs;
    }
}
