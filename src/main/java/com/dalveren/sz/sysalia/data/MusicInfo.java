/*
 * Holds one music track's metadata, filled from JSON through Gson field names or rebuilt from a
 * Parcel, together with a local file path, trim settings and playback state. Trim accessors read
 * TrimAudioParams when it is present and otherwise fall back to the whole track, reading its
 * duration from the file when durationMs is not yet known. Equality and hashing use musicId only,
 * and clone deep-copies the trim settings.
 */
package com.dalveren.sz.sysalia.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;

import res.StringRes;

import java.io.File;
import java.io.Serializable;
import java.util.List;

import app.files.FileUtils;

import app.log3.MediaLog;

import resutils.ResourceUtils;

import com.google.gson.annotations.SerializedName;

import aac.MediaFileUtils;

@Keep
public class MusicInfo implements Parcelable, Serializable, Cloneable {
    /**
     * Fixed so that serialized copies stay readable while the serialized fields stay compatible.
     */
    private static final long serialVersionUID = 8270413014375967411L;

    @SerializedName("music_id")
    public String musicId;
    public int type;
    public String source;
    public String signer;
    public String title;
    public String cover;
    public String url;
    public int duration;
    public boolean original;
    @SerializedName("author_id")
    public String authorId;
    @SerializedName("author_name")
    public String authorName;
    @SerializedName("is_followed")
    public boolean isFollowed;
    public int state;
    public boolean isPlaying;//是否播放状态
    public boolean hasPlay;
    public int itemType;
    public String musicPath; //音乐本地路径
    public boolean isLocalMusic;//是否是本地音乐
    public long songid;
    public long albumId;
    public boolean loadCoverSuccessful;//封面加载状态
    public TrimAudioParams trimAudioParams;
    public int abitrate;
    public float volume = 1.0f;
    public boolean isProtocol;
    public int durationMs;
    public boolean loading;
    public String fromSource;
    public String md5;

    @SerializedName("hash_tags")
    public List<String> hashTags;

    /**
     * Starts as Integer.MAX_VALUE widened to float until a real value is assigned or read from a
     * Parcel.
     */
    public float loudness = Integer.MAX_VALUE;

    public int rank = -1;

    public int videos;

    /**
     * Must read fields in exactly the order writeToParcel writes them. hasPlay, isProtocol and
     * loading are not part of the Parcel, so a parceled copy gets their default values.
     */
    public MusicInfo(Parcel in) {
        musicId = in.readString();
        type = in.readInt();
        source = in.readString();
        signer = in.readString();
        title = in.readString();
        cover = in.readString();
        url = in.readString();
        duration = in.readInt();
        original = in.readByte() != 0;
        authorId = in.readString();
        authorName = in.readString();
        isFollowed = in.readByte() != 0;
        state = in.readInt();
        isPlaying = in.readByte() != 0;
        itemType = in.readInt();
        musicPath = in.readString();
        isLocalMusic = in.readByte() != 0;
        songid = in.readLong();
        albumId = in.readLong();
        loadCoverSuccessful = in.readByte() != 0;
        trimAudioParams = in.readParcelable(TrimAudioParams.class.getClassLoader());
        abitrate = in.readInt();
        volume = in.readFloat();
        durationMs = in.readInt();
        fromSource = in.readString();
        loudness = in.readFloat();
        rank = in.readInt();
        videos = in.readInt();
        md5 = in.readString();
        hashTags = in.createStringArrayList();
    }

    public MusicInfo() {
    }

    public static final Creator<MusicInfo> CREATOR = new Creator<MusicInfo>() {
        @Override
        public MusicInfo createFromParcel(Parcel in) {
            return new MusicInfo(in);
        }

        @Override
        public MusicInfo[] newArray(int size) {
            return new MusicInfo[size];
        }
    };

    public String getMusicTitle() {
        // With an empty title the result is the default title resource, " - " and authorName,
        // which Java string concatenation renders as "null" when authorName is null.
        return !TextUtils.isEmpty(title) ? title : ResourceUtils.getString(StringRes.defaultMusicTitle) + " - " + authorName;
    }

    public void checkMd5() {
        // 仅本地音乐计算md5
        if (isLocalMusic && !TextUtils.isEmpty(musicPath)) {
            md5 = FileUtils.getFileMd5(musicPath);
        }
    }

    /**
     * 对比两个音乐是不是同一首，不判断Trim参数
     *
     * @return true 不同音乐；false 相等音乐
     */
    public boolean checkChange(MusicInfo obj) {
        if (obj == null) {
            MediaLog.logNotice("media_sdk", "MusicInfo-checkChange: input musicInfo is null");
            return true;
        } else {
            MediaLog.logInfo("media_sdk", "MusicInfo-checkChange: musicId = " + this.musicId + " input musicId = " + obj.musicId);
            // A null musicId on this side always counts as a change, even when the other musicId
            // is also null.
            return this.musicId == null || !this.musicId.equals(obj.musicId);
        }
    }

    public boolean isMusicFileExists() {
        return !TextUtils.isEmpty(musicPath) && new File(musicPath).exists();
    }

    //获取截取的音乐时间，ms
    public long getMusicTrimOffsetTime() {
        long musicTrimOffsetTime = 0L;

        if (trimAudioParams != null) {
            // Negative offsets are clamped to 0; a positive offset then wraps by the trim length,
            // e.g. offset 25000 with trim length 10000 gives 5000, while a trim length of 0 or
            // less returns the offset unchanged.
            long totalOffset = trimAudioParams.getSelectionStartByTrimmerOffsetTime() <= 0L ? 0 : trimAudioParams.getSelectionStartByTrimmerOffsetTime();
            if (totalOffset > 0L && trimAudioParams.getTrimDuration() > 0L) {
                musicTrimOffsetTime = totalOffset % trimAudioParams.getTrimDuration();
            } else {
                musicTrimOffsetTime = totalOffset;
            }
        }
        return musicTrimOffsetTime;
    }

    /**
     * 裁剪开始时间
     */
    public long getTrimStartTime() {
        return trimAudioParams != null ? trimAudioParams.getSelectionStart() : 0L;
    }

    /**
     * 获取裁剪后音乐时间
     *
     * @return 裁剪后音乐时间
     */
    public long getTrimTime() {
        // With trim settings present this returns the trim length and never touches durationMs;
        // otherwise it returns the full track duration.
        if (trimAudioParams != null) {
            return trimAudioParams.getTrimDuration();
        } else {
            if (durationMs <= 0) {
                // Reads the duration from the file only while durationMs is 0 or below and caches
                // the result, so later calls skip the file read once a positive value is stored.
                durationMs = (int) MediaFileUtils.getDurationMillis(musicPath);
            }
            return durationMs;
        }
    }

    /**
     * 获取裁剪后音乐endTime
     */
    public long getTrimEndTime() {
        // Without trim settings the start is 0, so the end is the full duration; with start 3000
        // and trim length 10000 the end is 13000.
        return getTrimStartTime() + getTrimTime();
    }

    public int getDurationMs() {
        if (durationMs <= 0) {
            durationMs = (int) MediaFileUtils.getDurationMillis(musicPath);
        }
        return durationMs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(musicId);
        dest.writeInt(type);
        dest.writeString(source);
        dest.writeString(signer);
        dest.writeString(title);
        dest.writeString(cover);
        dest.writeString(url);
        dest.writeInt(duration);
        dest.writeByte((byte) (original ? 1 : 0));
        dest.writeString(authorId);
        dest.writeString(authorName);
        dest.writeByte((byte) (isFollowed ? 1 : 0));
        dest.writeInt(state);
        dest.writeByte((byte) (isPlaying ? 1 : 0));
        dest.writeInt(itemType);
        dest.writeString(musicPath);
        dest.writeByte((byte) (isLocalMusic ? 1 : 0));
        dest.writeLong(songid);
        dest.writeLong(albumId);
        dest.writeByte((byte) (loadCoverSuccessful ? 1 : 0));
        dest.writeParcelable(trimAudioParams, flags);
        dest.writeInt(abitrate);
        dest.writeFloat(volume);
        dest.writeInt(durationMs);
        dest.writeString(fromSource);
        dest.writeFloat(loudness);
        dest.writeInt(rank);
        dest.writeInt(videos);
        dest.writeString(md5);
        dest.writeStringList(hashTags);
    }

    @Override
    public String toString() {
        return "MusicInfo{" +
               "musicId='" + musicId + '\'' +
               ", type=" + type +
               ", source='" + source + '\'' +
               ", signer='" + signer + '\'' +
               ", title='" + title + '\'' +
               ", cover='" + cover + '\'' +
               ", url='" + url + '\'' +
               ", duration=" + duration +
               ", original=" + original +
               ", authorId='" + authorId + '\'' +
               ", authorName='" + authorName + '\'' +
               ", isFollowed=" + isFollowed +
               ", state=" + state +
               ", isPlaying=" + isPlaying +
               ", itemType=" + itemType +
               ", musicPath='" + musicPath + '\'' +
               ", isLocalMusic=" + isLocalMusic +
               ", songid=" + songid +
               ", albumId=" + albumId +
               ", loadCoverSuccessful=" + loadCoverSuccessful +
               ", trimAudioParams=" + trimAudioParams +
               ", abitrate=" + abitrate +
               ", volume=" + volume +
               '}';
    }

    @NonNull
    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies every field as is, so hashTags and the other references are shared;
        // only trimAudioParams gets its own copy, which keeps trim edits on the clone apart from
        // the original.
        MusicInfo musicInfo = (MusicInfo) super.clone();
        if (trimAudioParams != null) {
            musicInfo.trimAudioParams = (TrimAudioParams) trimAudioParams.clone();
        }
        return musicInfo;
    }

    @Override
    public int hashCode() {
        // Uses only musicId, in step with equals, and gives 0 when musicId is null.
        return musicId == null ? 0 : musicId.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (!(obj instanceof MusicInfo)) {
            return false;
        }
        MusicInfo another = (MusicInfo) obj;
        // An instance with a null musicId equals only itself, because the identity check above
        // already returned true for that case.
        if (this.musicId == null) {
            return false;
        } else {
            return this.musicId.equals(another.musicId);
        }
    }

    public boolean isVaild() {
        // Requires both musicId and url to be non-empty.
        return !TextUtils.isEmpty(this.musicId) && !TextUtils.isEmpty(this.url);
    }


}
