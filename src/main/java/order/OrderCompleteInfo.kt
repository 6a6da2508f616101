package order

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The data of a title-content pop with a check box ("TitleContentWithCheckBox"): its text, the
 * primary and secondary button texts, whether the check box shows and whether it starts checked.
 */
@Parcelize
data class OrderCompleteInfo(
    val content: String = "",
    val primaryBtnText: String = "",
    val secondaryBtnText: String = "",
    val showCheckbox: Boolean = false,
    val checkboxInitialized: Boolean = false,
) : Parcelable
