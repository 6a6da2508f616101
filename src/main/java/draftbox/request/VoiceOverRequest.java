/*
 * Restores the draft's voice-over files before the draft is reopened, on a background task, and
 * always finishes with state 7. Each voice-over whose file is missing is copied back from a file
 * of the same name in the draft's directory. It is dropped from the draft's list when no such copy
 * exists.
 */
package draftbox.request;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.SysaLiaSupportLibrary;
import com.dalveren.sz.sysalia.data.SSZMediaVoiceoverData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

import app.files.FileUtils;
import app.app.task.pool.TaskExecutor2;
import app.ids3.MediaPathUtil;
import app.log3.MediaLog;
import quaderio.EditPageModel;

public class VoiceOverRequest extends DraftBoxBaseRequest {

    private static final String TAG = "SSZDraftBoxVoiceOverRequest";

    public VoiceOverRequest(String draftId, EditPageModel model, DraftBoxNetworkHelper helper) {
        super(draftId, model, helper);
    }

    @Override
    public String getType() {
        return "voiceOver";
    }

    @Override
    public void execute() {
        // Runs on a background thread because checking and copying files may be slow; the state
        // update therefore happens off the caller's thread.
        TaskExecutor2.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                if (draft != null && !TextUtils.isEmpty(draftId) && !TextUtils.isEmpty(draft.getUserId())) {
                    final String draftDir = resolvePath();
                    processVoiceOver(draftDir);
                } else {
                    updateState(7, true);
                }
                return null;
            }
        });
    }

    public final void processVoiceOver(String draftDir) {
        // When there is no voice-over list or no draft directory, the list is left unchanged and
        // the request still finishes as 7.
        if (draft != null && draft.getVoiceoverList() != null && !TextUtils.isEmpty(draftDir)) {
            List<SSZMediaVoiceoverData> voiceoverDataList = new ArrayList<>();
            // The loop removes entries from this new list, and the draft receives it at the end
            // through setVoiceoverList.
            voiceoverDataList.addAll(draft.getVoiceoverList());
            Iterator<SSZMediaVoiceoverData> iterator = voiceoverDataList.iterator();
            while (iterator.hasNext()) {
                SSZMediaVoiceoverData voiceoverData = iterator.next();
                // Entries that are null or have an empty path are kept as they are.
                if (voiceoverData != null && !TextUtils.isEmpty(voiceoverData.getPath())) {
                    File voiceoverFile = new File(voiceoverData.getPath());
                    if (!voiceoverFile.exists()) {
                        String audioFileName = FileUtils.getFileName(voiceoverData.getPath());
                        File draftBoxMediaFile = new File(draftDir, audioFileName);
                        if (draftBoxMediaFile.exists()) {
                            MediaLog.logDebug(TAG, "processVoiceOver tempPath: " +
                                    MediaPathUtil.getTmpDirPath(SysaLiaSupportLibrary.get().getApplicationContext(), draftId));
                            // The saved copy is written back to the voice-over's original path, so
                            // the entry keeps its path unchanged; the temporary directory is only
                            // logged.
                            FileUtils.copyFile(draftBoxMediaFile, voiceoverFile);
                        } else {
                            // A voice-over with neither its file nor a saved copy is dropped
                            // rather than failing the draft.
                            iterator.remove();
                            MediaLog.logDebug(TAG, "processVoiceOver remove voiceover path: " + voiceoverData.getPath());
                        }
                    }
                }
            }
            draft.setVoiceoverList(voiceoverDataList);
        }
        // Runs on every path through this method, so a voice-over problem never ends the request
        // with a failure state.
        updateState(7, true);
    }

}
