package keygen;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

/** The key of an upload service's history record: storage kind (S3 or the service's own), service id and file kind. */
public final class UploadKeyBuilder {
    private UploadKeyBuilder() {
    }

    public static String buildKey(boolean useS3, String serviceId, UploadDef.MimeType mimeType) {
        return (useS3 ? "s3" : "native") + "_" + serviceId + "_" + mimeType;
    }
}
