/*
 * Describes one image or video entry that can be passed through a Parcel. Factories fill the
 * fields for each kind, equality compares url, cover, isVideo and index, and writeToParcel and the
 * Parcel constructor must use the same field order.
 */
package app.media2;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class MediaItem implements Parcelable {

    /**
     * Parcelable requires this field so the platform can rebuild items through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<MediaItem> CREATOR = new Parcelable.Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel parcel) {
            return new MediaItem(parcel);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
    public String url;
    public String cover;
    public boolean isVideo;
    public int index;
    public double duration;
    public boolean autoPlay;
    public int size;
    public String caption;

    public MediaItem() {
    }

    /**
     * Only url is set, so cover and caption stay null, and index, duration and size stay 0.
     */
    public static MediaItem createImage(String url) {
        MediaItem item = new MediaItem();
        item.url = url;
        item.isVideo = false;
        return item;
    }

    public static MediaItem createVideo(String cover, String url, int index, double duration, String caption) {
        MediaItem item = new MediaItem();
        item.cover = cover;
        item.url = url;
        item.index = index;
        item.isVideo = true;
        item.duration = duration;
        item.autoPlay = false;
        item.caption = caption;
        return item;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof MediaItem) {
            MediaItem other = (MediaItem) o;
            // url is compared with equals, so a null url on this object throws, while cover
            // tolerates null through Objects.equals. Duration, autoPlay, size and caption are
            // ignored.
            if (this.url.equals(other.url) && Objects.equals(this.cover, other.cover) && this.isVideo == other.isVideo && this.index == other.index) {
                result = true;
            }
        }

        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getDuration() {
        return this.duration;
    }

    public String getUrl() {
        return this.url;
    }

    public boolean isVideo() {
        return this.isVideo;
    }

    /**
     * Booleans are written as bytes 1 or 0. Any new field needs matching writes here and reads in
     * the Parcel constructor, in the same position.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.url);
        parcel.writeString(this.cover);
        parcel.writeByte((byte) (this.isVideo ? 1 : 0));
        parcel.writeInt(this.index);
        parcel.writeDouble(this.duration);
        parcel.writeByte((byte) (this.autoPlay ? 1 : 0));
        parcel.writeInt(this.size);
        parcel.writeString(this.caption);
    }

    /**
     * Reads in exactly the order writeToParcel writes; a non-zero byte becomes true.
     */
    public MediaItem(Parcel parcel) {
        this.url = parcel.readString();
        this.cover = parcel.readString();
        this.isVideo = parcel.readByte() != 0;
        this.index = parcel.readInt();
        this.duration = parcel.readDouble();
        this.autoPlay = parcel.readByte() != 0;
        this.size = parcel.readInt();
        this.caption = parcel.readString();
    }
}
