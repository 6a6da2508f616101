/*
 * Adapts a MediaEditBottomBarEntity to MediaEditInfo. Every property is read live from the wrapped
 * entity, so nothing is cached, and each setter writes to the entity and then returns the value
 * the entity reports back.
 */
package app.media.edit

import com.dalveren.sz.sysalia.data.MusicInfo
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity

class BottomBarMediaInfo(val editBottomBarEntity: MediaEditBottomBarEntity) : MediaEditInfo {
    override val videoWidth: Int
        get() = editBottomBarEntity.getVideoWidth()

    override fun setVideoWidth(width: Int): Int {
        editBottomBarEntity.setVideoWidth(width);
        return editBottomBarEntity.getVideoWidth()
    }

    override val videoHeight: Int
        get() = editBottomBarEntity.getVideoHeight()

    override fun setVideoHeight(height: Int): Int {
        editBottomBarEntity.setVideoHeight(height)
        return editBottomBarEntity.getVideoHeight()
    }

    override val duration: Long
        get() = editBottomBarEntity.getDuration()

    /**
     * The stored Long duration is read back and narrowed with toInt to fit the Int return type.
     */
    override fun setDuration(duration: Long): Int {
        editBottomBarEntity.setDuration(duration)
        return editBottomBarEntity.getDuration().toInt()
    }

    /**
     * Null when the entity has no trimmer entity, and also when that trimmer has no params.
     */
    override val trimVideoParams: TrimVideoParams?
        get() = editBottomBarEntity.getTrimmerEntity()?.getTrimVideoParams()

    override val musicInfo: MusicInfo?
        get() = editBottomBarEntity.getMusicInfo()

    override val compressCoverPath: String?
        get() = editBottomBarEntity.getCompressCoverPath()

    override val compressPath: String?
        get() = editBottomBarEntity.getCompressPath()

    override val jobId: String
        get() = editBottomBarEntity.getJobId()

    override val path: String
        get() = editBottomBarEntity.getPath()

}
