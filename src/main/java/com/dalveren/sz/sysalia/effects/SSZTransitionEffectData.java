/*
 * Describes one transition effect placed on the timeline: the effect entity plus a transition
 * start and end and a video start and end, which default to the transition bounds when the
 * three-argument constructor is used. It can travel as a Parcel or through Java serialization;
 * both carry the entity and the four times, while hasRequestResult and sourceEffectData are local
 * bookkeeping that neither path keeps. Equality and hashing rest on the video range and the entity
 * only, so two instances with different transition bounds can compare equal.
 */
package com.dalveren.sz.sysalia.effects;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.Objects;

@Keep
public class SSZTransitionEffectData implements Parcelable, Serializable {
    private static final long serialVersionUID = 8009352764358342219L;

    private SSZTransitionEffectEntity effectEntity;
    private long startMillTime; // 转场起点
    private long endMillTime; // 转场终点
    private long videoStartMillTime; // 未指定时等于转场起点
    private long videoEndMillTime; // 未指定时等于转场终点

    /**
     * Transient, so Java serialization drops them; they are also not written to a Parcel or copied
     * by the copy constructor, so they read false and null after any of these.
     */
    private transient boolean hasRequestResult;
    private transient SSZTransitionEffectData sourceEffectData;


    /**
     * Copies the entity reference, not the entity, so both objects share one
     * SSZTransitionEffectEntity; a null effectData throws NullPointerException.
     */
    public SSZTransitionEffectData(SSZTransitionEffectData effectData) {
        this.effectEntity = effectData.getEffectEntity();
        this.startMillTime = effectData.getStartMillTime();
        this.endMillTime = effectData.getEndMillTime();
        this.videoStartMillTime = effectData.getVideoStartMillTime();
        this.videoEndMillTime = effectData.getVideoEndMillTime();
    }

    /**
     * Equality uses only the video time range and the effect entity; start/end times and the
     * transient fields are ignored. effectEntity may be null on either side.
     * SSZTransitionEffectEntity does not override equals, so the entities must be the same
     * instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SSZTransitionEffectData that = (SSZTransitionEffectData) o;

        if (videoStartMillTime != that.videoStartMillTime) return false;
        if (videoEndMillTime != that.videoEndMillTime) return false;
        return Objects.equals(effectEntity, that.effectEntity);

    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal objects always get equal
        // hash codes.
        return Objects.hash(videoStartMillTime, videoEndMillTime, effectEntity);
    }

    /**
     * Video bounds default to the transition bounds, e.g. (entity, 1000, 1500) gives a video range
     * of 1000..1500 as well.
     */
    public SSZTransitionEffectData(SSZTransitionEffectEntity effectEntity, long startMillTime, long endMillTime) {
        this.effectEntity = effectEntity;
        this.startMillTime = startMillTime;
        this.endMillTime = endMillTime;
        this.videoStartMillTime = startMillTime;
        this.videoEndMillTime = endMillTime;
    }


    public SSZTransitionEffectData(SSZTransitionEffectEntity effectEntity, long startMillTime, long endMillTime, long videoStartMillTime, long videoEndMillTime) {
        this.effectEntity = effectEntity;
        this.startMillTime = startMillTime;
        this.endMillTime = endMillTime;
        this.videoStartMillTime = videoStartMillTime;
        this.videoEndMillTime = videoEndMillTime;
    }

    /**
     * Reads in the exact order writeToParcel writes: entity, start, end, video start, video end;
     * reordering either side shifts every long that follows.
     */
    public SSZTransitionEffectData(Parcel in) {
        effectEntity = in.readParcelable(SSZTransitionEffectEntity.class.getClassLoader());
        startMillTime = in.readLong();
        endMillTime = in.readLong();
        videoStartMillTime = in.readLong();
        videoEndMillTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the entity through its own writeToParcel; a null entity is written as null and
        // read back as null.
        dest.writeParcelable(effectEntity, flags);
        dest.writeLong(startMillTime);
        dest.writeLong(endMillTime);
        dest.writeLong(videoStartMillTime);
        dest.writeLong(videoEndMillTime);
    }

    public static final Creator<SSZTransitionEffectData> CREATOR = new Creator<SSZTransitionEffectData>() {
        @Override
        public SSZTransitionEffectData createFromParcel(Parcel in) {
            return new SSZTransitionEffectData(in);
        }

        @Override
        public SSZTransitionEffectData[] newArray(int size) {
            return new SSZTransitionEffectData[size];
        }
    };

    public SSZTransitionEffectEntity getEffectEntity() {
        return effectEntity;
    }

    /**
     * Returns an empty string rather than null when no entity is attached.
     */
    public String getEffectId() {
        return effectEntity != null ? effectEntity.getEffectId() : "";
    }

    public long getEndMillTime() {
        return endMillTime;
    }

    public SSZTransitionEffectData getSourceEffectData() {
        return sourceEffectData;
    }

    public long getStartMillTime() {
        return startMillTime;
    }

    public long getVideoEndMillTime() {
        return videoEndMillTime;
    }

    public long getVideoStartMillTime() {
        return videoStartMillTime;
    }

    public boolean isHasRequestResult() {
        return hasRequestResult;
    }

    public void setEffectEntity(SSZTransitionEffectEntity effectEntity) {
        this.effectEntity = effectEntity;
    }

    public void setEndMillTime(long endMillTime) {
        this.endMillTime = endMillTime;
    }

    public void setHasRequestResult(boolean hasRequestResult) {
        this.hasRequestResult = hasRequestResult;
    }

    public void setSourceEffectData(SSZTransitionEffectData sourceEffectData) {
        this.sourceEffectData = sourceEffectData;
    }

    public void setStartMillTime(long startMillTime) {
        this.startMillTime = startMillTime;
    }

    public void setVideoEndMillTime(long videoEndMillTime) {
        this.videoEndMillTime = videoEndMillTime;
    }

    public void setVideoStartMillTime(long videoStartMillTime) {
        this.videoStartMillTime = videoStartMillTime;
    }

    @Override
    public String toString() {
        return "SSZTransitionEffectData{" +
                "effectEntity=" + effectEntity +
                ", startMillTime=" + startMillTime +
                ", endMillTime=" + endMillTime +
                ", videoStartMillTime=" + videoStartMillTime +
                ", videoEndMillTime=" + videoEndMillTime +
                '}';
    }
}
