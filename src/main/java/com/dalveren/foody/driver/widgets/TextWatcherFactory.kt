/*
 * Function object returning a new AmountTextWatcher for the same editor on each call.
 */
package com.dalveren.foody.driver.widgets

import android.text.TextWatcher

class TextWatcherFactory(private val editText: AmountEditText) : () -> TextWatcher {
  override fun invoke(): TextWatcher = AmountTextWatcher(editText)
}
