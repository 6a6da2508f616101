/*
 * Connects an image upload to React Native. upload parses a JSON string from JS, passes the image
 * paths to ImageUploader, and turns the listener callbacks into JS events and a promise result.
 * Progress goes out on two events. SZUploadSDKImageProgress carries a plain integer percent.
 * SZUploadSDKImageProgressV2 carries a map held in one HashMap that both the total and the
 * per-image callbacks fill, so each V2 event holds the latest values from both. Success and
 * failure reports both resolve the promise with a JSON string rather than rejecting it, and
 * getConstants hands a table of error codes to JS.
 */
package com.dalveren.sz.picuploadsdk.rn;

import android.util.Log;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import upload.result.ImagePublishResult;
import upload.result.UploadReportBuilder;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import logging.AppLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import imageupload.ImageUploader;
import imageupload.UploadListenerHelper;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MMCUploadSDKModule extends ReactContextBaseJavaModule {

    private static final String TAG = "MMCUploadSDKModule";
    /**
     * Minimum gap in milliseconds between two throttled V2 events. It is consulted only when
     * emitSZUploadSDKImageProgressV2Event receives a non-null lastEmitTime.
     */
    private static final int TIME_THROTTLER_LIMIT = 32;

    /**
     * These are the keys of the V2 progress map, and the same strings become the field names JS
     * reads. checkSZUploadSDKImageProgressV2Params requires all six before an event is sent.
     */
    private static final String KEY_UPLOAD_ID = "uploadId";
    private static final String KEY_UPLOADED_BYTES  = "uploadedBytes";
    private static final String KEY_TOTAL_SIZE_IN_BYTES  = "totalSizeInBytes";
    private static final String KEY_CURRENT_IMAGE_PATH  = "currentImagePath";
    private static final String KEY_CURRENT_IMAGE_UPLOADED_BYTES  = "currentImageUploadedBytes";
    private static final String KEY_CURRENT_IMAGE_SIZE_IN_BYTES  = "currentImageSizeInBytes";

    public MMCUploadSDKModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        // React Native exposes the module to JS under this name, so the JS side must look it up by
        // exactly this string.
        return "MMCUploadSDKModule";
    }

    /**
     * 检查上传回调的参数
     * @param uploadInfo 上传回调信息
     */
    private boolean checkSZUploadSDKImageProgressV2Params (@Nullable Map<String, Object> uploadInfo) {
        // Returns true only when the map holds all six keys; values are not inspected. In upload,
        // the map gets its id at the start, the two total keys from onTotalProgress and the three
        // image keys from onSingleProgress. So no V2 event goes out until each of those two
        // callbacks has run at least once.
        if (uploadInfo == null) {
            return false;
        }
        if (!uploadInfo.containsKey(KEY_UPLOAD_ID)) {
            return false;
        }

        {// 检查总量
            if (!uploadInfo.containsKey(KEY_UPLOADED_BYTES)) {
                return false;
            }
            if (!uploadInfo.containsKey(KEY_TOTAL_SIZE_IN_BYTES)) {
                return false;
            }
        }

        {// 检查单张图片上传量
            if (!uploadInfo.containsKey(KEY_CURRENT_IMAGE_PATH)) {
                return false;
            }
            if (!uploadInfo.containsKey(KEY_CURRENT_IMAGE_UPLOADED_BYTES)) {
                return false;
            }
            if (!uploadInfo.containsKey(KEY_CURRENT_IMAGE_SIZE_IN_BYTES)) {
                return false;
            }
        }

        return true;
    }

    /**
     * 回调上传进度（间隔小于 TIME_THROTTLER_LIMIT 毫秒时过滤，forceEmit 除外）
     *
     * @param uploadInfo 上传的回调信息
     * @param lastEmitTime 时间间隔刷新对象
     * @param forceEmit true就一定会刷新
     */
    private void emitSZUploadSDKImageProgressV2Event(@Nullable Map<String, Object> uploadInfo, @Nullable AtomicLong lastEmitTime, boolean forceEmit){
        // Validation runs first, so an incomplete map is dropped before any context or emitter
        // lookup and without touching lastEmitTime.
        if(!checkSZUploadSDKImageProgressV2Params(uploadInfo)){
            AppLogger.info(TAG, "checkSZUploadSDKImageProgressV2Params, but check failed.");
            return;
        }

        ReactContext reactContext = getReactApplicationContext();
        if (reactContext == null) {
            AppLogger.info(TAG, "emitSZUploadSDKImageProgressV2Event, but context null.");
            return;
        }

        DeviceEventManagerModule.RCTDeviceEventEmitter rctDeviceEventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        if(rctDeviceEventEmitter == null){
            AppLogger.info(TAG, "emitSZUploadSDKImageProgressV2Event, but emitter null.");
            return;
        }

        // Throttling applies only when lastEmitTime is non-null. Example: last emit at 1000 ms and
        // now 1020 ms gives a gap of 20, below 32, so the event is dropped unless forceEmit is
        // true. The stored time moves only when an event passes, so passed events are at least 32
        // ms apart.
        if (lastEmitTime != null) {
            long nowTime = System.currentTimeMillis();
            // 间隔太近不抛
            if(nowTime - lastEmitTime.get() < TIME_THROTTLER_LIMIT && !forceEmit){
                AppLogger.info(TAG, "emitSZUploadSDKImageProgressV2Event, but filtered.");
                return;
            }

            lastEmitTime.set(nowTime);
        }

        // 回调
        AppLogger.info(TAG, "emitSZUploadSDKImageProgressV2Event success.");
        // makeNativeMap copies the Java map into a bridge map now, so later puts by the callbacks
        // do not change an event already emitted.
        rctDeviceEventEmitter.emit("SZUploadSDKImageProgressV2", Arguments.makeNativeMap(uploadInfo));
    }

    @Override
    public Map<String, Object> getConstants() {
        // A new map is built on each call, and React Native exposes its entries to JS as constants
        // of this module.
        Map<String, Object> constants = new HashMap<>();
        constants.put("ERR_UGC_INVALID_SIGNATURE", 1012);
        constants.put("ERR_UGC_INVALID_VIDOPATH", 1013);
        constants.put("ERR_DUPLICATE_IMAGE_PATH", 1018);
        constants.put("ERR_UPLOAD_IMAGE_FAILED", 4001);
        constants.put("ERR_IMAGE_NOT_EXITS", 4002);
        constants.put("ERR_IMAGE_USER_CANCEL", 4003);
        constants.put("ERR_GET_PROLOAD_ID", 4004);
        return constants;
    }


    /**
     * Emits the older progress event with the bare integer computed in onBatchProgress. If the
     * context is null, the update is skipped without any log.
     */
    private void sendJSEvent(int cur) {
        ReactContext reactContext = getReactApplicationContext();
        if (reactContext != null) {
            reactContext.
                    getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit("SZUploadSDKImageProgress", cur);
        }
    }

    @ReactMethod
    public void upload(String params, Promise promise) {
        // These defaults survive a parse failure. If the JSON is malformed, the catch only logs,
        // and the upload still starts with biz -1, an empty uploadId and no image array.
        String[] imgs = null;
        int biz = -1;
        String uploadId = "";

        try {
            AppLogger.info(TAG, "upload");
            JSONObject jsonObject = new JSONObject(params);
            biz = jsonObject.optInt("biz", -1);
            uploadId = jsonObject.optString("uploadId", "");

            JSONArray jsonArray = jsonObject.optJSONArray("imgsPath");
            String userToken = jsonObject.optString("userToken", "");

            // A missing or empty imgsPath leaves imgs null. Non-string entries such as numbers are
            // turned into their string form by optString.
            if (jsonArray != null && jsonArray.length() > 0) {
                imgs = new String[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    imgs[i] = jsonArray.optString(i);
                }
            }

            // 没有图片且有 promise 时直接返回错误码，否则继续上传
            if (imgs == null || imgs.length < 1) {
                // The early return happens only when a promise exists, and JS receives the string
                // {"code":2007} through resolve, not reject. With a null promise, execution
                // continues and the upload starts with imgs still null.
                if (promise != null) {
                    JSONObject object = new JSONObject();
                    object.put("code", 2007);
                    promise.resolve(object.toString());
                    return;
                }
            }
        } catch (Exception e) {
            AppLogger.error(TAG, "upload, e:\n" + Log.getStackTraceString(e));
        }

        int finalBiz = biz;
        // Each upload call builds its own uploader, callback map and timestamp, so the V2 map is
        // never shared between calls.
        ImageUploader imageUploader = new ImageUploader(getReactApplicationContext(), finalBiz);

        // 回调更新v2
        Map<String, Object> uploadCallbackParams = new HashMap<>();
        AtomicLong lastEmitTime = new AtomicLong(System.currentTimeMillis());
        // Only the id is set here. The other five keys come from the progress callbacks, and every
        // later event sends whatever values the other callback last stored.
        uploadCallbackParams.put(KEY_UPLOAD_ID, uploadId);

        imageUploader.uploadImages(finalBiz, imgs, null, new ImageUploader.UploadListener() {
            @Override
            public void onBatchProgress(int bizId, int index, long uploadedBytes, long totalSizeInBytes) {
                if (bizId > 0) {
                    // index is added to the fraction of bytes done, and the sum is divided by
                    // bizId. Example: index 1, 50 of 100 bytes, bizId 4 gives (1 + 0.5) / 4 * 100
                    // = 37.5, cast to 37. If totalSizeInBytes is 0, the float division yields NaN
                    // when no bytes are uploaded, which casts to 0, or Infinity otherwise, which
                    // casts to Integer.MAX_VALUE.
                    int progress = (int) ((index + uploadedBytes * 1.0f / totalSizeInBytes) / bizId * 100);
                    try {
                        sendJSEvent(progress);
                    } catch (Throwable t) {
                        AppLogger.error(TAG, "onPublishProgress, throwable:\n" + Log.getStackTraceString(t));
                    }
                }
            }

            @Override
            public void onTotalProgress(@IntRange(from = 0) long uploadedBytes, @IntRange(from = 0) long totalSizeInBytes) {
                AppLogger.debug(TAG, "upload, onPublishProgress, uploadedBytes: " + uploadedBytes + ", totalSizeInBytes: " + totalSizeInBytes);
                try {// 批量上传回调V2 上传的总量进度
                    // Counts are narrowed to int before being stored, so only values up to
                    // Integer.MAX_VALUE keep their size.
                    uploadCallbackParams.put(KEY_UPLOADED_BYTES, (int)uploadedBytes);
                    uploadCallbackParams.put(KEY_TOTAL_SIZE_IN_BYTES, (int)totalSizeInBytes);
                    // 每次更新 或者最后都一定回调
                    emitSZUploadSDKImageProgressV2Event(uploadCallbackParams, null, uploadedBytes == totalSizeInBytes);
                } catch (Throwable t) {
                    AppLogger.error(TAG, "onPublishProgress, throwable:\n" + Log.getStackTraceString(t));
                }
            }

            @Override
            public void onSingleProgress(@NonNull String imgPath, @IntRange(from = 0) long uploadedBytes, @IntRange(from = 0) long totalSizeInBytes) {
                AppLogger.debug(TAG, "upload, onPublishProgress, " +
                        "currentImagePath: " + imgPath +", " +
                        "currentImageUploadedBytes: "+ uploadedBytes +", " +
                        "currentImageSizeInBytes: "+ totalSizeInBytes
                );
                try {// 批量上传回调V2 每个图片上传的进度
                    // These puts overwrite the previous image's entries, so the map always
                    // describes the image reported last.
                    uploadCallbackParams.put(KEY_CURRENT_IMAGE_PATH, imgPath);
                    uploadCallbackParams.put(KEY_CURRENT_IMAGE_UPLOADED_BYTES, (int)uploadedBytes);
                    uploadCallbackParams.put(KEY_CURRENT_IMAGE_SIZE_IN_BYTES, (int)totalSizeInBytes);
                    // 每次更新 或者最后都一定回调
                    emitSZUploadSDKImageProgressV2Event(uploadCallbackParams, null, uploadedBytes == totalSizeInBytes);
                } catch (Throwable t) {
                    AppLogger.error(TAG, "onPublishProgress, throwable:\n" + Log.getStackTraceString(t));
                }
            }

            @Override
            public void onSuccess(ImagePublishResult publishResult) {
                if (promise != null) {
                    // The report string from UploadReportBuilder reaches JS unchanged, and the try
                    // keeps an exception from resolve inside this callback.
                    String resultStr = UploadReportBuilder.buildReportBody(publishResult);
                    AppLogger.log(TAG, " PublishComplete resultStr " + resultStr);
                    try {
                        promise.resolve(resultStr);
                    } catch (Throwable t) {
                        AppLogger.error(TAG, "onImagePublishResult, throwable:\n" + Log.getStackTraceString(t));
                    }
                }
            }

            @Override
            public void onFailureDetail(ImagePublishResult result) {
                // updateProgress receives the failure's retCode before the report is resolved to
                // JS.
                imageUploader.updateProgress(result.retCode,null);
                if (promise != null) {
                    String resultStr = UploadReportBuilder.buildReportBody(result);
                    AppLogger.log(TAG, " onPublishFailure resultStr " + resultStr);
                    try {
                        promise.resolve(resultStr);
                    } catch (Throwable t) {
                        AppLogger.error(TAG, "onPublishFailure, throwable:\n" + Log.getStackTraceString(t));
                    }
                }
            }

            @Override
            public void onError(int errorCode) {
                // No promise call is made here; the code and this listener are handed to
                // UploadListenerHelper.notifyError.
                UploadListenerHelper.notifyError(this, errorCode);
            }
        });
    }

}
