package chatsupport

/** Told that an edit field's text changed (see TextWatcherAdapter). */
interface OnTextChangedListener {
    fun onTextChanged()
}
