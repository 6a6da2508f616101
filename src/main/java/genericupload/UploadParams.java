package genericupload;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.util.List;

/** One batch upload: the kind of its files, their count and the files. */
public class UploadParams {
    public UploadDef.MimeType mimeType;
    public int fileCount;
    public List<UploadFile> files;
}
