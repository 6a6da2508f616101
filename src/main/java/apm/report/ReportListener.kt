/*
 * Callback that receives a Task2 through onInfoReady.
 */
package apm.report

import task.model.Task2

interface ReportListener {
    fun onInfoReady(info: Task2)
}
