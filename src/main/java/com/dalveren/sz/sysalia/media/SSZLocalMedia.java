package com.dalveren.sz.sysalia.media;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * One picture, video or audio file of the device's media store as the gallery and editor hand it on.
 * mediaType is 1 for images and 2 for videos (MediaCursorLoader's selection values); pictureType is the MIME type.
 */
public class SSZLocalMedia implements Serializable, Parcelable, Cloneable {
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    private int mediaType;

    public SSZLocalMedia() {
    }

    public SSZLocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public SSZLocalMedia(String path, long duration, int mediaType, String pictureType, int width, int height) {
        this.path = path;
        this.duration = duration;
        this.mediaType = mediaType;
        this.pictureType = pictureType;
        this.width = width;
        this.height = height;
    }

    /** The gallery hands picked media on between screens as a parcelable list (getParcelableArrayListExtra). */
    protected SSZLocalMedia(Parcel in) {
        mediaType = in.readInt();
        albumId = in.readLong();
        compressHeight = in.readInt();
        compressPath = in.readString();
        compressWidth = in.readInt();
        duration = in.readLong();
        height = in.readInt();
        id = in.readLong();
        path = in.readString();
        pictureType = in.readString();
        position = in.readInt();
        realHeight = in.readInt();
        realWidth = in.readInt();
        rotation = in.readInt();
        singer = in.readString();
        width = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mediaType);
        dest.writeLong(albumId);
        dest.writeInt(compressHeight);
        dest.writeString(compressPath);
        dest.writeInt(compressWidth);
        dest.writeLong(duration);
        dest.writeInt(height);
        dest.writeLong(id);
        dest.writeString(path);
        dest.writeString(pictureType);
        dest.writeInt(position);
        dest.writeInt(realHeight);
        dest.writeInt(realWidth);
        dest.writeInt(rotation);
        dest.writeString(singer);
        dest.writeInt(width);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SSZLocalMedia> CREATOR = new Creator<SSZLocalMedia>() {
        @Override
        public SSZLocalMedia createFromParcel(Parcel in) {
            return new SSZLocalMedia(in);
        }

        @Override
        public SSZLocalMedia[] newArray(int size) {
            return new SSZLocalMedia[size];
        }
    };

    /**
     * Reads a row of MediaCursorLoader's MEDIA_PROJECTION.
     */
    public static SSZLocalMedia valueOf(Cursor cursor) {
        String mime = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        int type = mime != null && mime.startsWith("video") ? TYPE_VIDEO : TYPE_IMAGE;
        SSZLocalMedia media = new SSZLocalMedia(
                cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)),
                cursor.getLong(cursor.getColumnIndex("duration")),
                type,
                mime,
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.WIDTH)),
                cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns.HEIGHT)));
        media.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
        return media;
    }

    public int getMediaType() {
        return mediaType;
    }
    private long albumId;
    private int compressHeight;
    private String compressPath;
    private int compressWidth;
    private long duration;
    private int height;
    private long id;
    private String path = "";
    private String pictureType = "";
    private int position;
    private int realHeight;
    private int realWidth;
    private int rotation;
    private String singer;
    private int width;

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public int getCompressHeight() {
        return compressHeight;
    }

    public void setCompressHeight(int compressHeight) {
        this.compressHeight = compressHeight;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public int getCompressWidth() {
        return compressWidth;
    }

    public void setCompressWidth(int compressWidth) {
        this.compressWidth = compressWidth;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isFileExists() {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public int getHeight() {
        return height;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isImage() {
        return mediaType == TYPE_IMAGE || (pictureType != null && pictureType.startsWith("image"));
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getRealHeight() {
        return realHeight;
    }

    public void setRealHeight(int realHeight) {
        this.realHeight = realHeight;
    }

    public int getRealWidth() {
        return realWidth;
    }

    public void setRealWidth(int realWidth) {
        this.realWidth = realWidth;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    /**
     * A picture needs its file; a video needs its file and a length.
     */
    public boolean isVaild() {
        return isFileExists() && (!isVideo() || duration > 0);
    }

    public boolean isVideo() {
        return mediaType == TYPE_VIDEO || (pictureType != null && pictureType.startsWith("video"));
    }

    public int getWidth() {
        return width;
    }


    /** A shallow copy (the template pages fill a slot with a copy of the picked media). */
    @Override
    public SSZLocalMedia clone() {
        try {
            return (SSZLocalMedia) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
