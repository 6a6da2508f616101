/*
 * Carries the properties of one overlay sticker or text item: id, index, type, visibility, action,
 * text styling, a rectangle, spacing, corner and shadow settings. It can be passed as a Parcelable
 * or written with Java serialization. writeToParcel and the Parcel constructor handle the same
 * fields in the same order, and CREATOR lets Parcel rebuild instances through that constructor.
 * toString lists every field for logging.
 */
package com.dalveren.videorecorder.videoengine.renderable;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Arrays;

@Keep
public class SSZCrossPlatformExtraInfo implements Parcelable, Serializable {
    public String id = "";
    public int stickerIndex;
    public int stickerType;
    public boolean hidden = false;
    public int actionType;

    public String textColorString = "#FFFFFFFF";
    public String text;
    public String fontPath;
    public double textFontSize;
    public String textBgColorString = "#00000000";
    /**
     * May be null; the Parcel array methods carry null through, and toString prints it as null.
     */
    public double[] rectInfo;

    public double horizontalMargin;
    public double horizontalPadding;
    public double verticalPadding;
    public double cornerRadius;

    public double shadowRadius;
    public double limitWidth;
    public double highlightShadowWidth;
    public String shadowColorString = "#00000000";

    public boolean fakeBold = false;

    /**
     * Keeps the field initializer defaults; the Parcel constructor overwrites every field.
     */
    public SSZCrossPlatformExtraInfo() {
    }

    public static final int ACTION_ADD_OR_CHANGE = 1;
    public static final int ACTION_DELETE = 2;

    @Override
    public String toString() {
        // Arrays.toString prints the rectangle's values rather than the array's identity.
        return "SSZCrossPlatformExtraInfo{" +
                "id='" + id + '\'' +
                ", stickerIndex=" + stickerIndex +
                ", stickerType=" + stickerType +
                ", hidden=" + hidden +
                ", actionType=" + actionType +
                ", textColorString='" + textColorString + '\'' +
                ", text='" + text + '\'' +
                ", fontPath='" + fontPath + '\'' +
                ", textFontSize=" + textFontSize +
                ", textBgColorString='" + textBgColorString + '\'' +
                ", rectInfo=" + Arrays.toString(rectInfo) +
                ", horizontalMargin=" + horizontalMargin +
                ", horizontalPadding=" + horizontalPadding +
                ", verticalPadding=" + verticalPadding +
                ", cornerRadius=" + cornerRadius +
                ", shadowRadius=" + shadowRadius +
                ", limitWidth=" + limitWidth +
                ", highlightShadowWidth=" + highlightShadowWidth +
                ", shadowColorString='" + shadowColorString + '\'' +
                ", fakeBold='" + fakeBold + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor exactly, since a field added, removed
        // or reordered in only one of them shifts every later read. Booleans go out as one byte, 1
        // or 0.
        dest.writeString(this.id);
        dest.writeInt(this.stickerIndex);
        dest.writeInt(this.stickerType);
        dest.writeByte((byte) (this.hidden ? 1 : 0));
        dest.writeInt(this.actionType);
        dest.writeString(this.textColorString);
        dest.writeString(this.text);
        dest.writeString(this.fontPath);
        dest.writeDouble(this.textFontSize);
        dest.writeString(this.textBgColorString);
        dest.writeDoubleArray(this.rectInfo);
        dest.writeDouble(this.horizontalMargin);
        dest.writeDouble(this.horizontalPadding);
        dest.writeDouble(this.verticalPadding);
        dest.writeDouble(this.cornerRadius);
        dest.writeDouble(this.shadowRadius);
        dest.writeDouble(this.limitWidth);
        dest.writeDouble(this.highlightShadowWidth);
        dest.writeString(this.shadowColorString);
        dest.writeByte((byte) (this.fakeBold ? 1 : 0));
    }

    /**
     * Reads follow the order of writeToParcel. A null string written for a color comes back as
     * null, not as the field default, because the initializer value is overwritten.
     */
    public SSZCrossPlatformExtraInfo(Parcel in) {
        this.id = in.readString();
        this.stickerIndex = in.readInt();
        this.stickerType = in.readInt();
        // Any non-zero byte reads as true.
        this.hidden = in.readByte() != 0;
        this.actionType = in.readInt();
        this.textColorString = in.readString();
        this.text = in.readString();
        this.fontPath = in.readString();
        this.textFontSize = in.readDouble();
        this.textBgColorString = in.readString();
        this.rectInfo = in.createDoubleArray();
        this.horizontalMargin = in.readDouble();
        this.horizontalPadding = in.readDouble();
        this.verticalPadding = in.readDouble();
        this.cornerRadius = in.readDouble();
        this.shadowRadius = in.readDouble();
        this.limitWidth = in.readDouble();
        this.highlightShadowWidth = in.readDouble();
        this.shadowColorString = in.readString();
        this.fakeBold = in.readByte() != 0;
    }

    /**
     * Parcel looks up this static CREATOR to rebuild instances; createFromParcel expects data laid
     * out by writeToParcel.
     */
    public static final Parcelable.Creator<SSZCrossPlatformExtraInfo> CREATOR = new Parcelable.Creator<SSZCrossPlatformExtraInfo>() {
        @Override
        public SSZCrossPlatformExtraInfo createFromParcel(Parcel source) {
            return new SSZCrossPlatformExtraInfo(source);
        }

        @Override
        public SSZCrossPlatformExtraInfo[] newArray(int size) {
            // Returns an array of nulls of the given size for Parcel to fill.
            return new SSZCrossPlatformExtraInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }
}
