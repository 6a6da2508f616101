/*
 * Repairs the silence-audio paths of a stitched draft on a background task, then finishes with
 * state 7. A stitch audio file that is missing is looked for under the same file name in the
 * draft's directory, and the draft's stitch entity is cleared when no copy is found there. A
 * missing camera audio file is pointed at the draft's first media path.
 */
package draftbox.request;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.data.SSZMediaAudioEntity;

import java.io.File;
import java.util.concurrent.Callable;

import app.files.FileUtils;
import app.app.task.pool.TaskExecutor2;
import app.log3.MediaLog;
import quaderio.EditPageModel;

public class StitchRequest extends DraftBoxBaseRequest {

    private static final String TAG = "SSZDraftBoxStitchRequest";

    public StitchRequest(String draftId, EditPageModel model, DraftBoxNetworkHelper helper) {
        super(draftId, model, helper);
    }

    @Override
    public String getType() {
        return "stitch";
    }

    @Override
    public void execute() {
        // The work runs on a background thread, so the state update also happens off the caller's
        // thread.
        TaskExecutor2.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                // Without a draft, draft id, user id or stitch entity there is nothing to repair,
                // and the request finishes at once.
                if (draft != null && !TextUtils.isEmpty(draftId) && !TextUtils.isEmpty(draft.getUserId()) && draft.getStitchAudioEntity() != null) {
                    final String draftDir = resolvePath();
                    processStitchVideo(draftDir);
                } else {
                    updateState(7, true);
                }
                return null;
            }
        });

    }

    public final void processStitchVideo(String draftDir) {
        MediaLog.logDebug(TAG, "processStitchVideo");
        SSZMediaAudioEntity stitchAudioEntity = draft.getStitchAudioEntity().getStitchAudio();
        SSZMediaAudioEntity cameraAudioEntity = draft.getStitchAudioEntity().getCameraAudio();
        // Both the stitch and camera entities are read before this block, so clearing the stitch
        // entity below does not stop the camera fix.
        if (stitchAudioEntity != null && !TextUtils.isEmpty(stitchAudioEntity.getSilenceAudioPath())
                && !new File(stitchAudioEntity.getSilenceAudioPath()).exists()) {
            MediaLog.logDebug(TAG, "processStitchVideo stitchAudioFile不存在");
            String audioFileName1 = FileUtils.getFileName(stitchAudioEntity.getSilenceAudioPath());
            File draftBoxMediaFile1 = new File(draftDir, audioFileName1);
            if (draftBoxMediaFile1.exists()) {
                MediaLog.logDebug(TAG, "processStitchVideo draftBoxMediaFile存在");
                stitchAudioEntity.setSilenceAudioPath(draftBoxMediaFile1.getPath());
            } else {
                MediaLog.logDebug(TAG, "processStitchVideo 移除stitch信息");
                // Removing the stitch info is chosen over failing, so the draft still opens
                // without the stitched audio.
                draft.setStitchAudioEntity(null);
            }
        }
        // The camera fallback applies only when the draft has at least one media path; otherwise
        // the path is left unchanged.
        if (cameraAudioEntity != null && !TextUtils.isEmpty(cameraAudioEntity.getSilenceAudioPath())
                && !new File(cameraAudioEntity.getSilenceAudioPath()).exists() && draft.getMediaPaths().size() > 0) {
            cameraAudioEntity.setSilenceAudioPath(draft.getMediaPaths().get(0));
        }
        updateState(7, true);
    }
}
