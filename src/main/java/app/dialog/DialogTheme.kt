package app.dialog

/**
 * The look of a dialog's buttons: DEFAULT for plain questions, DESTRUCTIVE when the positive
 * action ends something (a call).
 */
enum class DialogTheme {
    DEFAULT,
    DESTRUCTIVE;

    companion object {
        val default: DialogTheme get() = DEFAULT
    }
}
