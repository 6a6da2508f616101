/*
 * Repairs a draft's duet video path on a background thread. When the stored file is gone, it looks
 * for a file of the same name in the draft directory from resolvePath and points the duet entity
 * at it if one is there. Every run ends by setting state 7 with a host refresh, whether the file
 * was found or not.
 */
package draftbox.request;

import android.text.TextUtils;

import com.dalveren.sz.player.bean.MediaDuetEntity;

import java.io.File;
import java.util.concurrent.Callable;

import app.files.FileUtils;
import app.log3.MediaLog;
import quaderio.EditPageModel;
import tasks.TaskExecutor2;

public class DuetRequest extends DraftBoxBaseRequest {

    public DuetRequest(String draftId, EditPageModel draft, DraftBoxNetworkHelper host) {
        super(draftId, draft, host);
    }

    @Override
    public void execute() {
        // The path lookup and file checks run in the background. The result reaches the host
        // only through updateState, which posts to the host handler.
        TaskExecutor2.runInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {

                // A draft without a user id, a duet entity or a draft id is treated as done rather
                // than failed.
                if (draft != null && !TextUtils.isEmpty(draftId) && !TextUtils.isEmpty(draft.getUserId()) && draft.getMediaDuetEntity() != null) {
                    //检测duet视频是否存在
                    String draftDir = resolvePath();
                    processDuetVideo(draftDir);
                } else {
                    updateState(7, true);
                }

                return null;
            }
        });
    }

    public final void processDuetVideo(String draftDir) {
        MediaLog.logDebug("SSZDraftBoxDuetVideoRequest", "processDuetVideo");
        MediaDuetEntity mediaDuetEntity = draft.getMediaDuetEntity();
        if (mediaDuetEntity != null) {
            // An empty stored path, or a file that still exists, is left untouched.
            if (!TextUtils.isEmpty(mediaDuetEntity.getDuetVideoPath())) {
                File duetVideoFile = new File(mediaDuetEntity.getDuetVideoPath());
                if (!duetVideoFile.exists()) {
                    MediaLog.logDebug("SSZDraftBoxDuetVideoRequest", "processDuetVideo duetVideoFile不存在");
                    String duetVideoFileName = FileUtils.getFileName(mediaDuetEntity.getDuetVideoPath());

                    // Only the file name is kept. For example, a stored path ending in clip.mp4
                    // with draftDir D is checked as D/clip.mp4.
                    File realDuetVideoFile = new File(draftDir, duetVideoFileName);
                    if (realDuetVideoFile.exists()) {
                        MediaLog.logDebug("SSZDraftBoxDuetVideoRequest", "processDuetVideo duetVideoFile存在");
                        mediaDuetEntity.setDuetVideoPath(realDuetVideoFile.getPath());
                    } else {
                        MediaLog.logDebug("SSZDraftBoxDuetVideoRequest", "processDuetVideo fail");
                    }
                }
            }
        }

        // Reached on both a hit and a miss, so a missing duet video never leaves the request
        // pending.
        updateState(7, true);
    }

    @Override
    public String getType() {
        return "duet";
    }
}
