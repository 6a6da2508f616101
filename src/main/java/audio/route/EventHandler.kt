package audio.route

/** The order dialog's event handler variable (OrderDialogBinding.summary); no member is called. */
interface EventHandler
