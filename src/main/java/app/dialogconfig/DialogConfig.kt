package app.dialogconfig

/** What a permission-rationale dialog shows: its message and the texts of its two buttons. */
class DialogConfig(
    val rationaleMsg: String,
    val positiveButtonText: String,
    val negativeButtonText: String
)
