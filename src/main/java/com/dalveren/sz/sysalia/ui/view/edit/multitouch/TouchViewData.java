/*
 * Parcelable holder of a string id and a touch flag, so the pair can travel through Android
 * parcels.
 */
package com.dalveren.sz.sysalia.ui.view.edit.multitouch;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class TouchViewData implements Parcelable {

    public String id;
    public boolean isTouching = false;

    public TouchViewData(String id) {
        this.id = id;
    }

    public static final Parcelable.Creator<TouchViewData> CREATOR =
            new Parcelable.Creator<TouchViewData>() {
                @Override
                public TouchViewData createFromParcel(Parcel parcel) {
                    return new TouchViewData(parcel);
                }

                @Override
                public TouchViewData[] newArray(int size) {
                    return new TouchViewData[size];
                }
            };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The order here must match the Parcel constructor: id first, then isTouching as one byte,
        // 1 or 0.
        parcel.writeString(id);
        parcel.writeByte((byte) (isTouching ? 1 : 0));
    }

    public TouchViewData(Parcel in) {
        this.id = in.readString();
        // Any non-zero byte reads back as true.
        this.isTouching = in.readByte() != 0;
    }
}
