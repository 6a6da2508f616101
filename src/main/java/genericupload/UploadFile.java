package genericupload;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

/** One file of an upload: its local path, kind and extra data. */
public class UploadFile {
    public String path;
    public UploadDef.MimeType mimeType;
    public Object extra;
}
