package keyboard

/** Told when the soft keyboard comes up (with the height it takes from the window) and when it goes. */
interface KeyboardHeightListener {
    fun onKeyboardShown(height: Int)

    fun onKeyboardHidden()
}
