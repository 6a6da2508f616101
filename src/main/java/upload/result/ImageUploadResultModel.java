/*
 * Holds one image's upload result: code, URLs, message, id, size and hit status.
 * UploadReportBuilder copies retCode, descMsg, imageUrl, imageId and fileSize into each report
 * entry and leaves imageOriginUrl and hitStatus out.
 */
package upload.result;

public class ImageUploadResultModel {

    public int retCode;
    public String imageUrl;
    public String imageOriginUrl;
    public String descMsg;
    public String imageId;
    public long fileSize;
    public int hitStatus;

    @Override
    public String toString() {
        return "ImageUploadResultModel{" +
                "retCode=" + retCode +
                ", mImageUrl='" + imageUrl + '\'' +
                ", mImageOriginUrl='" + imageOriginUrl + '\'' +
                ", descMsg='" + descMsg + '\'' +
                ", mImageId='" + imageId + '\'' +
                ", mFileSize=" + fileSize + '\'' +
                ", mHitStatus=" + hitStatus +
                '}';
    }
}
