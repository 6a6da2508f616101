/*
 * Adapts one compress job, found by its id through CompressManager, to the MediaJobSource getters.
 * Each getter resolves the job's entity again through getBottomBarEntity and reads one part of it.
 * When no entity is found, getters return null, an empty string or an empty list instead.
 * getVideoInfo copies the entity's file, size, trim, music, source, biz map and camera magic data
 * into a new info object. computeMd5 writes the file's hash back onto the entity, and
 * getDuetEntity always returns null.
 */
package app.media.edit;

import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.data.SSZMediaVideoInfo;
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;
import com.dalveren.sz.sysalia.data.SSZStitchAudioEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity;
import com.dalveren.sz.player.bean.MediaDuetEntity;

import app.compress.CompressManager;
import app.files.FileUtils;
import app.log3.MediaLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CompressModelAdapter implements MediaJobSource {
    /**
     * Key for every compress model lookup; it is public and not final, so changing it redirects
     * all later getters to another job.
     */
    public String jobId;

    public CompressModelAdapter(String jobId) {
        this.jobId = jobId;
    }
    /**
     * Returns null when the model or its source is missing, otherwise the first entity of the edit
     * list, or null when that list is null or empty; entities after index 0 are never read.
     */
    public final MediaEditBottomBarEntity getBottomBarEntity() {
        MediaEditBottomBarEntity entity = null;
        // Looked up on every call, so nothing is cached between getters and each one sees the
        // model's current state.
        SSZMediaCompressModel compressModel = CompressManager.getCompressModel(jobId);
        if (compressModel == null || compressModel.getModelSource() == null) {
            MediaLog.logDebug("SSZMediaManager", "compressModel == null || compressModel.getModelSource() == null jobId = " + jobId);
            return null;
        }
        List<MediaEditBottomBarEntity> entities = CompressManager.getEditEntities(compressModel);
        if (entities != null && entities.size() > 0) {
            entity = entities.get(0);
        }
        MediaLog.logDebug("SSZMediaManager", "getMediaEditBottomBarEntity jobId = " + jobId + " entity : " + entity);
        return entity;
    }

    @Override
    public SSZStitchAudioEntity getStitchAudio() {
        MediaEditBottomBarEntity entity = getBottomBarEntity();
        if (entity != null) {
            return entity.getStitchAudioEntity();
        }
        return null;
    }

    @Override
    public String getFromSource() {
        MediaEditBottomBarEntity entity = getBottomBarEntity();
        if (entity != null) {
            return entity.getFromSource();
        }
        // Empty string rather than null when no entity exists, so callers of getFromSource get a
        // non-null value.
        return "";
    }

    @Override
    public MediaRenderEntity getRenderEntity() {
        MediaEditBottomBarEntity entity = getBottomBarEntity();
        if (entity != null) {
            return entity.getMediaRenderEntity();
        }
        return null;
    }

    @Override
    public SSZMediaVideoInfo getVideoInfo() {
        MediaEditBottomBarEntity entity = getBottomBarEntity();
        if (entity == null) {
            return null;
        }
        // A new info object is built on every call, so changes to it do not flow back to the
        // entity.
        SSZMediaVideoInfo videoInfo = new SSZMediaVideoInfo();
        videoInfo.setPath(entity.getPath());
        // Size is read from the file on disk at call time, not taken from the entity.
        videoInfo.setOriginalFileSize(FileUtils.getFileSizeKb(entity.getPath()));
        videoInfo.setVideoHeight(entity.getVideoHeight());
        videoInfo.setVideoWidth(entity.getVideoWidth());
        videoInfo.setDuration(entity.getDuration());
        // Trim flag and trimmed duration are set only when trim params exist; otherwise the info
        // keeps its own defaults.
        if (entity.getTrimmerEntity() != null && entity.getTrimmerEntity().getTrimVideoParams() != null) {
            videoInfo.setHasTrimmered(true);
            videoInfo.setTrimmerDuration(entity.getTrimmerEntity().getTrimVideoParams().getDuration());
        }
        videoInfo.setMusicInfo(entity.getMusicInfo());
        videoInfo.setMusicType(entity.getMusicType());
        videoInfo.setFromSource(entity.getFromSource());
        // A null biz map on the entity leaves the info's own map in place rather than replacing it
        // with null.
        if (entity.getPassBizMap() != null) {
            videoInfo.setPassBizMap(entity.getPassBizMap());
        }

        // Magic keys are written only when camera tool usage carries magic info; the magic id
        // falls back to an empty string when the magic model is null, while score and game info
        // are stored as returned.
        if (entity.getDraftCameraToolUsage() != null && entity.getDraftCameraToolUsage().getMagicInfo() != null) {
            SSZMediaMagicEffectEntity magicInfo = entity.getDraftCameraToolUsage().getMagicInfo();
            SSZMediaMagicModel mediaMagicModel = magicInfo.getMediaMagicModel();
            videoInfo.getEffectMaps().put("key_camera_magic_id",
                    mediaMagicModel != null ? mediaMagicModel.getMagicId() : "");
            videoInfo.getEffectMaps().put("key_camera_magic_score", magicInfo.getMagicScore());
            videoInfo.getEffectMaps().put("key_camera_magic_game_info", magicInfo.getMagicGameInfo());
            MediaLog.logDebug("ISSZCompressModelAdapter", "game magic score: "+magicInfo.getMagicScore()+" ,gameInfo: "+magicInfo.getMagicGameInfo());
        }



        MediaLog.logDebug("ISSZCompressModelAdapter", "SSZCompressDefaultModelAdapter getMediaVideoInfo mediaVideoInfo: " + videoInfo.toString());

        return videoInfo;
    }

    @Override
    public List<String> getPaths() {
        // Always returns a list, which holds no path or exactly one path.
        List<String> paths = new ArrayList<>();
        MediaEditBottomBarEntity entity = getBottomBarEntity();
        if (entity != null) {
            paths.add(entity.getPath());
        }
        return paths;
    }

    @Override
    public List<SSZMediaVoiceoverData> getVoiceovers() {
        MediaEditBottomBarEntity entity = getBottomBarEntity();
        if (entity != null) {
            return entity.getVoiceoverList();
        }
        return null;
    }

    @Override
    public void computeMd5() {
        // With no entity nothing happens. Otherwise the file hash is computed first, then the
        // music info checks its own hash, and only then is the path hash stored on the entity.
        MediaEditBottomBarEntity entity = getBottomBarEntity();
        if (entity != null) {
            String pathMd5 = FileUtils.getFileMd5(entity.getPath());
            if (entity.getMusicInfo() != null) {
                entity.getMusicInfo().checkMd5();
            }
            entity.setPathMd5(pathMd5);
        }
    }

    @Override
    public Serializable getEntity() {
        // Same lookup as the other getters, so this is null whenever no entity is found.
        return getBottomBarEntity();
    }

    @Override
    public MediaDuetEntity getDuetEntity() {
        // This adapter supplies no duet entity, so callers always get null here.
        return null;
    }
}
