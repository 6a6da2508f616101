/*
 * Describes one action-sheet row. It writes to a Parcel as icon, title, itemId and then an
 * optional iconType, and ItemCreator reads the fields back in the same order.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.Keep
import app.support2.GlobalConfig

@Keep
data class ActionSheetItem(
    @DrawableRes var icon: Int = -1,
    var title: String = "",
    val itemId: Int = GlobalConfig.instance.counter.getAndIncrement(),
    val iconType: Int? = null,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(icon)
        out.writeString(title)
        out.writeInt(itemId)
        // A flag int goes before iconType: 1 followed by the value when it is set, or 0 alone when
        // it is null. This is because a Parcel int cannot carry null.
        if (iconType != null) {
            out.writeInt(1)
            out.writeInt(iconType)
        } else {
            out.writeInt(0)
        }
    }

    class ItemCreator : Parcelable.Creator<ActionSheetItem> {
        override fun createFromParcel(parcel: Parcel): ActionSheetItem {
            return ActionSheetItem(
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<ActionSheetItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionSheetItem> = ItemCreator()
    }
}
