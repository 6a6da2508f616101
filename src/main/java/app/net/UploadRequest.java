package app.net;

import java.io.File;

/**
 * One log file to send and the address it goes to (LiveLogManager.upload hands it to the log uploader).
 */
public class UploadRequest {
    private final String url;
    private final File file;

    public UploadRequest(String url, File file) {
        this.url = url;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public File getFile() {
        return file;
    }
}
