package popup

import android.os.Parcelable

/**
 * What PopActivity carries in its intent for a pop: its name, data, id and whether back cancels
 * it. The pop manager finds the pop of an activity by this value.
 */
data class PopupInfo(
    val popName: String,
    val data: Parcelable,
    val popId: String?,
    val isCancelable: Boolean,
)
