/*
 * Adapts an SSZEditPageComposeEntity to MediaEditInfo, with the job id supplied by the caller
 * rather than read from the entity. Size, duration, path and compress values come from the first
 * media of the compose entity, while music info comes from the compose entity itself. Setters
 * write to that first media and return its read-back value.
 */
package app.media.edit

import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams

class ComposeEntityMediaInfo(override val jobId: String,val editPageComposeEntity: SSZEditPageComposeEntity) : MediaEditInfo {
    override val videoWidth: Int
        get() = firstEditPageMediaEntity.getVideoWidth()

    override fun setVideoWidth(width: Int): Int {
        firstEditPageMediaEntity.setVideoWidth(width)
        return firstEditPageMediaEntity.getVideoWidth()
    }

    override val videoHeight: Int
        get() = firstEditPageMediaEntity.getVideoHeight()

    override fun setVideoHeight(height: Int): Int {
        firstEditPageMediaEntity.setVideoHeight(height);
        return firstEditPageMediaEntity.getVideoHeight()
    }

    override val duration: Long
        get() = firstEditPageMediaEntity.getDuration()

    override fun setDuration(duration: Long): Int {
        firstEditPageMediaEntity.setDuration(duration)
        return firstEditPageMediaEntity.getDuration().toInt()
    }

    override val path: String
        get() = firstEditPageMediaEntity.getPath()

    /**
     * Always null here; this adapter offers no trim parameters.
     */
    override val trimVideoParams: TrimVideoParams? = null

    /**
     * Indexes the media list again on each access, so it needs at least one media entry.
     */
    val firstEditPageMediaEntity: SSZEditPageMediaEntity
        get() = editPageComposeEntity.getMedias()[0]

    override val musicInfo: MusicInfo?
        get() = editPageComposeEntity.getMusicInfo()

    override val compressCoverPath: String?
        get() = firstEditPageMediaEntity.getCompressCoverPath()

    override val compressPath: String?
        get() = firstEditPageMediaEntity.getCompressPath()

}
