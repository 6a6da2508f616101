package genericupload;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

/** The server's answer for one uploaded file (retCode 0: stored). */
public class UploadResultModel {
    public int retCode;
    public String descMsg;
    public String imageId;
    public String imageUrl;
    public String imageOriginUrl;
    public String serverId;
    public long fileSize;
    public UploadDef.FingerprintHitStatus hitStatus = UploadDef.FingerprintHitStatus.NO_HIT;
}
