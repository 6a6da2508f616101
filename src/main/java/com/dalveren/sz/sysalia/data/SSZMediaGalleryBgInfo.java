package com.dalveren.sz.sysalia.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Pair;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;

/**
 * The SSZMediaGalleryBgInfo values that its callers set and read.
 */
public class SSZMediaGalleryBgInfo implements Parcelable {
    /** The magic page hands the background on in bundles (SSZMediaMagicEffectEntity's parcel). */
    public static final Creator<SSZMediaGalleryBgInfo> CREATOR = new Creator<SSZMediaGalleryBgInfo>() {
        @Override
        public SSZMediaGalleryBgInfo createFromParcel(Parcel in) {
            SSZMediaGalleryBgInfo info = new SSZMediaGalleryBgInfo(in.readInt());
            info.endTime = in.readLong();
            info.localMedia = in.readParcelable(SSZLocalMedia.class.getClassLoader());
            info.loop = in.readInt() == 1;
            if (in.readInt() == 1) {
                info.mediaWHPair = new Pair<>(in.readInt(), in.readInt());
            }
            info.path = in.readString();
            info.startTime = in.readLong();
            info.trimmerEntity = (SSZTrimmerEntity) in.readSerializable();
            info.valid = in.readInt() == 1;
            return info;
        }

        @Override
        public SSZMediaGalleryBgInfo[] newArray(int size) {
            return new SSZMediaGalleryBgInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeLong(endTime);
        dest.writeParcelable(localMedia, flags);
        dest.writeInt(loop ? 1 : 0);
        dest.writeInt(mediaWHPair != null ? 1 : 0);
        if (mediaWHPair != null) {
            dest.writeInt(mediaWHPair.first);
            dest.writeInt(mediaWHPair.second);
        }
        dest.writeString(path);
        dest.writeLong(startTime);
        dest.writeSerializable(trimmerEntity);
        dest.writeInt(valid ? 1 : 0);
    }

    /** The media type of the gallery the background is picked from. */
    private int mediaType;

    public SSZMediaGalleryBgInfo() {
    }

    public SSZMediaGalleryBgInfo(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getMediaType() {
        return mediaType;
    }

    private long endTime;
    private SSZLocalMedia localMedia;
    private boolean loop;
    private Pair<Integer, Integer> mediaWHPair;
    private String path;
    private long startTime;
    private SSZTrimmerEntity trimmerEntity;
    private boolean valid;

    public long getEndTime() {
        return endTime;
    }

    public SSZLocalMedia getLocalMedia() {
        return localMedia;
    }

    public void setLocalMedia(SSZLocalMedia localMedia) {
        this.localMedia = localMedia;
    }

    public boolean isLoop() {
        return loop;
    }

    public Pair<Integer, Integer> getMediaWHPair() {
        return mediaWHPair;
    }

    public String getPath() {
        return path;
    }

    public long getStartTime() {
        return startTime;
    }

    public SSZTrimmerEntity getTrimmerEntity() {
        return trimmerEntity;
    }

    public void setTrimmerEntity(SSZTrimmerEntity trimmerEntity) {
        this.trimmerEntity = trimmerEntity;
    }

    public boolean isValid() {
        return valid;
    }
}
