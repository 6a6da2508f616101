package com.dalveren.sz.sysalia.media;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One album of the gallery: a MediaStore bucket, or the all-media album (id ALBUM_ID_ALL), read from a row of
 * AlbumCursorLoader's ALBUM_PROJECTION.
 */
public class SSZLocalMediaFolder implements Parcelable {
    public static final String ALBUM_ID_ALL = String.valueOf(-1);
    /** Set by AlbumCursorLoader to the name shown for the all-media album of the current gallery type. */
    public static String ALBUM_NAME_ALL = "";
    private boolean all;
    private String id;
    private String coverUri;
    private int imageNum;
    private List<SSZLocalMedia> images;
    private int loaderType;
    private String name;

    public boolean isAll() {
        return all;
    }

    public String getId() {
        return id;
    }

    public int getImageNum() {
        return imageNum;
    }

    public List<SSZLocalMedia> getImages() {
        return images;
    }

    public void setImages(List<SSZLocalMedia> images) {
        this.images = images;
    }

    public int getLoaderType() {
        return loaderType;
    }

    public void setLoaderType(int loaderType) {
        this.loaderType = loaderType;
    }

    public String getName() {
        return name;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public static SSZLocalMediaFolder valueOf(Cursor cursor) {
        SSZLocalMediaFolder folder = new SSZLocalMediaFolder();
        folder.id = cursor.getString(cursor.getColumnIndex("bucket_id"));
        folder.name = cursor.getString(cursor.getColumnIndex("bucket_display_name"));
        folder.coverUri = cursor.getString(cursor.getColumnIndex("uri"));
        String count = cursor.getString(cursor.getColumnIndex("count"));
        folder.imageNum = count == null ? 0 : Integer.parseInt(count);
        folder.all = ALBUM_ID_ALL.equals(folder.id);
        return folder;
    }

    /** An album by its bucket id, name and number of items (ALBUM_ID_ALL is the all-media album). */
    public SSZLocalMediaFolder(String id, String name, long imageNum) {
        this.id = id;
        this.name = name;
        this.imageNum = (int) imageNum;
        this.all = ALBUM_ID_ALL.equals(id);
    }

    public SSZLocalMediaFolder() {
    }

    @SuppressWarnings("unchecked")
    protected SSZLocalMediaFolder(Parcel in) {
        all = in.readInt() != 0;
        id = in.readString();
        coverUri = in.readString();
        imageNum = in.readInt();
        images = (List<SSZLocalMedia>) in.readSerializable();
        loaderType = in.readInt();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(all ? 1 : 0);
        dest.writeString(id);
        dest.writeString(coverUri);
        dest.writeInt(imageNum);
        dest.writeSerializable(images == null ? null : new ArrayList<>(images));
        dest.writeInt(loaderType);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SSZLocalMediaFolder> CREATOR = new Creator<SSZLocalMediaFolder>() {
        @Override
        public SSZLocalMediaFolder createFromParcel(Parcel in) {
            return new SSZLocalMediaFolder(in);
        }

        @Override
        public SSZLocalMediaFolder[] newArray(int size) {
            return new SSZLocalMediaFolder[size];
        }
    };
}
