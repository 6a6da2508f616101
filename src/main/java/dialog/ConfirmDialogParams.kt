package dialog

/** The confirm dialog's parameters under this package's name. */
typealias ConfirmDialogParams = confirmdialog.ConfirmDialogParams
