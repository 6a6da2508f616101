/*
 * Carries the action sheet items across a Parcel as a count followed by each item's own parcel
 * record. For example, two items write the int 2 and then two ActionSheetItem records.
 */
package com.dalveren.foody.driver.dorrovik.popactivity.popview.orderList

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.dalveren.foody.driver.dorrovik.popactivity.popview.actionsheet.ActionSheetItem

@Keep
data class OrderListDialogInfo(
    var items: MutableList<ActionSheetItem> = mutableListOf()
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(items.size)
        for(item in items) {
            item.writeToParcel(out, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderListDialogInfo> {
        override fun createFromParcel(parcel: Parcel): OrderListDialogInfo {
            // Reads in the same order writeToParcel wrote: the count first, then exactly that many
            // ActionSheetItem records.
            val size = parcel.readInt()
            val items = ArrayList<ActionSheetItem>(size)
            for (i in 0 until size) {
                items.add(ActionSheetItem.CREATOR.createFromParcel(parcel))
            }
            return OrderListDialogInfo(items)
        }

        override fun newArray(size: Int): Array<OrderListDialogInfo?> {
            return arrayOfNulls(size)
        }
    }
}
