/*
 * Carries the settings and result of one audio trim: file identity, durations, selection start,
 * playback progress, white-segment length and offsets. Instances are made through the nested
 * Builder, whose defaults fill every field left unset, or rebuilt from a Parcel; they can also be
 * Java-serialized or cloned. writeToParcel and the Parcel constructor must list the fields in the
 * same order, since a Parcel holds values without names. BGMVoiceCutView builds one to start the
 * trimmer and another from the trimmer's state on apply or confirm.
 */
package com.dalveren.sz.sysalia.bgm.trim;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.io.Serializable;

@Keep
public class TrimAudioParams implements Parcelable, Serializable, Cloneable {

    /**
     * Used by Parcel to rebuild instances; newArray returns an array of nulls of the requested
     * size.
     */
    public static final Creator<TrimAudioParams> CREATOR = new Creator<TrimAudioParams>() {
        @Override
        public TrimAudioParams createFromParcel(Parcel in) {
            return new TrimAudioParams(in);
        }

        @Override
        public TrimAudioParams[] newArray(int size) {
            return new TrimAudioParams[size];
        }
    };

    /**
     * Java serialization compares this value; while it stays the same, streams written before a
     * field change are still accepted, and fields missing from them get default values.
     */
    private static  final long serialVersionUID = 2090170283431064048L;
    private String filePath;
    private String musicId;
    private String mHashKey;
    /**
     * Milliseconds; BGMVoiceCutView converts its seconds argument before building with it.
     */
    private long mMinTrimLengthInMilliseconds;
    private long mAudioDuration;
    /**
     * Long.MIN_VALUE when never set through the Builder.
     */
    private long mTrimDuration;
    private boolean mInvokePlayFile;
    private long mSelectionStart;
    private long mAudioProgress;
    private boolean mWhiteSegmentIsDetermined;
    /**
     * Filled from finiteTrimDurationInMs on load, which is Long.MAX_VALUE in the loadMusic mode.
     */
    private long mWhiteSegmentLengthInMilliseconds;
    /**
     * BGMVoiceCutView copies this from earlier params into new ones.
     */
    private long mMusicPlayTimeOffsetVideo;
    // 是否需要重置mSelectionStart
    private boolean mNeedRestSelectionStartTime;
    // trim页面音乐起始时间
    private long mSelectionStartByTrimmerOffsetTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them; booleans travel as one byte,
     * and any nonzero byte means true. A new field must be added at the same position in both
     * methods.
     */
    public TrimAudioParams(Parcel in) {
        filePath = in.readString();
        musicId = in.readString();
        mHashKey = in.readString();
        mInvokePlayFile = in.readByte() != 0;
        mMinTrimLengthInMilliseconds = in.readLong();
        mAudioDuration = in.readLong();
        mTrimDuration = in.readLong();
        mSelectionStart = in.readLong();
        mAudioProgress = in.readLong();
        mWhiteSegmentIsDetermined = in.readByte() != 0;
        mWhiteSegmentLengthInMilliseconds = in.readLong();
        mMusicPlayTimeOffsetVideo = in.readLong();
        mNeedRestSelectionStartTime = in.readByte() != 0;
        mSelectionStartByTrimmerOffsetTime = in.readLong();
    }

    /**
     * Parcel's writeString and readString carry a null String through as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(musicId);
        dest.writeString(mHashKey);
        dest.writeByte((byte) (mInvokePlayFile ? 1 : 0));
        dest.writeLong(mMinTrimLengthInMilliseconds);
        dest.writeLong(mAudioDuration);
        dest.writeLong(mTrimDuration);
        dest.writeLong(mSelectionStart);
        dest.writeLong(mAudioProgress);
        dest.writeByte((byte) (mWhiteSegmentIsDetermined ? 1 : 0));
        dest.writeLong(mWhiteSegmentLengthInMilliseconds);
        dest.writeLong(mMusicPlayTimeOffsetVideo);
        dest.writeByte((byte) (mNeedRestSelectionStartTime ? 1 : 0));
        dest.writeLong(mSelectionStartByTrimmerOffsetTime);
    }

    /**
     * 0 because no file descriptors are written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Object.clone copies each field value, and the fields are only primitives and immutable
     * Strings. Because the class implements Cloneable, CloneNotSupportedException is never
     * actually thrown here.
     */
    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Copies every Builder value through the static getters, so each value left unset keeps the
     * Builder default.
     */
    public TrimAudioParams(Builder builder) {
        filePath = Builder.getFilePath(builder);
        musicId = Builder.getMusicId(builder);
        mInvokePlayFile = Builder.getInvokePlayFile(builder);
        mMinTrimLengthInMilliseconds = Builder.getMinTrimLengthInMilliseconds(builder);
        mAudioDuration = Builder.getAudioDuration(builder);
        mTrimDuration = Builder.getTrimDuration(builder);
        mSelectionStart = Builder.getSelectionStart(builder);
        mAudioProgress = Builder.getAudioProgress(builder);
        mWhiteSegmentIsDetermined = Builder.isWhiteSegmentDetermined(builder);
        mHashKey = Builder.getHashKey(builder);
        mWhiteSegmentLengthInMilliseconds = Builder.getWhiteSegmentLengthInMilliseconds(builder);
        mMusicPlayTimeOffsetVideo = Builder.getMusicPlayTimeOffsetVideo(builder);
        mNeedRestSelectionStartTime = Builder.getNeedResetSelectionStartTime(builder);
        mSelectionStartByTrimmerOffsetTime = Builder.getSelectionStartByTrimmerOffsetTime(builder);
    }

    /**
     * Every setter stores its value and returns the Builder for chaining; build can be called
     * again to make more instances from the same values.
     */
    public static class Builder {
        public String filePath = null;
        public String musicId = null;
        public String hashKey = null;
        /**
         * Params built without calling invokePlayFile, such as those from getTrimResult, carry
         * true here.
         */
        public boolean invokePlayFile = true;
        public long minTrimLengthInMilliseconds = 0;
        public long audioDuration = 0;
        /**
         * trimDuration is the only default that is not 0, false or null: Long.MIN_VALUE stays in
         * any instance built without it.
         */
        public long trimDuration = Long.MIN_VALUE;
        public long selectionStart = 0;
        public long audioProgress = 0;
        public boolean whiteSegmentIsDetermined = false;
        public long whiteSegmentLengthInMilliseconds = 0;
        public long musicPlayTimeOffsetVideo = 0;
        public boolean needResetSelectionStartTime = false;
        public long selectionStartByTrimmerOffsetTime = 0;

        public Builder selectionStartByTrimmerOffsetTime(long val) {
            selectionStartByTrimmerOffsetTime = val;
            return this;
        }

        public Builder invokePlayFile(boolean val) {
            invokePlayFile = val;
            return this;
        }

        public Builder whiteSegmentLengthInMilliseconds(long val) {
            whiteSegmentLengthInMilliseconds = val;
            return this;
        }

        public Builder whiteSegmentIsDetermined(boolean val) {
            whiteSegmentIsDetermined = val;
            return this;
        }

        public Builder selectionStart(long val) {
            selectionStart = val;
            return this;
        }

        public Builder audioProgress(long val) {
            audioProgress = val;
            return this;
        }

        public Builder musicPlayTimeOffsetVideo(long val) {
            musicPlayTimeOffsetVideo = val;
            return this;
        }

        public Builder needResetSelectionStartTime(boolean val) {
            needResetSelectionStartTime = val;
            return this;
        }

        public Builder audioDuration(long val) {
            audioDuration = val;
            return this;
        }

        public Builder musicId(String val) {
            musicId = val;
            return this;
        }

        public Builder trimDuration(long val) {
            trimDuration = val;
            return this;
        }

        public Builder hashKey(String val) {
            hashKey = val;
            return this;
        }

        public Builder filePath(String val) {
            filePath = val;
            return this;
        }

        public Builder minTrimLengthInMilliseconds(long val) {
            minTrimLengthInMilliseconds = val;
            return this;
        }

        /**
         * Each call returns a new instance; later Builder changes do not reach instances already
         * built.
         */
        public TrimAudioParams build() {
            return new TrimAudioParams(this);
        }

        /**
         * Static accessors used by the TrimAudioParams(Builder) constructor; they return the
         * Builder's fields as they are.
         */
        public static String getFilePath(Builder builder) {
            return builder.filePath;
        }

        public static String getMusicId(Builder builder) {
            return builder.musicId;
        }

        public static long getWhiteSegmentLengthInMilliseconds(Builder builder) {
            return builder.whiteSegmentLengthInMilliseconds;
        }

        public static long getMusicPlayTimeOffsetVideo(Builder builder) {
            return builder.musicPlayTimeOffsetVideo;
        }

        public static boolean getNeedResetSelectionStartTime(Builder builder) {
            return builder.needResetSelectionStartTime;
        }

        public static long getSelectionStartByTrimmerOffsetTime(Builder builder) {
            return builder.selectionStartByTrimmerOffsetTime;
        }

        public static boolean getInvokePlayFile(Builder builder) {
            return builder.invokePlayFile;
        }

        public static long getMinTrimLengthInMilliseconds(Builder builder) {
            return builder.minTrimLengthInMilliseconds;
        }

        public static long getAudioDuration(Builder builder) {
            return builder.audioDuration;
        }

        public static long getTrimDuration(Builder builder) {
            return builder.trimDuration;
        }

        public static long getSelectionStart(Builder builder) {
            return builder.selectionStart;
        }

        public static long getAudioProgress(Builder builder) {
            return builder.audioProgress;
        }

        public static boolean isWhiteSegmentDetermined(Builder builder) {
            return builder.whiteSegmentIsDetermined;
        }

        public static String getHashKey(Builder builder) {
            return builder.hashKey;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Setters change the instance in place. BGMVoiceCutView stores these objects on MusicInfo and
     * reuses them as trimParams, so a change made through one reference is seen through the other.
     */
    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    /**
     * Getter named without the get prefix, returning the flag set through invokePlayFile on the
     * Builder.
     */
    public boolean invokePlayFile() {
        return mInvokePlayFile;
    }

    public void setInvokePlayFile(boolean invokePlayFile) {
        mInvokePlayFile = invokePlayFile;
    }

    public String getHashKey() {
        return mHashKey;
    }

    public void setHashKey(String hashKey) {
        mHashKey = hashKey;
    }

    public long getMinTrimLengthInMilliseconds() {
        return mMinTrimLengthInMilliseconds;
    }

    public void setMinTrimLengthInMilliseconds(long minTrimLengthInMilliseconds) {
        mMinTrimLengthInMilliseconds = minTrimLengthInMilliseconds;
    }

    public long getAudioDuration() {
        return mAudioDuration;
    }

    public void setAudioDuration(long audioDuration) {
        mAudioDuration = audioDuration;
    }

    public long getTrimDuration() {
        return mTrimDuration;
    }

    public void setTrimDuration(long trimDuration) {
        mTrimDuration = trimDuration;
    }

    /**
     * BGMVoiceCutView fills this with trimStartTime on load, or 0 when the earlier params carried
     * the reset flag.
     */
    public long getSelectionStart() {
        return mSelectionStart;
    }

    public void setSelectionStart(long selectionStart) {
        mSelectionStart = selectionStart;
    }

    public long getAudioProgress() {
        return mAudioProgress;
    }

    public void setAudioProgress(long audioProgress) {
        mAudioProgress = audioProgress;
    }

    public boolean isWhiteSegmentDetermined() {
        return mWhiteSegmentIsDetermined;
    }

    public void setWhiteSegmentIsDetermined(boolean whiteSegmentIsDetermined) {
        mWhiteSegmentIsDetermined = whiteSegmentIsDetermined;
    }

    public long getWhiteSegmentLengthInMilliseconds() {
        return mWhiteSegmentLengthInMilliseconds;
    }

    public void setWhiteSegmentLengthInMilliseconds(long whiteSegmentLengthInMilliseconds) {
        mWhiteSegmentLengthInMilliseconds = whiteSegmentLengthInMilliseconds;
    }

    public long getMusicPlayTimeOffsetVideo() {
        return mMusicPlayTimeOffsetVideo;
    }

    public void setMusicPlayTimeOffsetVideo(long musicPlayTimeOffsetVideo) {
        mMusicPlayTimeOffsetVideo = musicPlayTimeOffsetVideo;
    }

    /**
     * getNeedResetSelectionStartTime and setNeedRestSelectionStartTime read and write the same
     * field.
     */
    public boolean getNeedResetSelectionStartTime() {
        return mNeedRestSelectionStartTime;
    }

    public void setNeedRestSelectionStartTime(boolean needRestSelectionStartTime) {
        mNeedRestSelectionStartTime = needRestSelectionStartTime;
    }

    /**
     * Set to 0 by getTrimResult, and on load when there are no earlier params or they carry the
     * reset flag.
     */
    public long getSelectionStartByTrimmerOffsetTime() {
        return mSelectionStartByTrimmerOffsetTime;
    }

    public void setSelectionStartByTrimmerOffsetTime(long selectionStartByTrimmerOffsetTime) {
        mSelectionStartByTrimmerOffsetTime = selectionStartByTrimmerOffsetTime;
    }

    /**
     * Prints eleven of the fourteen fields, several under labels that differ from the field names;
     * the video offset, the reset flag and the trimmer offset are left out.
     */
    @Override
    public String toString() {
        return "TrimAudioParams{" +
                "filePath='" + filePath + '\'' +
                ", musicId='" + musicId + '\'' +
                ", mHashKey='" + mHashKey + '\'' +
                ", needToTriggerAudioPlayIfFileIsReady=" + mInvokePlayFile +
                ", minTrimLengthInMilliseconds=" + mMinTrimLengthInMilliseconds +
                ", mAudioDuration=" + mAudioDuration +
                ", mTrimDuration=" + mTrimDuration +
                ", mSelectionStart=" + mSelectionStart +
                ", mAudioProgress=" + mAudioProgress +
                ", mIsTrimDurationDeterministic=" + mWhiteSegmentIsDetermined +
                ", finiteTrimDurationAfterShootingVideo=" + mWhiteSegmentLengthInMilliseconds +
                '}';
    }
}
