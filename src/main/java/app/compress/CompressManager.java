/*
 * Keeps a static map from job ID to compression model and turns a stored model into an executable
 * task. A caller stores a model with putCompressData and later passes the same job ID to
 * createCompressTask. That method looks the model up, reads its payload according to the model
 * type and hands it to EditJobFactory. The entry stays in the map until removeCompressData drops
 * it. The map is a plain HashMap that every caller shares through static access.
 */
package app.compress;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.editpage.entity.SSZEditPageComposeEntity;
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;

import app.editjob.EditJobFactory;
import app.log3.MediaLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompressManager {
    /**
     * Keyed by job ID, with at most one model per ID because a later put replaces the earlier one.
     * Building a task does not remove an entry; only removeCompressData does.
     */
    public static final Map<String, SSZMediaCompressModel> compressModels = new HashMap<>();

    // Model type 0 carries the edit page's bottom bar entities.
    public static List<MediaEditBottomBarEntity> getEditEntities(SSZMediaCompressModel compressModel) {
        // Returns null for a null model, any other model type or a null source, so callers need
        // only one null check.
        if (compressModel != null && compressModel.getModelType() == 0 && compressModel.getModelSource() != null) {
            try {
                // Because of erasure, this cast checks only that the source is a List, not the
                // type of its elements. A source that is not a List throws ClassCastException,
                // which is logged and turned into null.
                return (List<MediaEditBottomBarEntity>) compressModel.getModelSource();
            } catch (Exception e) {
                MediaLog.logVerbose("SSZMediaCompressManager", e.getMessage());
            }
        }
        return null;
    }

    // Model type 1 carries a compose entity.
    public static SSZEditPageComposeEntity getComposeEntity(SSZMediaCompressModel compressModel) {
        if (compressModel != null && compressModel.getModelType() == 1 && compressModel.getModelSource() != null) {
            try {
                // A source of any other class throws ClassCastException here, which is logged
                // below and yields null.
                return (SSZEditPageComposeEntity) compressModel.getModelSource();
            } catch (Exception e) {
                MediaLog.logVerbose("SSZMediaCompressManager", e.getMessage());
            }
        }
        return null;
    }
    /**
     * Returns null when the ID is empty, no model is stored under it, the model type is neither 0
     * nor 1, or the payload for that type can't be read. Otherwise it returns the job
     * EditJobFactory builds from that payload.
     */
    public static ExecutableTask createCompressTask(String createJobId) {
        MediaLog.logDebug("SSZMediaCompressManager", "generateCompressTask jobId = " + createJobId);
        if (TextUtils.isEmpty(createJobId)) {
            return null;
        }
        ExecutableTask result = null;
        SSZMediaCompressModel compressModel = getCompressModel(createJobId);
        if (compressModel != null) {
            MediaLog.logInfo("SSZMediaCompressManager", "compressModel.getModelType(): " + compressModel.getModelType());
            // Model types other than 0 and 1 match no case and leave result as null.
            switch (compressModel.getModelType()) {
                case 0: {
                    List<MediaEditBottomBarEntity> entities = getEditEntities(compressModel);
                    MediaLog.logInfo("SSZMediaCompressManager", "entities: " + entities);
                    if (entities == null) {
                        break;
                    }
                    result = EditJobFactory.createJob(createJobId, entities);
                    break;
                }
                case 1: {
                    SSZEditPageComposeEntity composeEntity = getComposeEntity(compressModel);
                    MediaLog.logInfo("SSZMediaCompressManager", "composeEntity: " + composeEntity);
                    if (composeEntity == null) {
                        break;
                    }
                    result = EditJobFactory.createComposeJob(createJobId, composeEntity);
                    break;
                }
            }
        }
        return result;
    }
    public static SSZMediaCompressModel getCompressModel(String jobId) {
        MediaLog.logDebug("SSZMediaCompressManager", "getCompressModel jobId = " + jobId + " , compressDatas.keys = " + compressModels.keySet().toString());
        // A null or empty ID always gives null without touching the map.
        if (!TextUtils.isEmpty(jobId) && compressModels.containsKey(jobId)) {
            return compressModels.get(jobId);
        }
        return null;
    }
    public static void putCompressData(String jobId, SSZMediaCompressModel compressModel) {
        MediaLog.logDebug("SSZMediaCompressManager", "putCompressData jobId = " + jobId + " \uff0ccompressModel = " + compressModel);
        // A null or empty ID, or a null model, is ignored without error. Otherwise any model
        // already stored under the ID is replaced by the new one.
        if (!TextUtils.isEmpty(jobId) && compressModel != null) {
            if (compressModels.containsKey(jobId)) {
                compressModels.remove(jobId);
            }
            compressModels.put(jobId, compressModel);
        }
    }
    public static void removeCompressData(String jobId) {
        MediaLog.logDebug("SSZMediaCompressManager", "removeCompressData jobId = " + jobId + " , compressDatas.keys = " + compressModels.keySet().toString());
        // Removing an empty ID or one that is not stored does nothing.
        if (!TextUtils.isEmpty(jobId) && compressModels.containsKey(jobId)) {
            compressModels.remove(jobId);
        }
    }
}
