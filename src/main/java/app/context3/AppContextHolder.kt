/*
 * appContext is lateinit, so reading it before assignment throws
 * UninitializedPropertyAccessException.
 */
package app.context3

import android.content.Context

object AppContextHolder {
    lateinit var appContext: Context
}
