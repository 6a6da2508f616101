/*
 * Manages draft-box storage on top of the cache manager. It builds draft directory paths under the
 * cache's draft root, loads a saved draft model by its name and directory, and saves a draft.
 * Saving stores the entity of the compressor created for the draft's job id, not the draft model
 * itself. A single shared instance is created lazily by getInstance with double-checked locking.
 */
package app.draft;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraft;

import java.io.File;
import java.io.Serializable;

import app.cache.manager.CacheManager2;
import app.compress.CompressorFactory;
import app.log3.MediaLog;

public class DraftBoxDataManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    public static volatile DraftBoxDataManager sIns = null;

    public static DraftBoxDataManager getInstance() {
        if (sIns == null) {
            synchronized (DraftBoxDataManager.class) {
                if (sIns == null) {
                    sIns = new DraftBoxDataManager();
                }
            }
        }
        return sIns;
    }


    /**
     * Turns the numeric business id into its decimal string and delegates, so business 7 becomes
     * the path segment "7".
     */
    public String buildDraftPath(String creator, int businessId, String jobId, int idx, int draftBoxType) {
        return buildDraftPath(creator, String.valueOf(businessId), jobId, idx, draftBoxType);
    }

    //draft/[draft_box_retake]/creator/businessId/jobId/idx
    public String buildDraftPath(String creator, String businessId, String jobId, int idx, int draftBoxType) {
        StringBuilder path = new StringBuilder();
        path.append(CacheManager2.getInstance().getDraftBoxPath());

        // Only draft type 1 adds the "draft_box_retake" segment. Any other type writes directly
        // under the draft root.
        if (draftBoxType == 1) {
            path.append(File.separator).append("draft_box_retake");
        }
        // Example: creator "u1", business "7", job "j", idx 0 and type 1 give
        // root/draft_box_retake/u1/7/j/0. StringBuilder appends a null argument as the text
        // "null".
        path.append(File.separator)
                .append(creator)
                .append(File.separator)
                .append(businessId)
                .append(File.separator)
                .append(jobId)
                .append(File.separator).append(idx);
        return path.toString();
    }


    public Object loadDraftModel(SSZMediaDraft draft) {
        // A null or empty model name or draft directory returns null without touching the cache.
        if (TextUtils.isEmpty(draft.getModelName()) || TextUtils.isEmpty(draft.getDraftDirectory()))
            return null;
        return CacheManager2.getInstance()
                .getCacheCore()
                .resourceBusinessKey(draft.getModelName(), draft.getDraftDirectory());
    }

    public String saveDraftBox(@NonNull SSZMediaDraftBoxModel model) {
        // An invalid model and a missing compressor entity both return "", so callers receive ""
        // or the model name.
        if (!model.isVaild()) return "";
        String rootDir = buildDraftPath(model.getUserId(), model.getBusinessId(), model.getJobId(), model.getIndex(), model.getDraftType());
        String modelName = model.getModelName();

        int kind = 1002;
        Serializable draftModel;
        // Whatever the compressor for this job id holds is what gets written to disk.
        Serializable mediaSource = CompressorFactory.createCompressor(model.getJobId()).getEntity();
        if (mediaSource != null) {
            draftModel = mediaSource;
        } else {
            MediaLog.logDebug("SSZMediaDraftBoxDataMgr", "saveDraftBoxModel mediaSource null");
            return "";
        }
        // The result of addResourceInPath is only logged, and modelName is returned whatever it
        // reports.
        MediaLog.logDebug("SSZMediaDraftBoxDataMgr", "saveDraftBoxModel ret="
                + CacheManager2.getInstance().getCacheCore().addResourceInPath(draftModel, kind, modelName, rootDir, null)
                + " ,rootDir=" + rootDir);
        return modelName;
    }
}
