/*
 * Single no-argument callback method for signalling that some work has completed.
 */
package com.dalveren.shpssdk.callback;

/**
 * 完成回调接口。
 */
public interface CompletionCallback {
    void onComplete();
}
