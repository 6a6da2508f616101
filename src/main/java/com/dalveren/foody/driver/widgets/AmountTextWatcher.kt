/*
 * Reformats amounts typed into an AmountEditText and relays every non-internal edit to that
 * editor's watchers list. beforeTextChanged saves the prior text and flags a lone decimal
 * separator being deleted; onTextChanged uses that state to strip, reformat and apply the text,
 * then moves the caret. Internal edits only reach innerTextChangedListener.
 */
package com.dalveren.foody.driver.widgets

import android.text.Editable
import android.text.TextWatcher

class AmountTextWatcher(private val editText: AmountEditText) : TextWatcher {
  var previousText: String = ""
  var pendingDelete = false

  override fun afterTextChanged(s: Editable?) {
    if (editText.isInternalChange) {
      editText.innerTextChangedListener?.onInnerTextChanged()
      return
    }
    for (watcher in editText.watchers) {
      watcher.afterTextChanged(s)
    }
  }

  override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    if (editText.isInternalChange) {
      return
    }
    val sTmp: String = s?.toString() ?: ""
    // a single decimal separator is being deleted
    if (sTmp.isNotEmpty() && (count == 1) && (after == 0) &&
        (sTmp[start] == editText.decimalSeparator)
    ) {
      // Consumed by the next onTextChanged, which passes start - 1 to stripInput and then clears
      // this flag.
      pendingDelete = true
    }
    previousText = sTmp
    for (watcher in editText.watchers) {
      watcher.beforeTextChanged(s, start, count, after)
    }
  }

  override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    if (!editText.isInternalChange) {
      if (editText.isAmountInput &&
          (editText.inputType != -1) &&
          ((editText.inputType and 0x2000) == 0)
      ) {
        val sTmp: String = s?.toString() ?: ""
        // Reformatting runs only when the raw text is longer than maxLength; otherwise the text
        // stays as typed and pendingDelete stays set.
        if (sTmp.length > editText.maxLength) {

          val pendingDeleteTmp: Int = if (pendingDelete) start - 1 else -1

          val newTextStripped: String = editText.stripInput(sTmp, pendingDeleteTmp)

          val newText: String = editText.formatAmount(newTextStripped)
          if (sTmp != newText) {
            // Caret shift: +1 when formatting made the text longer, -1 when it is more than one
            // character shorter than previousText (5 to 3 characters gives -1), else 0.
            val newPos: Int = editText.selectionStart + if (newText.length > sTmp.length) {
                      1
                    } else {
                      if ((previousText.length - newText.length) > 1) {
                        -1
                      } else {
                        0
                      }
                    }
            editText.applyAmount(newText)
            // Clamped so a leftward shift at position 0 cannot set a negative selection.
            editText.setSelection(if (newPos < 0) 0 else newPos)
          }

          pendingDelete = false
        }
      }
    }
    if (!editText.isInternalChange) {
      for (watcher in editText.watchers) {
        watcher.onTextChanged(s, start, before, count)
      }
    }
  }
}
