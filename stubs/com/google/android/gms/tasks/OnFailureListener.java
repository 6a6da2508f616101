package com.google.android.gms.tasks;

/**
 * Stand-in for Play Services' task failure listener (served from Google's repository only).
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
