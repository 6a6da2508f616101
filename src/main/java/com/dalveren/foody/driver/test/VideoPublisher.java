/*
 * Starts a video upload from a JSON request and reports back through UploadCallback. publishVideo
 * reads biz, videoPath, coverPath and an optional token, then passes them to Uploader. Progress
 * arrives as a percentage. Completion and failure both arrive through onSuccess as JSON strings,
 * {"videourl","cover"} or {"code"}. A parse error is only printed, and the upload still starts
 * with whatever was read, down to biz -1, empty paths and no token.
 */
package com.dalveren.foody.driver.test;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.dalveren.sz.picuploadsdk.bean.UploadSignatureInfo;

import jsonutil.JsonUtil;

import uploader.UploadHelper;
import uploader.Uploader;

import uploadtypes.UploadTypes;

import app.AppContextHolder;

import logging.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPublisher {

	public interface UploadCallback {
		void onProgress(int percent);

		void onSuccess(String resultData);
	}

	public static void publishVideo(final String jsonData, @NonNull final UploadCallback callback) {
		String videoPath = "";
		String coverPath = "";
		int biz = -1;
		UploadSignatureInfo token = null;
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			biz = jsonObject.optInt("biz", -1);
			videoPath = jsonObject.optString("videoPath");
			coverPath = jsonObject.optString("coverPath");
			JSONObject tokenObj = jsonObject.optJSONObject("token");
			if (tokenObj != null) {
				token = JsonUtil.fromJson(tokenObj.toString(), UploadSignatureInfo.class);
			}

			videoPath = Uri.parse(videoPath).getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		Uploader videoUploader = new Uploader(AppContextHolder.getContext());
		videoUploader.upload(biz, videoPath, coverPath, new UploadTypes.UploadOptions(), token, new Uploader.Callback() {
			@Override
			public void onUploadResult(UploadTypes.UploadResult data) {
				UploadHelper.INSTANCE.dispatch(this, data);
			}

			@Override
			public void onUploadComplete(UploadTypes.UploadResult data) {
				if (null != callback) {
					JSONObject resultObj = new JSONObject();
					try {
						resultObj.put("videourl", data.getVideoURL());
						resultObj.put("cover", data.getCoverURL());
						callback.onSuccess(resultObj.toString());
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onUploadFailure(int code) {
				if (null != callback) {
					JSONObject resultObj = new JSONObject();
					try {
						resultObj.put("code", code);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String resultStr = resultObj.toString();
					LogUtils2.error("SZUploadSDKModule", " onPublishFailure resultStr " + resultStr);
					try {
						// Failures also go through onSuccess, so the caller tells them apart by
						// the "code" key.
						callback.onSuccess(resultStr);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPublicProgress(long currentSize, long totalSize) {
				if (totalSize > 0) {
					// The long values are multiplied before dividing, so precision is kept and
					// nothing overflows: 512 of 2048 gives 25. The totalSize check above rules out
					// division by zero.
					int percent = (int) (currentSize * 100 / totalSize);
					try {
						callback.onProgress(percent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
