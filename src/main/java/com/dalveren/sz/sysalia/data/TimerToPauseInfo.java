package com.dalveren.sz.sysalia.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One timed pause of a recording: where it stops (ms) and whether music was playing. Parcelable, as
 * the segment track data carries a list of them.
 */
public class TimerToPauseInfo implements Parcelable {
    private int duration;
    private boolean usingMusic;

    public TimerToPauseInfo() {
    }

    protected TimerToPauseInfo(Parcel in) {
        duration = in.readInt();
        usingMusic = in.readByte() != 0;
    }

    public int getDuration() {
        return duration;
    }

    public boolean isUsingMusic() {
        return usingMusic;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(duration);
        dest.writeByte((byte) (usingMusic ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimerToPauseInfo> CREATOR = new Creator<TimerToPauseInfo>() {
        @Override
        public TimerToPauseInfo createFromParcel(Parcel in) {
            return new TimerToPauseInfo(in);
        }

        @Override
        public TimerToPauseInfo[] newArray(int size) {
            return new TimerToPauseInfo[size];
        }
    };
}
