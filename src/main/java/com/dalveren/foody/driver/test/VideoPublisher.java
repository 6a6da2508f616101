package com.dalveren.foody.driver.test;

import android.net.Uri;

import androidx.annotation.NonNull;

import uploader.UploadClient;
import uploader.UploadClientDefaults;

import upload.UploadResult;

import app.AppContextHolder;

import logging.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPublisher {

	public interface UploadCallback {
		void onFailure(int percent);

		void onSuccess(String resultData);
	}

	/**
	 * Reads biz, videoPath and coverPath from jsonData and starts the upload. Results reach
	 * callback as JSON strings.
	 */
	public static void publishVideo(final String jsonData, @NonNull final UploadCallback callback) {
		String videoPath = "";
		String coverPath = "";
		int biz = -1;
		// On a parse error, the values read so far are kept and the upload still starts. Unread
		// values default to biz -1 and empty paths.
		try {
			JSONObject jsonObject = new JSONObject(jsonData);
			biz = jsonObject.optInt("biz", -1);
			videoPath = jsonObject.optString("videoPath");
			coverPath = jsonObject.optString("coverPath");
			jsonObject.optJSONObject("token").toString();

			videoPath = Uri.parse(videoPath).getPath();
		} catch (Exception e) {
			e.printStackTrace();
		}

		UploadClient videoUploader = new UploadClient(AppContextHolder.getContext());
		videoUploader.publish(biz, videoPath, null, coverPath, null, new UploadClient.Callback() {
			@Override
			public void onResult(UploadResult.Data data) {
				UploadClientDefaults.onResult(this, data);
			}

			@Override
			public void onPublishSuccess(UploadResult.Data data) {
				if (null != callback) {
					JSONObject resultObj = new JSONObject();
					try {
						resultObj.put("code", data.code);
						resultObj.put("videourl", data.videourl);
						resultObj.put("cover", data.cover);
						resultObj.put("fsize", data.fsize);
						resultObj.put("vid", data.vid);
						callback.onSuccess(resultObj.toString());
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPublishFailure(int code) {
				if (null != callback) {
					JSONObject resultObj = new JSONObject();
					try {
						resultObj.put("code", code);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String resultStr = resultObj.toString();
					LogUtils.error("SZUploadSDKModule", " onPublishFailure resultStr " + resultStr);
					try {
						callback.onSuccess(resultStr);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onPublicProgress(long currentSize, long totalSize) {
				// Progress is sent only when the total size is known. The math stays in long
				// before dividing, so 30 of 120 bytes gives 25.
				if (totalSize > 0) {
					int percent = (int) (currentSize * 100 / totalSize);
					try {
						callback.onFailure(percent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
}
