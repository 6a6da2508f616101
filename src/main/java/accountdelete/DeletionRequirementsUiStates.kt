/*
 * Holds the styled text that lists the requirements for account deletion.
 */
package accountdelete

import android.text.SpannableString

data class DeletionRequirementsUiStates(val requirementContents: SpannableString)
