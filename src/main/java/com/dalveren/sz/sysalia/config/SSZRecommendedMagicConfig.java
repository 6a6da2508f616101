package com.dalveren.sz.sysalia.config;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SSZRecommendedMagicConfig values that its callers set and read.
 */
public class SSZRecommendedMagicConfig implements Parcelable {

    private String magicId;
    private String magicName;
    private int magicTabId;
    private String magicThumbnailUrl;
    private int magicType;
    private String magicZipMD5;
    private String magicZipUrl;
    private String popContent;

    public String getMagicId() {
        return magicId;
    }

    public String getMagicName() {
        return magicName;
    }

    public int getMagicTabId() {
        return magicTabId;
    }

    public String getMagicThumbnailUrl() {
        return magicThumbnailUrl;
    }

    public int getMagicType() {
        return magicType;
    }

    public String getMagicZipMD5() {
        return magicZipMD5;
    }

    public String getMagicZipUrl() {
        return magicZipUrl;
    }

    public String getPopContent() {
        return popContent;
    }

    public SSZRecommendedMagicConfig() {
    }

    protected SSZRecommendedMagicConfig(Parcel in) {
        magicId = in.readString();
        magicName = in.readString();
        magicTabId = in.readInt();
        magicThumbnailUrl = in.readString();
        magicType = in.readInt();
        magicZipMD5 = in.readString();
        magicZipUrl = in.readString();
        popContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(magicId);
        dest.writeString(magicName);
        dest.writeInt(magicTabId);
        dest.writeString(magicThumbnailUrl);
        dest.writeInt(magicType);
        dest.writeString(magicZipMD5);
        dest.writeString(magicZipUrl);
        dest.writeString(popContent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SSZRecommendedMagicConfig> CREATOR = new Creator<SSZRecommendedMagicConfig>() {
        @Override
        public SSZRecommendedMagicConfig createFromParcel(Parcel in) {
            return new SSZRecommendedMagicConfig(in);
        }

        @Override
        public SSZRecommendedMagicConfig[] newArray(int size) {
            return new SSZRecommendedMagicConfig[size];
        }
    };
}
