package app.widget

/** Told when AmountEditText changed its own text (formatting), which its watchers are not told of. */
interface InnerTextChangedListener {
    fun onInnerTextChanged()
}
