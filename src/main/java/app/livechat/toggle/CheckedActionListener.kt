/*
 * Callback contract for start, stop, reset and checked-state change events.
 */
package app.livechat.toggle

interface CheckedActionListener {
    
    fun onStart()

    fun onStop()

    fun onReset()

    fun onCheckedChanged(checked: Boolean)
}
