/*
 * Carries a container's width, height, left and top margins together with a UI width and height,
 * passed between components as a Parcelable or through Java serialization. Every field defaults to
 * 0, so an object from the no-arg constructor describes an empty, unpositioned area. writeToParcel
 * and the Parcel constructor handle the six ints positionally in the same order, which must be
 * kept in step if fields change. The setters store values unchecked, so negative sizes or margins
 * pass through unchanged.
 */
package com.dalveren.sz.sysalia.ui.view.edit;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class MediaPickLayerMsg implements Parcelable, Serializable {
    private static final long serialVersionUID = 8148230323462034423L;

    // 容器宽度
    private int containerWidth = 0;

    // 容器高度
    private int containerHeight = 0;

    // 容器左外边距
    private int containerLeftMargin = 0;

    // 容器上外边距
    private int containerTopMargin = 0;

    // UI宽度
    private int uiWidth = 0;

    // UI高度
    private int uiHeight = 0;

    public MediaPickLayerMsg() {

    }

    /**
     * Arguments are positional: width, height, left margin, top margin, UI width, UI height; for
     * example (1080, 1920, 0, 120, 720, 1280) stores a 1080x1920 container 120 px from the top
     * with a 720x1280 UI.
     */
    public MediaPickLayerMsg(int containerWidth, int containerHeight, int leftMargin, int topMargin,
                             int UIWidth, int UIHeight) {
        this.containerWidth = containerWidth;
        this.containerHeight = containerHeight;
        this.containerLeftMargin = leftMargin;
        this.containerTopMargin = topMargin;
        this.uiWidth = UIWidth;
        this.uiHeight = UIHeight;
    }

    /**
     * Creates instances through the Parcel constructor, so that constructor's read order is what
     * this creator depends on.
     */
    public static final Creator<MediaPickLayerMsg> CREATOR = new Creator<MediaPickLayerMsg>() {
        @Override
        public MediaPickLayerMsg createFromParcel(Parcel in) {
            return new MediaPickLayerMsg(in);
        }

        @Override
        public MediaPickLayerMsg[] newArray(int size) {
            return new MediaPickLayerMsg[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is container width, height, left margin, top margin, UI width, UI height; the
        // Parcel constructor reads it back in this sequence.
        dest.writeInt(containerWidth);
        dest.writeInt(containerHeight);
        dest.writeInt(containerLeftMargin);
        dest.writeInt(containerTopMargin);
        dest.writeInt(uiWidth);
        dest.writeInt(uiHeight);
    }

    /**
     * Returns 0 because only ints are written and no file descriptors are in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the ints back in write order; any mismatch would put, say, the height into the width
     * field.
     */
    public MediaPickLayerMsg(Parcel parcel) {

        containerWidth = parcel.readInt();
        containerHeight = parcel.readInt();
        containerLeftMargin = parcel.readInt();
        containerTopMargin = parcel.readInt();
        uiWidth = parcel.readInt();
        uiHeight = parcel.readInt();
    }

    public int getContainerHeight() {
        return containerHeight;
    }

    public int getContainerLeftMargin() {
        return containerLeftMargin;
    }

    public int getContainerTopMargin() {
        return containerTopMargin;
    }

    public int getContainerWidth() {
        return containerWidth;
    }

    public int getUiHeight() {
        return uiHeight;
    }

    public int getUiWidth() {
        return uiWidth;
    }

    public void setContainerHeight(int containerHeight) {
        this.containerHeight = containerHeight;
    }

    public void setContainerLeftMargin(int containerLeftMargin) {
        this.containerLeftMargin = containerLeftMargin;
    }

    public void setContainerTopMargin(int containerTopMargin) {
        this.containerTopMargin = containerTopMargin;
    }

    public void setContainerWidth(int containerWidth) {
        this.containerWidth = containerWidth;
    }

    public void setUiHeight(int uiHeight) {
        this.uiHeight = uiHeight;
    }

    public void setUiWidth(int uiWidth) {
        this.uiWidth = uiWidth;
    }
}
