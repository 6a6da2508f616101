package com.dalveren.sz.sysalia.media;

import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;

/**
 * One picture, video or audio file of the device's media store as the gallery and editor hand it on.
 * mediaType is 1 for images and 2 for videos (MediaCursorLoader's selection values); pictureType is the MIME type.
 */
public class SSZLocalMedia implements Serializable {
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
    private String path;
    private String pictureType;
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

}
