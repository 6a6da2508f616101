package com.dalveren.sz.sysalia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The SSZTransitionEffectModel values that its callers set and read.
 */
public class SSZTransitionEffectModel implements Parcelable {
    /** The transition page hands its effects on in bundles (SSZTransitionEffectEntity's parcel). */
    public static final Creator<SSZTransitionEffectModel> CREATOR = new Creator<SSZTransitionEffectModel>() {
        @Override
        public SSZTransitionEffectModel createFromParcel(Parcel in) {
            SSZTransitionEffectModel model = new SSZTransitionEffectModel();
            model.effectCoverUrl = in.readString();
            model.effectId = in.readString();
            model.effectName = in.readString();
            model.effectTime = in.readLong();
            model.effectZipMD5 = in.readString();
            model.effectZipUrl = in.readString();
            model.maskColor = in.readString();
            return model;
        }

        @Override
        public SSZTransitionEffectModel[] newArray(int size) {
            return new SSZTransitionEffectModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(effectCoverUrl);
        dest.writeString(effectId);
        dest.writeString(effectName);
        dest.writeLong(effectTime);
        dest.writeString(effectZipMD5);
        dest.writeString(effectZipUrl);
        dest.writeString(maskColor);
    }

    private String effectCoverUrl;
    private String effectId;
    private String effectName;
    private long effectTime;
    private String effectZipMD5;
    private String effectZipUrl;
    private String maskColor;

    public String getEffectCoverUrl() {
        return effectCoverUrl;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getEffectName() {
        return effectName;
    }

    public long getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(long effectTime) {
        this.effectTime = effectTime;
    }

    public String getEffectZipMD5() {
        return effectZipMD5;
    }

    public String getEffectZipUrl() {
        return effectZipUrl;
    }

    public String getMaskColor() {
        return maskColor;
    }
}
