package dialog

/**
 * The permission dialog's content, written from its only caller, app.databinding.PermissionDialogBinding
 * (layout fragment_location_requirement): the bound item; the action text and the action button hand
 * their clicks to it.
 */
object PermissionDialog {
    interface DialogContent {
        fun onActionTextClick()
        fun onActionButtonClick()
    }
}
