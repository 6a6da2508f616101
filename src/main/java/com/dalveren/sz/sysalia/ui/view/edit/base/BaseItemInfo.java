/*
 * Holds a sticker item's position (x, y), per-axis scale, parent size and a string tag on top of
 * StickerVm's state, and carries all of it across components as a Parcelable. writeToParcel and
 * the Parcel constructor must handle the values in the same order, with superclass data first. The
 * copy constructor copies fields directly instead of going through a Parcel. New instances get a
 * random UUID tag, while copies keep the tag of their source, so an original and its copies share
 * one tag.
 */
package com.dalveren.sz.sysalia.ui.view.edit.base;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;

import java.util.UUID;

@SuppressLint("DefaultLocale")
@Keep
public class BaseItemInfo extends StickerVm {

    private static final long serialVersionUID = 2580379162307250618L;
    private float x;
    private float y;
    private float xScale;
    private float yScale;
    private float parentWidth;
    private float parentHeight;
    private String tag;

    /**
     * Each new item gets a random 36-character UUID string, so independently created items get
     * different tags.
     */
    public BaseItemInfo() {
        tag = UUID.randomUUID().toString();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Parent data goes first, and the Parcel constructor calls super(in) before reading these
        // seven values; any change in order or count here must be mirrored there, or later fields
        // read the wrong bytes.
        super.writeToParcel(out, flags);
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeFloat(xScale);
        out.writeFloat(yScale);
        out.writeFloat(parentWidth);
        out.writeFloat(parentHeight);
        out.writeString(tag);
    }

    /**
     * The implicit StickerVm no-arg constructor runs first, and this class's random-UUID
     * constructor does not run, so the tag is taken from the source; the inherited fields listed
     * below are copied one by one.
     */
    public BaseItemInfo(BaseItemInfo itemInfo) {
        this.x = itemInfo.x;
        this.y = itemInfo.y;
        this.xScale = itemInfo.xScale;
        this.yScale = itemInfo.yScale;
        this.parentHeight = itemInfo.parentHeight;
        this.parentWidth = itemInfo.parentWidth;
        this.tag = itemInfo.tag;

        this.pivotXPos = itemInfo.pivotXPos;
        this.pivotYPos = itemInfo.pivotYPos;
        this.scale = itemInfo.scale;
        this.fix_scale = itemInfo.fix_scale;
        this.angle = itemInfo.angle;
        this.type = itemInfo.type;
        this.tranZ = itemInfo.tranZ;
        this.objectId = itemInfo.objectId;
    }

    public BaseItemInfo(Parcel in) {
        super(in);
        x = in.readFloat();
        y = in.readFloat();
        xScale = in.readFloat();
        yScale = in.readFloat();
        parentWidth = in.readFloat();
        parentHeight = in.readFloat();
        // Gives back null if a null tag was written after setTag(null).
        tag = in.readString();
    }

    /**
     * Returns 0 because no file descriptors are written.
     */
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name when unmarshalling and rebuilds items through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<BaseItemInfo> CREATOR = new Parcelable.Creator<BaseItemInfo>() {
        public BaseItemInfo createFromParcel(Parcel in) {
            return new BaseItemInfo(in);
        }

        public BaseItemInfo[] newArray(int size) {
            return new BaseItemInfo[size];
        }
    };

    public float getParentHeight() {
        return parentHeight;
    }

    public float getParentWidth() {
        return parentWidth;
    }

    public String getTag() {
        return tag;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getxScale() {
        return xScale;
    }

    public float getyScale() {
        return yScale;
    }

    public void setParentHeight(float parentHeight) {
        this.parentHeight = parentHeight;
    }

    public void setParentWidth(float parentWidth) {
        this.parentWidth = parentWidth;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setxScale(float xScale) {
        this.xScale = xScale;
    }

    public void setyScale(float yScale) {
        this.yScale = yScale;
    }
}
