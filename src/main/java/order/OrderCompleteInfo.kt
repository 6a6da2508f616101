package order

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The data of a title-content pop with a check box ("TitleContentWithCheckBox"): its title and text,
 * the primary and secondary button texts, whether the check box shows and whether it starts checked,
 * and whether a button click closes the pop's screen. The pop view
 * (TitleContentDialogWithCheckBoxPopView) reads the button texts as positiveText/negativeText.
 */
@Parcelize
data class OrderCompleteInfo(
    val content: String = "",
    val primaryBtnText: String = "",
    val secondaryBtnText: String = "",
    val showCheckbox: Boolean = false,
    val checkboxInitialized: Boolean = false,
    val title: String = "",
    val closeActivityOnClick: Boolean = true,
) : Parcelable {
    val positiveText: String get() = primaryBtnText

    val negativeText: String get() = secondaryBtnText
}
