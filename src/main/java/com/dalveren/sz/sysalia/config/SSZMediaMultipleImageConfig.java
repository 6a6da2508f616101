/*
 * Carries one flag, whether multiple images are supported, and sends it across a Parcel as a
 * single byte. The no-arg constructor leaves the flag false.
 */
package com.dalveren.sz.sysalia.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

/**
 * Details Media sdk Multiple Images config class
 */
@Keep
public class SSZMediaMultipleImageConfig implements Parcelable {

    public static final Creator<SSZMediaMultipleImageConfig> CREATOR
            = new Creator<SSZMediaMultipleImageConfig>() {
        @Override
        public SSZMediaMultipleImageConfig createFromParcel(Parcel in) {
            return new SSZMediaMultipleImageConfig(in);
        }

        @Override
        public SSZMediaMultipleImageConfig[] newArray(int size) {
            return new SSZMediaMultipleImageConfig[size];
        }
    };
    private boolean supportMultipleImage;

    public SSZMediaMultipleImageConfig() {
    }

    public SSZMediaMultipleImageConfig(Parcel in) {
        // Any nonzero byte counts as true, so only the 0 that writeToParcel emits for false
        // restores false.
        supportMultipleImage = in.readByte() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The byte is 1 for true and 0 for false, which the Parcel constructor reads back.
        dest.writeByte((byte) (supportMultipleImage ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSupportMultipleImage() {
        return supportMultipleImage;
    }

    public void setSupportMultipleImage(boolean supportMultipleImage) {
        // The value is ignored.
    }



}
