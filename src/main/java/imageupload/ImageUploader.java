/*
 * Uploads a batch of local image files through a GenericUploader and turns the batch outcome into
 * an ImagePublishResult for an UploadListener. uploadImages first merges A/B test values into the
 * UploadBizConfig stored for the biz code and writes it back. It then builds UploadParams from the
 * paths and starts the upload. The uploader's progress and result callbacks are passed on to the
 * listener, and the result is converted by buildResult first. Each uploadImages call overwrites
 * the bizCode and uploader fields, so they hold the values of the most recent call.
 */
package imageupload;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import upload.result.FileInfo;
import upload.result.ImagePublishResult;
import upload.result.ImageUploadResultModel;
import upload.result.Placeholder;
import upload.result.UploadWorker;

import com.dalveren.mms.mmsgenericuploader.UploadDef;
import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

import config.UploadConfig;

import genericupload.BatchUploadCallback;
import genericupload.GenericUploader;
import genericupload.UploadBatchResult;
import genericupload.UploadBizConfig;
import genericupload.UploadFile;
import genericupload.UploadParams;
import genericupload.UploadResultModel;

import mms.upload.ABTestUtils;
import mms.upload.MmsUploadLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 传图封装类
 */
public final class ImageUploader {
    public Context context;
    public GenericUploader uploader;
    public UploadSignatureInfo signatureInfo = null;
    /**
     * Built once in the constructor with the constructor's biz code; updateProgress hands
     * placeholder updates straight to it.
     */
    public final UploadWorker uploadHelper;
    /**
     * Assigned from the argument of each uploadImages call.
     */
    public int bizCode;

    public ImageUploader(Context context, int bizCode) {
        this.context = context;
        uploadHelper = new UploadWorker(context, bizCode);
    }

    /**
     * @param placeholder 上传状态
     */
    public void updateProgress(int index, final Placeholder placeholder) {
        uploadHelper.onUploadResult(index, placeholder);
    }

    /**
     * 传图方法
     *
     * @param paths         本地路径
     * @param signatureInfo 签名信息
     * @param listener      回调监听
     */
    public void uploadImages(int bizCode, @NonNull final String[] paths, @Nullable UploadSignatureInfo signatureInfo, final UploadListener listener) {
        this.bizCode = bizCode;
        // 0. abtest
        HashMap<String, String> abTestUtils = ABTestUtils.getAbTestValues();
        // The global A/B map is the base, and the stored config's abTestParams are put over it, so
        // a stored key wins on a clash. For example, global {a=1,b=2} and stored {b=9} give
        // {a=1,b=9}. When no config is stored, a new one with only the global values is made.
        UploadBizConfig uploadConfig = UploadConfig.getConfig(bizCode);
        if (uploadConfig != null) {
            HashMap<String, String> abTestTemp = uploadConfig.abTestParams;
            if (abTestTemp == null) {
                uploadConfig.abTestParams = abTestUtils;
            } else {
                abTestUtils.putAll(abTestTemp);
                uploadConfig.abTestParams = abTestUtils;
            }
        } else {
            uploadConfig = new UploadBizConfig();
            uploadConfig.abTestParams = abTestUtils;
        }
        // Group ids are refreshed on every call, whichever branch above ran.
        uploadConfig.abTestInfo = ABTestUtils.getAbTestGroupIds();

        // Writing the config back keeps the merged map under this biz code.
        UploadConfig.setConfig(bizCode,uploadConfig);

        // 2.直接上传
        uploader = GenericUploader.getInstance(bizCode, context);
        // A final copy lets the anonymous callback read the biz code of this call.
        final int requestBizCode = bizCode;
        // paths must not be null here, because every callback below reads paths.length.
        uploader.upload(buildUploadParams(paths), new BatchUploadCallback() {
            @Override
            public void onFileProgress(long uploadDoneSize, long totalSize, int curIndex) {
                if (listener != null) {
                    // Batch progress is reported before the index check, so it reaches the
                    // listener even when curIndex is out of range.
                    listener.onBatchProgress(paths.length, curIndex, uploadDoneSize, totalSize);
                    MmsUploadLogger.logInfo("SZUploadImage", "single progress v1, batch size:" + paths.length + ", curIndex:" + curIndex + ", uploadBytes:" + uploadDoneSize + ", totalSize:" + totalSize);
                    // auto-detect invalid param
                    if (curIndex > paths.length - 1) {
                        // This is reached when curIndex is past the last path, for example
                        // curIndex 3 with 3 paths. It ends the callback before paths[curIndex] is
                        // read, so only batch progress was reported.
                        return;
                    }
                    listener.onSingleProgress(paths[curIndex], uploadDoneSize, totalSize);
                    MmsUploadLogger.logInfo("SZUploadImage", "single progress v2, curPath:" + paths[curIndex] + ", uploadBytes:" + uploadDoneSize + ", totalSize:" + totalSize);
                }
            }

            @Override
            public void onResult(UploadBatchResult singleResult) {
                // The result is built even when no listener is set, because it is also logged
                // below.
                ImagePublishResult imagePublishResult = buildResult(singleResult);

                if (listener != null) {
                    // A non-zero retCode gives onError and then onFailureDetail. For biz codes
                    // 4114 and 4119, onSuccess also follows with the same result. The biz code
                    // passed to this uploadImages call is the one that applies.
                    if (singleResult.retCode == 0) {
                        listener.onSuccess(imagePublishResult);
                    } else {
                        listener.onError(singleResult.retCode);
                        listener.onFailureDetail(imagePublishResult);
                        if (requestBizCode == 4114 || requestBizCode == 4119) {
                            listener.onSuccess(imagePublishResult);
                        }
                    }
                }
                MmsUploadLogger.logInfo("SZUploadImage","imagePublishResult:" + imagePublishResult);
            }

            @Override
            public void onProgress(long uploadDoneSize, long totalSize) {
                if (listener != null) {
                    // This is the uploader's overall progress, separate from the per-file event
                    // above.
                    listener.onTotalProgress(uploadDoneSize, totalSize);
                    MmsUploadLogger.logInfo("SZUploadImage", "total progress, uploadBytes:" + uploadDoneSize + ", totalSize:" + totalSize);
                }
            }
        });

    }

    /**
     * Wraps each path in an UploadFile marked as an image, keeping the order of paths, and sets
     * fileCount to the array length. A null array gives a count of 0 and a null file list rather
     * than an empty one.
     */
    public final UploadParams buildUploadParams(String[] paths) {
        final UploadParams uploadParams = new UploadParams();

        uploadParams.mimeType = UploadDef.MimeType.IMAGE;
        if (paths != null) {
            uploadParams.fileCount = paths.length;
            ArrayList<UploadFile> filePaths = new ArrayList<>();

            for (String path : paths) {
                UploadFile uploadFile = new UploadFile();
                uploadFile.path = path;
                uploadFile.mimeType = UploadDef.MimeType.IMAGE;
                uploadFile.extra = null;
                filePaths.add(uploadFile);
            }

            uploadParams.files = filePaths;
        } else {
            uploadParams.fileCount = 0;
            uploadParams.files = null;
        }
        return uploadParams;
    }

    /**
     * Static pass-through that stores the config for the key in GenericUploader; it does not use
     * any ImageUploader instance.
     */
    public static void saveUploadRecord(int key, UploadBizConfig uploadConfig) {
        GenericUploader.saveConfig(key, uploadConfig);
    }


    /**
     * Only onSuccess must be implemented; the other callbacks do nothing by default.
     * onBatchProgress and onSingleProgress both come from the same per-file uploader event, and
     * onTotalProgress comes from the overall one.
     */
    public interface UploadListener {
        void onSuccess(final ImagePublishResult result);

        default void onError(int errorCode) {
        }

        default void onTotalProgress(@IntRange(from = 0) long uploadBytes, @IntRange(from = 0) long totalSize) {
        }

        default void onSingleProgress(@NonNull String curPath, @IntRange(from = 0) long uploadBytes,
                              @IntRange(from = 0) long totalSize) {
        }

        //used to report hit / no hit fingerprint details
        default void onFailureDetail(ImagePublishResult imagePublishResult) {
        }

        //used for progress, get total count + current index
        default void onBatchProgress(int totalCount, int curIndex, @IntRange(from = 0) long uploadBytes, @IntRange(from = 0) long totalSize) {
        }
    }

    /**
     * Copies the batch code and message, then walks the results in order. The i-th entries of
     * imageUrls, imageOriginUrls, fileInfos and resultModels therefore all come from the same
     * upload result. A null results list gives empty arrays and an empty file list.
     */
    public final ImagePublishResult buildResult(UploadBatchResult uploadBatchResultModel) {
        ImagePublishResult result = new ImagePublishResult();
        result.retCode = uploadBatchResultModel.retCode;
        result.descMsg = uploadBatchResultModel.descMsg;
        List<String> imageUrls = new ArrayList<>();
        List<String> imageOriginUrls = new ArrayList<>();
        List<FileInfo> fileInfos = new ArrayList<>();
        List<ImageUploadResultModel> resultModelList = new ArrayList<ImageUploadResultModel>();

        List<UploadResultModel> uploadResultModelList = uploadBatchResultModel.results;
        if (uploadResultModelList != null) {
            for (UploadResultModel uploadResultModel : uploadResultModelList) {
                imageUrls.add(uploadResultModel.imageUrl);
                imageOriginUrls.add(uploadResultModel.imageOriginUrl);
                FileInfo fileInfo = new FileInfo();
                fileInfo.setFileId(uploadResultModel.imageId);
                // The file name is the text after the last '/' of the origin URL, so a/b/c.jpg
                // gives c.jpg. A URL with no '/' splits into one part and is used whole.
                String[] imageOriginUrlPart = uploadResultModel.imageOriginUrl.split("/");
                if (imageOriginUrlPart.length <= 1) {
                    fileInfo.setFileName(uploadResultModel.imageOriginUrl);
                } else {
                    fileInfo.setFileName(imageOriginUrlPart[imageOriginUrlPart.length - 1]);
                }
                fileInfos.add(fileInfo);

                //填充模型，一些字段：hitStatus等
                ImageUploadResultModel resultModel = new ImageUploadResultModel();
                //原始枚举值转成现有的
                if (uploadResultModel.hitStatus == UploadDef.FingerprintHitStatus.NO_HIT) {
                    // NO_HIT maps to 0, NORMAL_FINGERPRINT_HIT to 1 and BLACK_FINGERPRINT_HIT to
                    // 2. A status matching none of the three leaves hitStatus at its initial
                    // value.
                    resultModel.hitStatus = 0;
                } else if (uploadResultModel.hitStatus == UploadDef.FingerprintHitStatus.NORMAL_FINGERPRINT_HIT) {
                    resultModel.hitStatus = 1;
                } else if (uploadResultModel.hitStatus == UploadDef.FingerprintHitStatus.BLACK_FINGERPRINT_HIT) {
                    resultModel.hitStatus = 2;
                }
                resultModel.imageUrl = uploadResultModel.imageUrl;
                resultModel.imageOriginUrl = uploadResultModel.imageOriginUrl;
                resultModel.descMsg = uploadResultModel.descMsg;
                resultModel.imageId = uploadResultModel.imageId;
                resultModel.fileSize = uploadResultModel.fileSize;
                resultModel.retCode = uploadResultModel.retCode;
                resultModelList.add(resultModel);

                // serverId comes from the first result whose serverId is non-empty; once it is
                // set, later results cannot replace it.
                if (TextUtils.isEmpty(result.serverId)) {
                    result.serverId = uploadResultModel.serverId;
                }
            }
        }
        // toArray with a presized array fills that array in list order.
        result.imageUrls = imageUrls.toArray(new String[imageUrls.size()]);
        result.imageOriginUrls = imageOriginUrls.toArray(new String[imageOriginUrls.size()]);
        result.fileInfos = fileInfos;
        result.resultModels = resultModelList.toArray(new ImageUploadResultModel[resultModelList.size()]);
        return result;
    }
}
