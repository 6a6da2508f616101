package com.google.android.gms.tasks;

/**
 * Stand-in for Play Services' task completion listener (served from Google's repository only).
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
