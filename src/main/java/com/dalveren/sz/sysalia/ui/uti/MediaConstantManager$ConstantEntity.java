/*
 * Carries one TouchViewData through a Parcel: the Parcel constructor and writeToParcel read and
 * write it as a nested Parcelable, and the two static access methods let other code read or
 * replace the private field.
 */
package com.dalveren.sz.sysalia.ui.uti;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.ui.view.edit.multitouch.TouchViewData;

@Keep
class MediaConstantManager$ConstantEntity implements Parcelable {
    /**
     * Rebuilds entities through the Parcel constructor; newArray only allocates a null-filled
     * array of the requested size.
     */
    public static final Parcelable.Creator<MediaConstantManager$ConstantEntity> CREATOR = new Parcelable.Creator<MediaConstantManager$ConstantEntity>() {
        @Override // android.os.Parcelable.Creator
        public MediaConstantManager$ConstantEntity createFromParcel(Parcel parcel) {
            return new MediaConstantManager$ConstantEntity(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public MediaConstantManager$ConstantEntity[] newArray(int i) {
            return new MediaConstantManager$ConstantEntity[i];
        }
    };
    private TouchViewData touchViewData;

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    public MediaConstantManager$ConstantEntity() {
    }

    public MediaConstantManager$ConstantEntity(Parcel parcel) {
        // Must read the same type in the same order that writeToParcel writes, and the
        // TouchViewData class loader is passed so the nested object can be instantiated.
        this.touchViewData = (TouchViewData) parcel.readParcelable(TouchViewData.class.getClassLoader());
    }

    // Static accessors for the private touchViewData field
    public static TouchViewData access$000(MediaConstantManager$ConstantEntity entity) {
        return entity.touchViewData;
    }

    /**
     * Sets the field and returns the value just assigned, so a call can stand in for an assignment
     * expression.
     */
    public static TouchViewData access$002(MediaConstantManager$ConstantEntity entity, TouchViewData touchViewData) {
        entity.touchViewData = touchViewData;
        return touchViewData;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.touchViewData, i);
    }
}
