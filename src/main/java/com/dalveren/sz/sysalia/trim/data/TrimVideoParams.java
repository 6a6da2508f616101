/*
 * Holds the state of one video trim session as a mutable bean: the source path and size, the
 * allowed trim bounds, the chosen left and right times, normalized slider values, scroll state and
 * job identifiers. It can cross component boundaries in two ways. As a Parcelable it goes through
 * writeToParcel and the Parcel constructor, which must keep one shared field order. As a
 * Serializable its stream form depends on serialVersionUID. clone gives a shallow field-by-field
 * copy.
 */
package com.dalveren.sz.sysalia.trim.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.Serializable;

@Keep
public class TrimVideoParams implements Parcelable, Serializable, Cloneable {

    /**
     * Java serialization compares this value with the one stored in a stream; changing it makes
     * earlier serialized instances fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = 5532514130180764255L;

    private String videoPath;
    private int width;
    private int height;
    private long trimMinTime;
    private long trimMaxTime;
    /**
     * A new instance starts with a line value of 0, a min of 0.0 and a max of 1.0, the two ends of
     * a normalized span; the Parcel constructor overwrites all three.
     */
    private double normalizedLineValue = 0;
    private double normalizedMinValue = 0.0;
    private double normalizedMaxValue = 1.0;
    private float scrollX;
    private long leftRange;
    private long rightRange;
    private long chooseLeftTime;
    private long chooseRightTime;
    private String buttonContent;
    private int scrollPosition;
    private int offset;
    private boolean mute;
    private int leftResId;
    private String title;
    private String jobId;
    private String stitchId;
    private boolean isMoveThumb;
    private long trimDefaultTime;
    /**
     * May be null; writeValue and readValue carry a null through a parcel round trip as null.
     */
    @Nullable
    private SerializableRect visualCropRect;

    public TrimVideoParams() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Parcel data has no field names,
     * so adding, removing or reordering a field on one side only shifts every later value.
     * visualCropRect is the last value in both lists.
     */
    public TrimVideoParams(Parcel in) {
        videoPath = in.readString();
        width = in.readInt();
        height = in.readInt();
        trimMinTime = in.readLong();
        trimMaxTime = in.readLong();
        normalizedLineValue = in.readDouble();
        normalizedMinValue = in.readDouble();
        normalizedMaxValue = in.readDouble();
        scrollX = in.readFloat();
        leftRange = in.readLong();
        rightRange = in.readLong();
        chooseLeftTime = in.readLong();
        chooseRightTime = in.readLong();
        buttonContent = in.readString();
        scrollPosition = in.readInt();
        offset = in.readInt();
        // Booleans travel as one byte, 1 for true and 0 for false, so any non-zero byte reads back
        // as true; isMoveThumb below uses the same encoding.
        mute = in.readByte() != 0;
        leftResId = in.readInt();
        title = in.readString();
        isMoveThumb = in.readByte() != 0;
        jobId = in.readString();
        stitchId = in.readString();
        trimDefaultTime = in.readLong();
        // readValue needs a class loader that can resolve SerializableRect, and the cast throws
        // ClassCastException if the value at this position is of another type.
        visualCropRect = (SerializableRect) in.readValue(SerializableRect.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeLong(trimMinTime);
        dest.writeLong(trimMaxTime);
        dest.writeDouble(normalizedLineValue);
        dest.writeDouble(normalizedMinValue);
        dest.writeDouble(normalizedMaxValue);
        dest.writeFloat(scrollX);
        dest.writeLong(leftRange);
        dest.writeLong(rightRange);
        dest.writeLong(chooseLeftTime);
        dest.writeLong(chooseRightTime);
        dest.writeString(buttonContent);
        dest.writeInt(scrollPosition);
        dest.writeInt(offset);
        dest.writeByte((byte) (mute ? 1 : 0));
        dest.writeInt(leftResId);
        dest.writeString(title);
        dest.writeByte((byte) (isMoveThumb ? 1 : 0));
        dest.writeString(jobId);
        dest.writeString(stitchId);
        dest.writeLong(trimDefaultTime);
        // writeValue tags the value with its kind before the data, which lets the constructor read
        // it back with readValue, including null.
        dest.writeValue(visualCropRect);
    }

    /**
     * super.clone copies every field as is, so the clone shares the same String and visualCropRect
     * objects with the original. CloneNotSupportedException cannot arise because the class
     * implements Cloneable, but callers must still handle it as declared.
     */
    @Override
    @NonNull
    public TrimVideoParams clone() throws CloneNotSupportedException {
        return (TrimVideoParams) super.clone();
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The Parcelable machinery looks up this exact public static field by name to rebuild
     * instances; newArray only allocates an empty array of the given size.
     */
    public static final Creator<TrimVideoParams> CREATOR = new Creator<TrimVideoParams>() {
        @Override
        public TrimVideoParams createFromParcel(Parcel in) {
            return new TrimVideoParams(in);
        }

        @Override
        public TrimVideoParams[] newArray(int size) {
            return new TrimVideoParams[size];
        }
    };

    /**
     * Never returns null: an unset or null button text comes back as an empty string.
     */
    public String getButtonContent() {
        if (buttonContent == null) {
            return "";
        }
        return buttonContent;
    }

    public long getChooseLeftTime() {
        return chooseLeftTime;
    }

    public long getChooseRightTime() {
        return chooseRightTime;
    }

    /**
     * Length of the chosen span, computed on each call rather than stored. For example, left 2000
     * and right 7000 give 5000; the result is negative if the right time is set below the left.
     */
    public long getDuration() {
        return chooseRightTime - chooseLeftTime;
    }

    public int getHeight() {
        return height;
    }

    public String getJobId() {
        return jobId;
    }

    public long getLeftRange() {
        return leftRange;
    }

    public int getLeftResId() {
        return leftResId;
    }

    public double getNormalizedLineValue() {
        return normalizedLineValue;
    }

    public double getNormalizedMaxValue() {
        return normalizedMaxValue;
    }

    public double getNormalizedMinValue() {
        return normalizedMinValue;
    }

    public int getOffset() {
        return offset;
    }

    public long getRightRange() {
        return rightRange;
    }

    public int getScrollPosition() {
        return scrollPosition;
    }

    public float getScrollX() {
        return scrollX;
    }

    public String getStitchId() {
        return stitchId;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Boxes the stored primitive, so the result is never null.
     */
    public Long getTrimDefaultTime() {
        return trimDefaultTime;
    }

    public long getTrimMaxTime() {
        return trimMaxTime;
    }

    public long getTrimMinTime() {
        return trimMinTime;
    }

    /**
     * Like getButtonContent, maps a null path to an empty string so callers need no null check.
     */
    public String getVideoPath() {
        if (videoPath == null) {
            return "";
        }
        return videoPath;
    }

    @Nullable
    public SerializableRect getVisualCropRect() {
        return visualCropRect;
    }

    public int getWidth() {
        return width;
    }

    public boolean isMoveThumb() {
        return isMoveThumb;
    }

    public boolean isMute() {
        return mute;
    }

    public void setButtonContent(String buttonContent) {
        this.buttonContent = buttonContent;
    }

    public void setChooseLeftTime(long chooseLeftTime) {
        this.chooseLeftTime = chooseLeftTime;
    }

    public void setChooseRightTime(long chooseRightTime) {
        this.chooseRightTime = chooseRightTime;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setLeftRange(long leftRange) {
        this.leftRange = leftRange;
    }

    public void setLeftResId(int leftResId) {
        this.leftResId = leftResId;
    }

    public void setMoveThumb(boolean moveThumb) {
        isMoveThumb = moveThumb;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public void setNormalizedLineValue(double normalizedLineValue) {
        this.normalizedLineValue = normalizedLineValue;
    }

    public void setNormalizedMaxValue(double normalizedMaxValue) {
        this.normalizedMaxValue = normalizedMaxValue;
    }

    public void setNormalizedMinValue(double normalizedMinValue) {
        this.normalizedMinValue = normalizedMinValue;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setRightRange(long rightRange) {
        this.rightRange = rightRange;
    }

    public void setScrollPosition(int scrollPosition) {
        this.scrollPosition = scrollPosition;
    }

    public void setScrollX(float scrollX) {
        this.scrollX = scrollX;
    }

    public void setStitchId(String stitchId) {
        this.stitchId = stitchId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The field is a primitive long, so the argument is unboxed; passing null throws
     * NullPointerException.
     */
    public void setTrimDefaultTime(Long trimDefaultTime) {
        this.trimDefaultTime = trimDefaultTime;
    }

    public void setTrimMaxTime(long trimMaxTime) {
        this.trimMaxTime = trimMaxTime;
    }

    public void setTrimMinTime(long trimMinTime) {
        this.trimMinTime = trimMinTime;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public void setVisualCropRect(@Nullable SerializableRect visualCropRect) {
        this.visualCropRect = visualCropRect;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    /**
     * Lists fields only through title; jobId, stitchId, isMoveThumb, trimDefaultTime and
     * visualCropRect do not appear in the text.
     */
    @Override
    public String toString() {
        return "TrimVideoParams{" +
                "videoPath='" + videoPath + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", trimMinTime=" + trimMinTime +
                ", trimMaxTime=" + trimMaxTime +
                ", normalizedLineValue=" + normalizedLineValue +
                ", normalizedMinValue=" + normalizedMinValue +
                ", normalizedMaxValue=" + normalizedMaxValue +
                ", scrollX=" + scrollX +
                ", leftRange=" + leftRange +
                ", rightRange=" + rightRange +
                ", chooseLeftTime=" + chooseLeftTime +
                ", chooseRightTime=" + chooseRightTime +
                ", buttonContent='" + buttonContent + '\'' +
                ", scrollPosition=" + scrollPosition +
                ", offset=" + offset +
                ", mute=" + mute +
                ", leftResId=" + leftResId +
                ", title='" + title + '\'' +
                '}';
    }
}
