/*
 * Holds one voice effect choice (an int type, a drawable resource id, a display name and a
 * selection flag) and lets it pass through an Android Parcel. writeToParcel writes type, iconRes,
 * name and then select as a byte, and the Parcel constructor reads them back in exactly that
 * order, so any field added or reordered must change in both places. CREATOR rebuilds instances
 * through that Parcel constructor.
 */
package com.dalveren.sz.sysalia.vioceeffect;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;
import androidx.annotation.Keep;

@Keep
public class SSZMediaVoiceEffectEntity implements Parcelable {

    public static final Creator<SSZMediaVoiceEffectEntity> CREATOR = new Creator<SSZMediaVoiceEffectEntity>() {
        @Override
        public SSZMediaVoiceEffectEntity createFromParcel(Parcel source) {
            return new SSZMediaVoiceEffectEntity(source);
        }

        @Override
        public SSZMediaVoiceEffectEntity[] newArray(int size) {
            return new SSZMediaVoiceEffectEntity[size];
        }
    };
    private final int type;
    private final int iconRes;
    private final String name;

    /**
     * The only mutable field; the three-argument constructor leaves it false.
     */
    private boolean select;

    public SSZMediaVoiceEffectEntity(int type, @DrawableRes int iconRes, String name) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
    }


    public SSZMediaVoiceEffectEntity(int type, @DrawableRes int iconRes, String name, boolean select) {
        this.type = type;
        this.iconRes = iconRes;
        this.name = name;
        this.select = select;
    }

    public SSZMediaVoiceEffectEntity(Parcel in) {
        this.type = in.readInt();
        this.iconRes = in.readInt();
        this.name = in.readString();
        // Any nonzero byte reads as selected, matching the 1 or 0 written in writeToParcel.
        this.select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeInt(this.iconRes);
        dest.writeString(this.name);
        dest.writeByte(this.select ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        // No special contents such as file descriptors are written, so the flags are 0.
        return 0;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
