package com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

/**
 * Image sticker model: the image's url and its pixel size, after the common sticker fields.
 */
@Keep
public class ImageStickerVm extends StickerVm {
    private static final long serialVersionUID = 4512389027183302546L;
    public String url;
    public int pixelWidth;
    public int pixelHeight;

    public ImageStickerVm() {
        super();
    }

    public ImageStickerVm(Parcel in) {
        super(in);
        url = in.readString();
        pixelWidth = in.readInt();
        pixelHeight = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(url);
        out.writeInt(pixelWidth);
        out.writeInt(pixelHeight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<ImageStickerVm> CREATOR = new Parcelable.Creator<ImageStickerVm>() {
        @Override
        public ImageStickerVm createFromParcel(Parcel in) {
            return new ImageStickerVm(in);
        }

        @Override
        public ImageStickerVm[] newArray(int size) {
            return new ImageStickerVm[size];
        }
    };
}
