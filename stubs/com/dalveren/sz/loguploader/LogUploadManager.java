// Stand-in for the media SDK's log uploader (com.dalveren.sz.loguploader, not in this repo): the one member
// LiveLogManager calls. upload posts the request's file as a multipart "file" part to its URL through the
// given client, in the background; the outcome is only logged.
package com.dalveren.sz.loguploader;

import android.util.Log;

import java.io.IOException;

import app.net.UploadRequest;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class LogUploadManager {
    private static final String TAG = "LogUploadManager";
    private static final LogUploadManager INSTANCE = new LogUploadManager();

    public static LogUploadManager getInstance() {
        return INSTANCE;
    }

    public void upload(UploadRequest request, OkHttpClient client) {
        if (request == null || request.getFile() == null || !request.getFile().isFile()
                || request.getUrl() == null || request.getUrl().isEmpty()) {
            Log.w(TAG, "nothing to upload");
            return;
        }
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", request.getFile().getName(),
                        RequestBody.create(request.getFile(), MediaType.parse("application/octet-stream")))
                .build();
        OkHttpClient http = client != null ? client : new OkHttpClient();
        http.newCall(new Request.Builder().url(request.getUrl()).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.w(TAG, "upload failed: " + request.getFile().getName(), e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.d(TAG, "upload " + request.getFile().getName() + ": HTTP " + response.code());
                response.close();
            }
        });
    }
}
