package com.dalveren.shpssdk.callback;

/**
 * 任务回调接口。
 */
public interface TaskCallback {
    /**
     * Called when the task is cancelled; no error message or progress value comes with it.
     */
    void onCancel();

    /**
     * @param errorMsg 错误描述信息
     */
    void onError(String errorMsg);

    /**
     * @param percent 进度值
     * @param message 进度描述
     */
    void onProgress(int percent, String message);
}
