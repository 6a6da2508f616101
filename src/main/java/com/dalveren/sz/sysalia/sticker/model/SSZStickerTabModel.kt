/*
 * Parcelable sticker tab with an id, a display name and a position, where equals and hashCode use
 * the name alone.
 */
package com.dalveren.sz.sysalia.sticker.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class SSZStickerTabModel : Parcelable {
    var id: Long = -1
    var name: String = ""
    var position: Int = -1

    constructor()

    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        // A null name read from the parcel becomes an empty string.
        name = parcel.readString() ?: ""
        position = parcel.readInt()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is SSZStickerTabModel) {
            return false
        }
        if (other === this) {
            return true
        }
        // Tabs with the same name compare equal whatever their id or position. Otherwise the
        // fallback is reference identity, which was already ruled out above, so the result is
        // false.
        if (name == other.name) {
            return true
        }
        return super.equals(other)
    }

    /**
     * The order (long id, string name, int position) must match the Parcel constructor.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(this.id)
        parcel.writeString(this.name)
        parcel.writeInt(this.position)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Hashing the name matches equals, so two tabs with the same name collapse into one key in
     * hash collections.
     */
    override fun hashCode(): Int {
        return this.name.hashCode()
    }

    override fun toString(): String {
        return "{id:$id, name:$name, position:$position}"
    }

    companion object CREATOR : Parcelable.Creator<SSZStickerTabModel> {
        override fun createFromParcel(source: Parcel): SSZStickerTabModel {
            return SSZStickerTabModel(source)
        }

        override fun newArray(size: Int): Array<SSZStickerTabModel?> {
            return arrayOfNulls(size)
        }
    }
}
