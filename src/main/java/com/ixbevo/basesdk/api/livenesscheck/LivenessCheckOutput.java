/*
 * Result of a liveness check: an int result code plus a list of image locations. It starts with
 * code 2 and an empty list. Images are added one file at a time as file URIs, and toString prints
 * both fields.
 */
package com.ixbevo.basesdk.api.livenesscheck;

import androidx.annotation.Keep;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

@Keep
public class LivenessCheckOutput {
    private int resultCode = 2;
    /**
     * getSuccessLCImages returns this list itself, so callers that change it change the output
     * directly.
     */
    private List<String> successLCImages = new LinkedList<>();

    public LivenessCheckOutput() {

    }

    @NotNull
    @Override
    public String toString() {
        return "LivenessCheckOutput{" +
                "result = " + resultCode +
                ", photos = " + successLCImages.toString() +
                "}";

    }

    public LivenessCheckOutput(int resultCode) {
        this();
        this.resultCode = resultCode;
    }

    /**
     * Replaces the default LinkedList with the caller's list. addPhoto then appends to that list,
     * so it must be non-null and accept add.
     */
    public LivenessCheckOutput(int resultCode, List<String> successLCImages) {
        this(resultCode);
        this.successLCImages = successLCImages;
    }

    public void addPhoto(File inputImageFile) {
        if (inputImageFile != null) {
            this.successLCImages.add("file://" + inputImageFile.getAbsolutePath());
        }
    }

    public int getResultCode() {
        return resultCode;
    }

    public List<String> getSuccessLCImages() {
        return successLCImages;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
