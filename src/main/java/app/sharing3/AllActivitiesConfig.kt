/*
 * Share handler with an empty first argument whose availability check accepts every activity.
 */
package app.sharing3

import android.app.Activity
import app.sharing2.ShareDataHandler
import com.dalveren.sharing.FileDownloadConfig

internal class AllActivitiesConfig(fileDownloadConfig: FileDownloadConfig) : ShareDataHandler("", fileDownloadConfig) {
    override fun isAvailable(activity: Activity): Boolean = true
}
