package confirmdialog

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

/**
 * The data of a confirm-dialog pop ("ConfirmDialog" and the named dialogs built on it): its
 * layout type (DialogMapper: 0 icon+message … 6 icon+title), texts, icon, the two buttons and
 * whether a tap on them closes the dialog, the buttons side by side at equal width (symmetric), a
 * bold positive button, and whether a tap outside or Back closes it (setCancelable). extras
 * carries a picture setting for type 5.
 */
class ConfirmDialogParams(
    var title: String = "",
    var type: Int = 1,
    var content: String = "",
    var positiveText: String = "",
    var negativeText: String = "",
    var btnLayout: Int = 0,
    var secondaryText: String? = null,
    var iconType: Int? = null,
    var gravity: Int? = null,
    var contentMaxLines: Int = 0,
    var positiveAutoDismiss: Boolean = true,
    var negativeAutoDismiss: Boolean = true,
    var extras: Bundle? = null,
    var symmetric: Boolean = false,
    var positiveBtnBold: Boolean = false,
) : Parcelable {

    var cancelable: Boolean = true
        private set

    fun setCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(type)
        dest.writeString(content)
        dest.writeString(positiveText)
        dest.writeString(negativeText)
        dest.writeInt(btnLayout)
        dest.writeString(secondaryText)
        dest.writeValue(iconType)
        dest.writeValue(gravity)
        dest.writeInt(contentMaxLines)
        dest.writeInt(if (positiveAutoDismiss) 1 else 0)
        dest.writeInt(if (negativeAutoDismiss) 1 else 0)
        dest.writeBundle(extras)
        dest.writeInt(if (symmetric) 1 else 0)
        dest.writeInt(if (positiveBtnBold) 1 else 0)
        dest.writeInt(if (cancelable) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ConfirmDialogParams> {
        override fun createFromParcel(source: Parcel): ConfirmDialogParams = ConfirmDialogParams(
            title = source.readString() ?: "",
            type = source.readInt(),
            content = source.readString() ?: "",
            positiveText = source.readString() ?: "",
            negativeText = source.readString() ?: "",
            btnLayout = source.readInt(),
            secondaryText = source.readString(),
            iconType = source.readValue(Int::class.java.classLoader) as Int?,
            gravity = source.readValue(Int::class.java.classLoader) as Int?,
            contentMaxLines = source.readInt(),
            positiveAutoDismiss = source.readInt() == 1,
            negativeAutoDismiss = source.readInt() == 1,
            extras = source.readBundle(ConfirmDialogParams::class.java.classLoader),
            symmetric = source.readInt() == 1,
            positiveBtnBold = source.readInt() == 1,
        ).apply { setCancelable(source.readInt() == 1) }

        override fun newArray(size: Int): Array<ConfirmDialogParams?> = arrayOfNulls(size)
    }
}
