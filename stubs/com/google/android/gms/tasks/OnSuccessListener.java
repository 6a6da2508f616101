package com.google.android.gms.tasks;

/**
 * Stand-in for Play Services' task listener (served from Google's repository only).
 */
public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
