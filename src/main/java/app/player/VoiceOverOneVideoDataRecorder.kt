/*
 * Tracks voice-over clips recorded over a VoiceOverSource's playback window, and builds the list
 * to save together with undoable edit states. init copies the source clips that overlap the window
 * into voiceOverList. appendRecord and undo change that list and log their changes in the added,
 * deleted and clipped lists, leaving the source list untouched. savedList merges those changes
 * into the source clips, sorts them, applies each one, rebuilds recordList and deletes audio files
 * that are no longer referenced. reset instead pops each source clip.
 */
package app.player

import app.files.FileUtils
import app.log3.MediaLog
import voiceover.VoiceOverRecorder.RecordBean
import app.voiceover.VoiceOverEditState
import app.voiceover2.VoiceoverRangeUtils
import app.voiceover2.copyVoiceover
import app.voiceover2.toUndoableClip
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import java.io.File
import java.util.LinkedList

class VoiceOverOneVideoDataRecorder(private val entity: VoiceOverSource) : VoiceOverRecorder {

    companion object {
        private const val LOG_TAG = "VoiceOverOneVideoDataRecorder"
    }

    /**
     * The window bounds are read once here, so later changes to the source's start or end do not
     * reach this recorder.
     */
    private val startPosition: Long = entity.startTime
    private val endPosition: Long = entity.endTime


    override val voiceOverList: LinkedList<SSZMediaVoiceoverData> = LinkedList()

    /**
     * Set only by appendRecord and undo; init leaves it false.
     */
    private var modified = false

    /**
     * Pieces of undone clips that lie outside the window, kept so that savedList can put them
     * back.
     */
    private val clippedList: LinkedList<SSZMediaVoiceoverData> = LinkedList()

    /**
     * Clips that were split into pieces; savedList does not record a delete state for these.
     */
    private val clippedSources: LinkedList<SSZMediaVoiceoverData> = LinkedList()

    private val deletedList: LinkedList<SSZMediaVoiceoverData> = LinkedList()

    private val addedList: LinkedList<SSZMediaVoiceoverData> = LinkedList()

    override val recordList: LinkedList<VoiceOverEditState> = LinkedList()


    /**
     * Half-open test: a clip from 1000 to 3000 matches progress 1000 and 2999 but not 3000, and
     * the first match in list order wins.
     */
    override fun findAt(progress: Long): SSZMediaVoiceoverData? {
        voiceOverList.forEach {
            if (progress >= it.startMillTime && progress < it.endMillTime) {
                return it
            }
        }
        return null
    }

    override fun appendRecord(recordBean: RecordBean?): SSZMediaVoiceoverData? {
        recordBean ?: return null
        val voiceOverData = SSZMediaVoiceoverData(
            recordBean.path, recordBean.startPosition, recordBean.endPosition
        )
        // The trim covers the clip's own length starting from zero, so positions 2000 to 5000 give
        // trim 0 to 3000.
        voiceOverData.setTrim(0, recordBean.endPosition - recordBean.startPosition)
        MediaLog.logInfo(LOG_TAG, "appendVoiceOverData: $voiceOverData")
        voiceOverList.add(voiceOverData)
        addedList.add(voiceOverData)
        modified = true
        return voiceOverData
    }

    /**
     * Returns -1 when the list is empty; otherwise it returns the position to seek to after
     * removing the last entry.
     */
    override fun undo(): Long {
        if (voiceOverList.isEmpty()) {
            MediaLog.logDebug(LOG_TAG, "undo voiceOverList is empty, return!")
            return -1
        }
        val removed = voiceOverList.removeAt(voiceOverList.size - 1)
        // Parts of the removed clip outside the window survive as clipped pieces, so in effect
        // only the part inside the window is undone.
        splitAtRange(removed)
        deletedList.add(removed)
        modified = true
        MediaLog.logDebug(LOG_TAG, "undo, remove voiceOver: $removed")
        // A clip starting at 500 with a window start of 1000 seeks to 1000.
        val position: Long = removed.startMillTime.coerceAtLeast(startPosition)
        return position
    }

    override fun init() {
        VoiceoverRangeUtils.retainOverlapping(
            entity.voiceoverList,
            voiceOverList, startPosition, endPosition
        )
    }

    /**
     * Example with window 1000 to 4000 and a clip from 500 to 5000 whose trim starts at 0: the
     * left piece spans 500 to 1000 with trim 0 to 500, and the right piece spans 4000 to 5000 with
     * trim starting at 3500 and keeping the original trim end.
     */
    fun splitAtRange(src: SSZMediaVoiceoverData) {
        val startPosition = startPosition
        val endPosition = endPosition
        MediaLog.logDebug(
            LOG_TAG, "clip: startPosition: $startPosition, endPosition: $endPosition, src: $src"
        )
        var added = false
        if (src.startMillTime < startPosition) {
            val dest = src.copyVoiceover()
            dest.setRange(src.startMillTime, startPosition)
            dest.setTrim(
                src.trimStartMillTime,
                src.trimStartMillTime + (startPosition - src.startMillTime)
            )
            clippedList.add(dest)
            MediaLog.logDebug(LOG_TAG, "clip1: dest: $dest")
            added = true
        }
        if (src.endMillTime > endPosition) {
            val dest = src.copyVoiceover()
            dest.setRange(endPosition, src.endMillTime)
            dest.setTrim(
                src.trimStartMillTime + (endPosition - src.startMillTime),
                src.trimEndMillTime
            )
            clippedList.add(dest)
            MediaLog.logDebug(LOG_TAG, "clip2: dest: $dest")
            added = true
        }
        // Only clips that were actually cut are remembered as sources; a clip fully inside the
        // window adds nothing.
        if (added) {
            clippedSources.add(src)
        }
    }

    /**
     * A getter with side effects: each read clears and rebuilds recordList, calls apply on every
     * clip and deletes files, and every repeated read does all of this again.
     */
    override val savedList: List<SSZMediaVoiceoverData>
        get() {
            recordList.clear()
            val pathMap: MutableMap<String, Boolean> = HashMap()
            val voiceoverList = entity.voiceoverList
            // Starts from the source list, adds the appended clips and drops the undone ones;
            // removeAll matches clips by their equality.
            val destList: LinkedList<SSZMediaVoiceoverData> = LinkedList(voiceoverList)
            destList.addAll(addedList)
            destList.removeAll(deletedList)
            // push puts the clipped pieces at the head of the list, and the sort that follows
            // decides the final order.
            clippedList.forEach { destList.push(it) }
            sortSavedVoiceList(destList)
            val start = startPosition
            val end = endPosition
            destList.forEach {
                it.apply()
                // Marks the paths still in use so that deleteUnusedFiles keeps their files.
                pathMap[it.path] = true
                it.toUndoableClip(
                    start, end
                ).also { recordList.add(it) }
            }
            // Only undone clips that came from the source list and were not split become delete
            // states; undone new recordings produce no state.
            deletedList.forEach {
                if (voiceoverList.contains(it) && !clippedSources.contains(it)) {
                    it.toUndoableClip(
                        start, end, true
                    ).also { recordList.add(it) }
                }
            }
            deleteUnusedFiles(deletedList, pathMap)
            MediaLog.logDebug(
                LOG_TAG, "save, destList: ${destList.joinToString(separator = "\n", prefix = "\n")}"
            )
            return destList
        }

    /**
     * Calls pop on every source clip, rebuilds recordList from those clips, and deletes the files
     * of undone clips whose paths the source list does not use; the pending lists are left as they
     * are.
     */
    override fun reset(): List<SSZMediaVoiceoverData> {
        recordList.clear()
        val destList = entity.voiceoverList
        val pathMap: MutableMap<String, Boolean> = HashMap()
        val start = startPosition
        val end = endPosition
        destList.forEach {
            it.pop()
            pathMap[it.path] = true
            it.toUndoableClip(
                start, end
            ).also { recordList.add(it) }
        }
        deleteUnusedFiles(deletedList, pathMap)
        return destList
    }

    override val isModified: Boolean
        get() = modified

    fun deleteUnusedFiles(
        voiceOverList: List<SSZMediaVoiceoverData>, pathMap: Map<String, Boolean>
    ) {
        voiceOverList.forEach {
            // A path missing from pathMap means no kept clip uses that file, so the file is
            // removed.
            if (pathMap[it.path] == null) {
                FileUtils.deleteFileIfExists(File(it.path))
                MediaLog.logDebug(
                    LOG_TAG, "deleteUnUseFiles, file deleted:" + it.path
                )
            }
        }
    }

    fun sortSavedVoiceList(destList: LinkedList<SSZMediaVoiceoverData>) {
        MediaLog.logDebug(
            LOG_TAG,
            "sortSavedVoiceList, origin destList: ${destList.joinToString(separator = "\n", prefix = "\n")}"
        )
        // Entries without a path go first, the rest by path and then by start time.
        destList.sortWith { o1, o2 ->
            if (o1.path.isNullOrEmpty()) {
                if (o2.path.isNullOrEmpty()) 0 else -1
            } else if (o2.path.isNullOrEmpty()) {
                1
            } else if (o1.path == o2.path) {
                (o1.startMillTime - o2.startMillTime).toInt()
            } else {
                o1.path.compareTo(o2.path)
            }
        }
    }
}
