/*
 * Parcelable paging cursor holding a page context string, a total count that defaults to -1, and a
 * nullable flag for more pages.
 */
package com.dalveren.sz.sysalia.sticker.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
class SSZStickerPageContext : Parcelable {


    var page_context: String = ""
    var total: Int = -1
    var has_more: Boolean? = null

    constructor()

    constructor(`in`: Parcel) : this() {
        page_context = `in`.readString()?:""
        total = `in`.readInt()
        // has_more is stored as one byte, so a null flag is written as 0 and comes back as false
        // rather than null.
        has_more = `in`.readByte().toInt() != 0
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order (string, then int, then byte) must mirror the read order in the Parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(page_context)
        dest.writeInt(total)
        dest.writeByte(if (has_more == true) 1.toByte() else 0.toByte())
    }

    companion object CREATOR : Parcelable.Creator<SSZStickerPageContext> {
        override fun createFromParcel(parcel: Parcel): SSZStickerPageContext {
            return SSZStickerPageContext(parcel)
        }

        override fun newArray(size: Int): Array<SSZStickerPageContext?> {
            return arrayOfNulls(size)
        }
    }
}
