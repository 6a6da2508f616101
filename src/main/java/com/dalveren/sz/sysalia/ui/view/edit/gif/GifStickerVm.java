/*
 * Extends the image sticker model with a GIF file path that survives parceling, written after the
 * parent's data.
 */
package com.dalveren.sz.sysalia.ui.view.edit.gif;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm;

@Keep
public class GifStickerVm extends ImageStickerVm {

    private static final long serialVersionUID = -2658565585425132610L;
    public String gifFilePath;

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The path is written after the parent's data, and the Parcel constructor reads it back at
        // the same position; reordering either side breaks unmarshalling.
        super.writeToParcel(out, flags);
        out.writeString(gifFilePath);
    }

    public GifStickerVm(Parcel in) {
        super(in);
        gifFilePath = in.readString();
    }

    /**
     * gifFilePath stays null until it is assigned.
     */
    public GifStickerVm() {
        super();
    }

    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GifStickerVm> CREATOR = new Parcelable.Creator<GifStickerVm>() {
        public GifStickerVm createFromParcel(Parcel in) {
            return new GifStickerVm(in);
        }

        public GifStickerVm[] newArray(int size) {
            return new GifStickerVm[size];
        }
    };

}
