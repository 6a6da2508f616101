/*
 * Returns a new, empty ArrayList of TextWatchers on every call.
 */
package app.dialog3

import android.text.TextWatcher

object TextWatcherListFactory : () -> MutableList<TextWatcher> {
    override fun invoke(): ArrayList<TextWatcher> {
        return arrayListOf()
    }
}
