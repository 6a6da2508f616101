/*
 * Carries an action sheet's item list and cancel-button text through a Parcel. writeToParcel
 * writes the item count, then each item's own fields, then the text, and InfoCreator reads them
 * back in that same order.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ActionSheetDialogInfo(
    var items: ArrayList<ActionSheetItem> = arrayListOf(),
    var negativeTxt: String = "",
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(items.size)
        items.forEach {
            it.writeToParcel(out, flags)
        }
        out.writeString(negativeTxt)
    }

    class InfoCreator : Parcelable.Creator<ActionSheetDialogInfo> {
        override fun createFromParcel(parcel: Parcel): ActionSheetDialogInfo {
            // The count written first tells how many items to read before the text. With a
            // different order, every later read would be misaligned.
            val len = parcel.readInt()
            val items = (0 until len).mapTo(ArrayList(len)) {
                ActionSheetItem.CREATOR.createFromParcel(parcel)
            }
            val negativeTxt = parcel.readString()!!
            return ActionSheetDialogInfo(items, negativeTxt)
        }
        override fun newArray(size: Int): Array<ActionSheetDialogInfo?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ActionSheetDialogInfo> = InfoCreator()
    }
}
