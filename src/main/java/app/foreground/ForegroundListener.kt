/*
 * Callback contract for the first visible activity and the last hidden one.
 */
package app.foreground

interface ForegroundListener {
    fun onForeground(activityName: String)
    fun onBackground(activityName: String)
}
