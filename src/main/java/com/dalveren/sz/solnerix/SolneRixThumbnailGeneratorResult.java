package com.dalveren.sz.solnerix;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

/**
 * The outcome of one thumbnail task of SolneRixThumbnailGenerator: an error code (0 = fine), its message, the result type
 * (0 = one thumbnail of a running task, 1 = the task finished) and the thumbnail, if any.
 */
@Keep
public class SolneRixThumbnailGeneratorResult {
    public int error;
    public String errorMessage;
    public int resultType;
    public Bitmap bitmap;

    public SolneRixThumbnailGeneratorResult(int error, String errorMessage, int resultType) {
        this.error = error;
        this.errorMessage = errorMessage;
        this.resultType = resultType;
    }
}
