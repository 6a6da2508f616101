package app.workmanager.ui

import com.dalveren.android.download.service.wm.WorkSpec

/**
 * Told what the work manager config dialog built when it closes (written from its callers
 * WorkManagerConfigDialog and DownloadSingleTaskActivity): the spec, or null with work manager off.
 */
interface WorkSpecListener {
    fun onWorkSpecChanged(workSpec: WorkSpec?)
}
