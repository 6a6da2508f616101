/*
 * Guards for draft-box operations. Each static check tests one precondition (feature flags, a null
 * or invalid model, job registration, stored draft counts, a saved cover name or a serialized
 * operation model) and returns true to let the caller go on. On failure it returns false after
 * sending one failure result. Every failure goes through reportDraftBoxResult, which wraps an
 * error code and two texts into an SSZMediaDraftBoxFunResult for the callback, or only logs when
 * the callback is null. The methods keep no state between calls, so callers chain them in their
 * own order. checkCanSaveDraft reads the registered job's config directly, so it relies on the job
 * check having passed first.
 */
package app.draft;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.draftbox.ISSZMediaDraftBoxFunCallback;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxFunResult;
import com.dalveren.sz.sysalia.draftbox.data.SSZMediaDraftBoxModel;

import app.draftbox.dao.DraftBoxStore;
import app.featureflags.FeatureFlags;
import app.ids.StringRes2;
import app.log3.MediaLog;
import app.res.ResourceUtils;

public class DraftBoxChecker {

    /**
     * Log tag shared with DraftBoxResourceHelper, so both classes' messages appear under one tag.
     */
    private static final String TAG = "SSZMediaManager";

    /**
     * Error codes sent in the callback result. Code 106 is defined in DraftBoxResourceHelper for
     * copy failures, so the codes of the two classes do not collide. Code 104 is sent both when
     * the count query fails and when the existence query fails.
     */
    private static final int ERROR_CODE_FEATURE_CLOSED = 101;
    private static final int ERROR_CODE_OPERATION_MODEL = 102;
    private static final int ERROR_CODE_SAVE_COVER = 103;
    private static final int ERROR_CODE_QUERY_COUNT = 104;
    private static final int ERROR_CODE_PARAM_ERROR = 105;
    private static final int ERROR_CODE_DRAFT_MAX_COUNT = 107;

    /**
     * 检查是否能保存草稿
     */
    public static boolean checkCanSaveDraft(@NonNull SSZMediaDraftBoxModel draftBoxModel, ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // A negative count is taken as a failed query; zero or more is a real count and is
        // compared with the limit below.
        int draftCount = DraftBoxStore.INSTANCE.getDraftCounts(
                draftBoxModel.getUserId(),
                draftBoxModel.getBusinessId()
        );
        if (draftCount < 0) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_QUERY_COUNT, "\u4fdd\u5b58\u8349\u7a3f\u7684\u8fc7\u7a0b\u4e2d\u8349\u7a3f\u6570\u7684\u67e5\u8be2\u51fa\u73b0\u5f02\u5e38", "");
            return false;
        }

        // Existence status for this user, business, job and index: -1 is a failed query, 0 means
        // no such draft is stored yet, and any other value means one exists, so saving overwrites
        // it.
        int existAnswer = DraftBoxStore.INSTANCE.getDraftExistenceStatus(
                draftBoxModel.getUserId(),
                draftBoxModel.getBusinessId(),
                draftBoxModel.getJobId(),
                draftBoxModel.getIndex()
        );
        if (existAnswer == -1) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_QUERY_COUNT, "\u67e5\u8be2\u8349\u7a3f\u662f\u5426\u5b58\u5728\u65f6\u51fa\u73b0\u5f02\u5e38", "");
            return false;
        }
        // 如果不存在并且当前草稿数大于等于 maxDraftCount，返回不能保存草稿的结果
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(draftBoxModel.getJobId());
        // The limit only blocks new drafts. With a max count of 10 and 10 stored drafts, a new
        // draft (existAnswer 0) is refused with 107, while re-saving an existing one (existAnswer
        // 1) passes.
        if (existAnswer == 0 && draftCount >= job.getGlobalConfig().getDraftBoxConfig().getMaxCount()) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_DRAFT_MAX_COUNT, "\u65b0\u589e\u8349\u7a3f\u6570\u91cf\u8d85\u8fc7\u4e0a\u9650", "");
            return false;
        }
        return true;

    }
    /**
     * 检查草稿箱model是否合法
     *
     * @return true：合法  false：非法
     */
    public static boolean checkModelValid(@NonNull SSZMediaDraftBoxModel model, ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // Validity is decided by the model's own isVaild. A failure reports 105, the same code
        // used for a null model and an unregistered job, so the texts tell them apart.
        if (!model.isVaild()) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_PARAM_ERROR, "\u53c2\u6570\u4e0d\u5408\u6cd5", "");
            return false;
        }
        return true;
    }

    /**
     * 检查草稿箱模块总开关 获取数量
     */
    public static boolean checkDraftCountFeature(ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // Flags are read on every call, not cached. Both the module-wide flag and the count flag
        // must be on; either one off gives code 101 with the localized toggle-off string as the
        // result's second text.
        boolean isDraftFeatureOn = FeatureFlags.isDraftFeatureOn();
        boolean isDraftGetCountFeatureOn = FeatureFlags.isDraftGetCountFeatureOn();
        MediaLog.logDebug(TAG, "isDraftFeatureOn="
                + isDraftFeatureOn
                + " ,isDraftGetCountFeatureOn=" + isDraftGetCountFeatureOn);
        if (!isDraftFeatureOn || !isDraftGetCountFeatureOn) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_FEATURE_CLOSED, "feature toggle\u5173\u95ed",
                    ResourceUtils.getString(StringRes2.FEATURE_TOGGLE_OFF));
            return false;
        }
        return true;
    }

    /**
     * 检查模块总开关 获取
     */
    public static boolean checkDraftGetFeature(ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // Same rule as the count check, with the get flag in place of the count flag.
        boolean isDraftFeatureOn = FeatureFlags.isDraftFeatureOn();
        boolean isDraftGetFeatureOn = FeatureFlags.isDraftGetFeatureOn();
        MediaLog.logDebug(TAG, "isDraftFeatureOn="
                + isDraftFeatureOn
                + " ,isDraftGetFeatureOn=" + isDraftGetFeatureOn);
        if (!isDraftFeatureOn || !isDraftGetFeatureOn) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_FEATURE_CLOSED, "feature toggle\u5173\u95ed",
                    ResourceUtils.getString(StringRes2.FEATURE_TOGGLE_OFF));
            return false;
        }
        return true;
    }
    /**
     * 检查模块总开关 open
     */
    public static boolean checkDraftOpenFeature(ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // Same rule with the open flag; the local variable carries the open flag's value despite
        // its name.
        boolean isDraftFeatureOn = FeatureFlags.isDraftFeatureOn();
        boolean isDraftGetFeatureOn = FeatureFlags.isDraftOpenFeatureOn();
        MediaLog.logDebug(TAG, "isDraftFeatureOn="
                + isDraftFeatureOn
                + " ,isDraftOpenFeatureOn=" + isDraftGetFeatureOn);
        if (!isDraftFeatureOn || !isDraftGetFeatureOn) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_FEATURE_CLOSED, "feature toggle\u5173\u95ed",
                    ResourceUtils.getString(StringRes2.FEATURE_TOGGLE_OFF));
            return false;
        }
        return true;
    }

    /**
     * 检查模块总开关 remove
     */
    public static boolean checkDraftRemoveFeature(ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // Same rule with the remove flag.
        boolean isDraftFeatureOn = FeatureFlags.isDraftFeatureOn();
        boolean isDraftRemoveFeatureOn = FeatureFlags.isDraftRemoveFeatureOn();
        MediaLog.logDebug(TAG, "isDraftFeatureOn="
                + isDraftFeatureOn
                + " ,isDraftRemoveFeatureOn=" + isDraftRemoveFeatureOn);
        if (!isDraftFeatureOn || !isDraftRemoveFeatureOn) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_FEATURE_CLOSED, "feature toggle\u5173\u95ed",
                    ResourceUtils.getString(StringRes2.FEATURE_TOGGLE_OFF));
            return false;
        }
        return true;
    }

    /**
     * 检查模块总开关 save
     */
    public static boolean checkDraftSaveFeature(ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // Same rule with the save flag.
        boolean isDraftFeatureOn = FeatureFlags.isDraftFeatureOn();
        boolean isDraftSaveFeatureOn = FeatureFlags.isDraftSaveFeatureOn();
        MediaLog.logDebug(TAG, "isDraftFeatureOn="
                + isDraftFeatureOn
                + " ,isDraftSaveFeatureOn=" + isDraftSaveFeatureOn);
        if (!isDraftFeatureOn || !isDraftSaveFeatureOn) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_FEATURE_CLOSED, "feature toggle\u5173\u95ed",
                    ResourceUtils.getString(StringRes2.FEATURE_TOGGLE_OFF));
            return false;
        }
        return true;
    }


    /**
     * 检查job是否已注册
     */
    public static boolean checkNotRegister(@NonNull SSZMediaDraftBoxModel draftBoxModel, ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // Null means no job is registered under the model's job id; this is reported as 105.
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(draftBoxModel.getJobId());
        if (job == null) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_PARAM_ERROR, "config\u6ca1\u6709\u6ce8\u518c", "");
            return false;
        }
        return true;
    }

    /**
     * 向上游汇报结果
     *
     * @param errorCode                错误码
     * @param msg                      错误信息
     */
    public static void reportDraftBoxResult(ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback, int errorCode, String msg, String errorMsg) {
        // A null callback is allowed: the failure is then only logged and no one receives it. msg
        // is logged and sent; errorMsg is only sent, and in this class it is non-empty only for
        // feature-toggle failures.
        if (mediaDraftBoxFunCallback != null) {
            MediaLog.logDebug(TAG, "onDraftBoxFunResult : msg = " + msg);
            mediaDraftBoxFunCallback.onResult(new SSZMediaDraftBoxFunResult(errorCode, msg, errorMsg));
        } else {
            MediaLog.logDebug(TAG, "onDraftBoxFunResult : mediaDraftBoxFunCallback = null ; msg=" + msg);

        }

    }

    /**
     * 检查封面是否存储成功
     */
    public static boolean checkCoverSaved(String coverName, ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // TextUtils.isEmpty treats null and "" alike, so the empty name that renameCoverFile
        // returns when no cover was copied is reported here as 103.
        if (TextUtils.isEmpty(coverName)) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_SAVE_COVER, "\u5b58\u50a8\u5c01\u9762\u5f02\u5e38", "");
            return false;
        }
        MediaLog.logDebug(TAG, "\u5b58\u50a8\u5c01\u9762\u7ed3\u679c\uff1atrue");
        return true;
    }


    /**
     * 检查model
     */
    public static boolean checkOperationModel(String operationModel, ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // A null or empty serialized model is reported as 102.
        if (TextUtils.isEmpty(operationModel)) {
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_OPERATION_MODEL, "\u64cd\u4f5c\u8349\u7a3f\u7bb1Model\u5f02\u5e38", "");
            return false;
        }
        return true;
    }

    /**
     * 检查参数是否为空
     */
    public static boolean checkModelNotNull(SSZMediaDraftBoxModel model, ISSZMediaDraftBoxFunCallback mediaDraftBoxFunCallback) {
        // Only null is tested here. checkModelValid and checkNotRegister call methods on the
        // model, so this check has to run before them.
        if(model == null){
            reportDraftBoxResult(mediaDraftBoxFunCallback, ERROR_CODE_PARAM_ERROR, "\u53c2\u6570\u4e0d\u5408\u6cd5,draftBoxModel\u4e3anull", "");
            return false;
        }
        return true;
    }

}
