package com.dalveren.shpssdk.callback;

/**
 * 结果回调接口。
 *
 * @param <T> 结果数据类型
 */
public interface ResultCallback<T> {
    /**
     * @param data 结果数据
     */
    void onResult(T data);
}
