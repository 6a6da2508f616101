package app.audio4;

/**
 * A camera effect's audio: the file its track plays from and the offset (ms) the track resumes
 * at when the recorder stops.
 */
public class Filter {
    private final String sourcePath;
    private final int offset;

    public Filter(String sourcePath, int offset) {
        this.sourcePath = sourcePath;
        this.offset = offset;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public int getOffset() {
        return offset;
    }
}
