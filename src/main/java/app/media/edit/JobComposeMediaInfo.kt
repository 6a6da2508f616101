/*
 * Supplies a compress job's media data, looked up by job id, to MediaJobSource callers. Every
 * method goes through getComposeEntity, which asks CompressManager for the job's compress model on
 * each call, so results follow the model's current state and nothing is cached. When there is no
 * model or no model source, the getters return null, an empty string or an empty list, and
 * computeMd5 does nothing. getVideoInfo gathers path, size, output dimensions, audio, origin and
 * camera effect data from the compose entity into one SSZMediaVideoInfo.
 */
package app.media.edit

import com.dalveren.sz.sysalia.data.SSZMediaPageToolUsage
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage
import com.dalveren.sz.sysalia.data.SSZMediaVideoInfo
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZAudioAttributeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity
import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageMediaEntity
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity
import com.dalveren.sz.player.bean.MediaDuetEntity
import app.compress.CompressManager
import app.files.FileUtils
import app.ids3.Md5Util
import app.log3.MediaLog
import export.timeline.ExportHelper
import java.io.Serializable

/**
 * jobId is a var, so changing it makes later calls resolve a different compress model.
 */
class JobComposeMediaInfo(var jobId: String) : MediaJobSource {

    /**
     * Stores each media's file MD5 on that media, then lets the music info check its own MD5 when
     * music is present.
     */
    override fun computeMd5() {
        val entity = getComposeEntity()
        if (entity != null) {
            for (media in entity.getMedias()) {
                media.setPathMd5(Md5Util.getFileMd5(media.getPath()))
            }
            entity.getMusicInfo()?.checkMd5()
        }
    }

    override fun getEntity(): Serializable? {
        return getComposeEntity()
    }

    /**
     * An empty string is returned when there is no compose entity or its source is null.
     */
    override fun getFromSource(): String {
        return getComposeEntity()?.getFromSource() ?: ""
    }

    override fun getRenderEntity(): MediaRenderEntity? {
        return getComposeEntity()?.getMediaRenderEntity()
    }

    override fun getStitchAudio(): SSZStitchAudioEntity? {
        return getComposeEntity()?.getStitchAudioEntity()
    }

    override fun getVideoInfo(): SSZMediaVideoInfo? {
        val editPageComposeEntity = getComposeEntity();
        return  if (editPageComposeEntity != null) {
            val mediaVideoInfo: SSZMediaVideoInfo = SSZMediaVideoInfo()
            // Only the first media supplies the path, while the file size below is summed across
            // all medias.
            val mediaEntity: SSZEditPageMediaEntity = editPageComposeEntity.getMedias()[0]
            mediaVideoInfo.setPath(mediaEntity.getPath())
            mediaVideoInfo.setOriginalFileSize(getTotalMediaSize(editPageComposeEntity.getMedias()))
            editPageComposeEntity.let {
                val size = ExportHelper.computeOutputSize(jobId, it)
                // Width and height are set only when the computed output size holds at least two
                // values, taken as width then height; otherwise the values SSZMediaVideoInfo
                // starts with stay.
                if (size.size >= 2) {
                    mediaVideoInfo.setVideoWidth(size[0])
                    mediaVideoInfo.setVideoHeight(size[1])
                }
            }
            mediaVideoInfo.setDuration(editPageComposeEntity.getVideoMillisecondDuration().toLong())
            mediaVideoInfo.setMusicInfo(editPageComposeEntity.getMusicInfo())
            val audioAttributeEntity: SSZAudioAttributeEntity? = editPageComposeEntity.getAudioAttribute()
            mediaVideoInfo.setMusicType(audioAttributeEntity?.getMusicType())

            mediaVideoInfo.setFromSource(editPageComposeEntity.getFromSource())
            val passBizMap: HashMap<String, Serializable> = editPageComposeEntity.getPassBizMap()
            mediaVideoInfo.setPassBizMap(passBizMap)
            val mediaToolUsage: SSZMediaToolUsage? = editPageComposeEntity
                .getMediaToolUsage()
            if (mediaToolUsage != null) {
                val camera: SSZMediaPageToolUsage? = mediaToolUsage.getCamera()
                if (camera != null) {
                    val magicInfo: SSZMediaMagicEffectEntity? = camera.getMagicInfo()
                    if (magicInfo != null) {
                        val key: String? = magicInfo.getMediaMagicModel()?.getMagicId()
                        // These effect-map entries are written only when camera usage and its
                        // magic info both exist; a missing magic id is stored as an empty string.
                        mediaVideoInfo.getEffectMaps()["key_camera_magic_id"] =
                            key ?: ""
                        val magicScore: String = magicInfo.getMagicScore()
                        mediaVideoInfo.getEffectMaps()["key_camera_magic_score"] =
                            magicScore
                        val magicGameInfo: String = magicInfo.getMagicGameInfo()
                        mediaVideoInfo.getEffectMaps()["key_camera_magic_game_info"] =
                            magicGameInfo
                        MediaLog.logDebug(
                            "ISSZCompressModelAdapter",
                            "game magic score: " + magicInfo.getMagicScore() + " , gameInfo: " + magicInfo.getMagicGameInfo()
                        )
                    }
                }
            }
            MediaLog.logDebug(
                "ISSZCompressModelAdapter",
                "SSZCompressMultipleModelAdapter getMediaVideoInfo mediaVideoInfo: $mediaVideoInfo"
            )
            mediaVideoInfo
        } else {
            null
        }
    }

    /**
     * Collects every media path in list order, and returns an empty list when no compose entity is
     * found.
     */
    override fun getPaths(): List<String> {
        return ArrayList<String>().apply {
            getComposeEntity()?.getMedias()?.forEach { media ->
                val path: String = media.getPath()
                add(path)
            }
        };
    }

    override fun getDuetEntity(): MediaDuetEntity? {
        return getComposeEntity()?.getMediaDuetEntity()
    }

    override fun getVoiceovers(): MutableList<SSZMediaVoiceoverData>? {
        return getComposeEntity()?.getVoiceoverList()
    }

    /**
     * Sums sizes in KB as FileUtils reports them; for example, files of 1200 KB and 800 KB give
     * 2000. The total is kept as an Int.
     */
    public fun getTotalMediaSize(medias: List<SSZEditPageMediaEntity>): Int {
        var totalSize = 0
        for (media in medias) {
            totalSize += FileUtils.getFileSizeKb(media.getPath())
        }
        return totalSize
    }

    public fun getComposeEntity(): SSZEditPageComposeEntity? {
        var entity: SSZEditPageComposeEntity? = null;
        val compressModel: SSZMediaCompressModel? =
            CompressManager.getCompressModel(jobId)
        // A model without a model source is handled like a missing model, so entity stays null and
        // only a debug line is logged.
        if (compressModel == null || compressModel.getModelSource() == null) {
            MediaLog.logDebug(
                "SSZMediaManager",
                "compressModel == null || compressModel.getModelSource() == null jobId = $jobId"
            )
        } else {
            entity = CompressManager.getComposeEntity(compressModel)
            MediaLog.logDebug(
                "SSZMediaManager",
                "getEditPageComposeEntity jobId = $jobId entity : $entity"
            )
        }
        return entity
    }

}
