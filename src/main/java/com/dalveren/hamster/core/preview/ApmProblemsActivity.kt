/*
 * Builds the APM problems list from report files cached on disk and opens a detail screen when an
 * entry is tapped. handleDataList walks a three-level folder tree of type folders, issue folders
 * and detail files. It turns each detail file into a ProblemsItem, using parseDetailName for the
 * title, extractContentSnippet for a short preview and colorForType for the tint. The list is
 * sorted newest first by file modification time, and onItemClick passes the item's full file text
 * to ApmProblemDetailActivity.
 */
package com.dalveren.hamster.core.preview

import android.content.Intent
import app.problems.ProblemsActivity
import app.problems.ProblemsViewModel
import apm.report.ApmReporter
import com.dalveren.hamster.core.preview.detail.ApmProblemDetailActivity
import monitor.core.MonitorHub
import java.io.File
import java.io.FileReader

class ApmProblemsActivity : ProblemsActivity() {
    override suspend fun handleDataList(dataList: ArrayList<ProblemsViewModel.ProblemsItem>) {
        // Falls back to HamsterApm under the app's external cache directory when the reporter has
        // no cached directory set.
        val monitorFolder =
            ApmReporter.cachedDir
                ?: "${MonitorHub.appContext.externalCacheDir}/HamsterApm/"
        val monitorFolderFile = File(monitorFolder)
        if (!monitorFolderFile.exists()) {
            return
        }
        // If the root folder cannot be listed or is empty, the method returns before sorting, and
        // dataList keeps only what it held on entry.
        monitorFolderFile.listFiles()?.takeIf { it.isNotEmpty() }?.forEach { typeFolderFile ->
            val type = typeFolderFile.name
            typeFolderFile.listFiles()?.forEach { issueFolderFile ->
                val issueFolder = issueFolderFile.name
                issueFolderFile.listFiles()?.forEach { detailFile ->
                    val detailName = parseDetailName(detailFile)
                    val fileContent = FileReader(detailFile).use { it.readText() }
                    val snippet = extractContentSnippet(fileContent)
                    dataList.add(
                        ProblemsViewModel.ProblemsItem(
                            "--- $issueFolder|$detailName ---",
                            detailFile.lastModified(),
                            type,
                            snippet,
                            fileContent,
                            colorForType(type)
                        )
                    )
                }
            }
        } ?: return
        // newest first
        dataList.sortWith(Comparator { o1, o2 -> o2.time.compareTo(o1.time) })
    }

    /**
     * Keeps the text between the first underscore and the first dot, so 1700_anr.txt gives anr,
     * and trace.txt (no underscore, so the start index is -1) gives trace. The name is returned
     * whole when there is no dot or the dot comes before the underscore.
     */
    fun parseDetailName(detailFile: File): CharSequence {
        var detailName: CharSequence = detailFile.name
        val startMarkIndex = detailName.indexOf("_")
        val endMarkIndex = detailName.indexOf(".")
        if (endMarkIndex > startMarkIndex) {
            detailName = detailName.subSequence(startMarkIndex + 1, endMarkIndex)
        }
        return detailName
    }

    fun extractContentSnippet(content: String): String {
        val lines = content.lines()
        // the snippet starts on the line after the last marker line
        var initialLine = -1
        lines.forEachIndexed { index, line ->
            if (line.contains("content")) {
                initialLine = index + 1
            }
        }
        if (initialLine < 0) {
            lines.forEachIndexed { index, line ->
                if (line.contains("Stack")) {
                    initialLine = index + 1
                }
            }
        }
        if (initialLine < 0) {
            // With no marker, the whole file text becomes the snippet.
            return content
        }

        val stringBuilder = StringBuilder()
        repeat(6) { index ->
            lines.getOrNull(initialLine + index)?.let { stringBuilder.append(it).append("\n") }
        }
        return stringBuilder.toString()
    }

    fun colorForType(type: String): Int {
        val colorRes = when (type) {
            "crash" -> android.R.color.holo_red_light
            "oom" -> android.R.color.holo_orange_dark
            "anr" -> android.R.color.holo_orange_light
            "fps" -> android.R.color.holo_blue_light
            "block" -> android.R.color.holo_green_light
            "watchdog_block", "watchdog_anr" -> android.R.color.holo_green_dark
            else -> android.R.color.darker_gray
        }
        return MonitorHub.appContext.resources.getColor(colorRes)
    }

    override val onItemClick: (item: ProblemsViewModel.ProblemsItem) -> Unit
        get() = {
            val intent = Intent(this, ApmProblemDetailActivity::class.java)
            intent.putExtra("DETAIL_INFO", it.content)
            startActivity(intent)
        }
}
