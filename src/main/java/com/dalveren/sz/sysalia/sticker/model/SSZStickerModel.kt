/*
 * Parcelable sticker with an id, a type and a url, where equals and hashCode use the url alone.
 */
package com.dalveren.sz.sysalia.sticker.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class SSZStickerModel : Parcelable {
    var id: Long = -1
    var type: Int = -1
    var url: String = ""

    constructor()

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        type = parcel.readInt()
        // A null string read from the parcel becomes an empty url, so url is never null after a
        // round trip.
        url = parcel.readString() ?: ""
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is SSZStickerModel) {
            return false
        }
        if (other === this) {
            return true
        }
        // Two stickers with the same url are equal even if their id and type differ. Otherwise the
        // fallback is reference identity, which was already ruled out above, so the result is
        // false.
        if (url == other.url) {
            return true
        }
        return super.equals(other)
    }

    /**
     * The field order here must match the Parcel constructor: long id, then int type, then url.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.id)
        parcel.writeInt(this.type)
        parcel.writeString(this.url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Hashing the url keeps hashCode consistent with equals, so sets and map keys treat stickers
     * with the same url as one entry.
     */
    override fun hashCode(): Int {
        return this.url.hashCode()
    }

    override fun toString(): String {
        return "{id:$id, type:$type, url:$url}"
    }

    companion object CREATOR : Parcelable.Creator<SSZStickerModel> {
        override fun createFromParcel(source: Parcel): SSZStickerModel {
            return SSZStickerModel(source)
        }

        override fun newArray(size: Int): Array<SSZStickerModel?> {
            return arrayOfNulls(size)
        }
    }
}
