/*
 * One special permission: its grant state, name and request Intent.
 */
package ui

import android.content.Intent

interface SpecialPermissionProvider {
    fun isGranted(): Boolean
    fun getName(): String
    fun getIntent(): Intent
}
