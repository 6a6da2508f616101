package com.dalveren.shpssdk.callback;

/**
 * 开关状态回调接口。
 */
public interface ToggleCallback {
    /**
     * @param state 回调状态
     */
    void onToggle(boolean state);
}
