package com.dalveren.shpssdk.callback;

/**
 * 状态回调接口。
 */
public interface StatusCallback {
    /**
     * @param isFound 状态标记
     * @param message 附带信息
     */
    void onStatus(boolean isFound, String message);
}
