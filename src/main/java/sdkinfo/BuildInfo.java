package sdkinfo;

/**
 * The media SDK's version name: SSZMediaManager sets it when it opens a job; the export log names it.
 */
public final class BuildInfo {

    public static String version = "";

    private BuildInfo() {
    }
}
