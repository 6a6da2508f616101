/*
 * Describes one upload service: its credentials, bucket, upload and play domains, S3 settings, key
 * format and protocol; FileUploadInfo walks an ordered list of these.
 */
package app.upload6;

import androidx.annotation.RestrictTo;

import java.util.HashMap;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public interface ServiceCertificate {
    String getServiceId();
    String getAccessKey();
    String getBucket();
    String getSecretKey();
    String getToken();
    String getUploadDomain();
    String getPlayDomain();
    boolean isUseS3();
    HashMap<Object, Object> getS3Metadata();
    boolean isBreakNotify();
    int getOriginalIndex();
    String getKeyFormat();
    String getProtocol();
}
