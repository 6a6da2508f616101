/*
 * Holds the overall outcome of an image publish: a return code, URL arrays, a message, a server
 * id, file infos and per-image result models. UploadReportBuilder.buildReportBody reads only
 * retCode and resultModels. toString prints arrays with Arrays.toString, so a null array appears
 * as "null".
 */
package upload.result;

import java.util.Arrays;
import java.util.List;

/**
 * <pre>
 * retCode: int
 * imageUrls: string[]
 * imageOriginUrls: string[]
 * descMsg: string
 * serverId: string
 * fileInfos: FileInfo list
 * resultModels: ImageUploadResultModel[]
 * </pre>
 */
public class ImagePublishResult {

    public int retCode;
    public String[] imageUrls;
    public String[] imageOriginUrls;
    public String descMsg;
    public String serverId;
    public List<FileInfo> fileInfos;

    public ImageUploadResultModel[] resultModels;

    @Override
    public String toString() {
        return "ImagePublishResult{" +
                "retCode=" + retCode +
                ", mImageUrls=" + Arrays.toString(imageUrls) +
                ", mImageOriginUrls=" + Arrays.toString(imageOriginUrls) +
                ", descMsg='" + descMsg + '\'' +
                ", serverId='" + serverId + '\'' +
                ", mFileInfos=" + fileInfos +
                ", resultModels=" + Arrays.toString(resultModels) +
                '}';
    }
}
