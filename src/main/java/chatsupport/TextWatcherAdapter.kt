package chatsupport

import android.text.Editable
import android.text.TextWatcher

/** A TextWatcher that tells its listener once the text has changed. */
class TextWatcherAdapter(private val listener: OnTextChangedListener) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        listener.onTextChanged()
    }
}
