/*
 * Holds the segment count and per-function usage flags of a camera recording, and carries them
 * across component boundaries either as a Parcelable or through Java serialization. The Parcel
 * constructor reads the six ints in exactly the order writeToParcel writes them, so a new field
 * must be added at the same position in both. Each flag field is meant to hold TYPE_NOT_USE or
 * TYPE_HAS_USE, but the setters store any int unchecked.
 */
package com.dalveren.sz.sysalia.ui.view.bottombar.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class SSZCameraFuncInfoEntity implements Parcelable, Serializable {
    private static final long serialVersionUID = 1339993604951347730L;

    /**
     * Default value of every usage flag; a freshly built object reports every function as unused.
     */
    public static final int TYPE_NOT_USE = 0;

    public static final int TYPE_HAS_USE = 1;

    /**
     * Rebuilds instances through the Parcel constructor, so that constructor's read order is what
     * this creator relies on.
     */
    public static final Creator<SSZCameraFuncInfoEntity> CREATOR = new Creator<SSZCameraFuncInfoEntity>() {
        @Override
        public SSZCameraFuncInfoEntity createFromParcel(Parcel in) {
            return new SSZCameraFuncInfoEntity(in);
        }

        @Override
        public SSZCameraFuncInfoEntity[] newArray(int size) {
            return new SSZCameraFuncInfoEntity[size];
        }
    };

    //片段数
    private int segCnt = 1;
    //美颜状态
    private int useBeauty = TYPE_NOT_USE;

    //定时拍摄状态
    private int useTimer = TYPE_NOT_USE;

    //对象魔法状态
    private int useCameraMagic = TYPE_NOT_USE;

    //变速状态
    private int useSpeed = TYPE_NOT_USE;

    //定时暂停状态
    private int useTimerToPause = TYPE_NOT_USE;

    /**
     * Leaves the field defaults in place: segCnt 1 and every flag TYPE_NOT_USE.
     */
    public SSZCameraFuncInfoEntity(){

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is segCnt, beauty, timer, magic, speed, timer-to-pause; the Parcel
        // constructor must read in this same order.
        dest.writeInt(segCnt);
        dest.writeInt(useBeauty);
        dest.writeInt(useTimer);
        dest.writeInt(useCameraMagic);
        dest.writeInt(useSpeed);
        dest.writeInt(useTimerToPause);
    }

    /**
     * Reads ints positionally; a parcel written with fewer or reordered fields would shift every
     * later value into the wrong field.
     */
    public SSZCameraFuncInfoEntity(Parcel parcel) {
        segCnt = parcel.readInt();
        useBeauty = parcel.readInt();
        useTimer = parcel.readInt();
        useCameraMagic = parcel.readInt();
        useSpeed = parcel.readInt();
        useTimerToPause = parcel.readInt();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only plain ints are written and no file descriptors are in the parcel.
        return 0;
    }

    public int getSegCnt() {
        return segCnt;
    }

    public int getUseBeauty() {
        return useBeauty;
    }

    public int getUseCameraMagic() {
        return useCameraMagic;
    }

    public int getUseSpeed() {
        return useSpeed;
    }

    public int getUseTimer() {
        return useTimer;
    }

    public int getUseTimerToPause() {
        return useTimerToPause;
    }

    public void setSegCnt(int segCnt) {
        this.segCnt = segCnt;
    }

    public void setUseBeauty(int useBeauty) {
        this.useBeauty = useBeauty;
    }

    public void setUseCameraMagic(int useCameraMagic) {
        this.useCameraMagic = useCameraMagic;
    }

    public void setUseSpeed(int useSpeed) {
        this.useSpeed = useSpeed;
    }

    public void setUseTimer(int useTimer) {
        this.useTimer = useTimer;
    }

    public void setUseTimerToPause(int useTimerToPause) {
        this.useTimerToPause = useTimerToPause;
    }
}
