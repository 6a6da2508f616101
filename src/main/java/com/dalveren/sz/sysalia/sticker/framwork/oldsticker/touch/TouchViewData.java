/*
 * Records which sticker id holds the touch lock and whether it is held. writeToParcel writes the
 * id, then the flag as a single byte of 1 or 0.
 */
package com.dalveren.sz.sysalia.sticker.framwork.oldsticker.touch;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TouchViewData implements Parcelable {
    public boolean isTouching = false;
    public String id;

    public TouchViewData(String id) {
        this.id = id;
    }

    //===============Parcelable================
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (isTouching ? 1 : 0));
    }

    /**
     * Reads in the same order as writeToParcel; any byte other than zero counts as touching.
     */
    public TouchViewData(Parcel in) {
        this.id = in.readString();
        this.isTouching = in.readByte() != 0;
    }

    public static final Creator<TouchViewData> CREATOR = new Creator<TouchViewData>() {
        @Override
        public TouchViewData createFromParcel(Parcel in) {
            return new TouchViewData(in);
        }

        @Override
        public TouchViewData[] newArray(int size) {
            return new TouchViewData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
