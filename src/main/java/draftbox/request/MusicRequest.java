/*
 * Checks the draft's music before the draft is reopened, and drops the music from the draft when
 * it can no longer be used. execute first rejects a trim time shorter than the camera config's
 * minimum, then splits on isLocalMusic. A local file must exist and match its stored MD5. A remote
 * track is looked up by id through the job's draft box provider, then fetched by MusicHelper
 * unless it is already on disk. Results that arrive in callbacks are posted to the host's handler
 * before the draft is changed, and a kept track gets its trim-audio hash key filled in when that
 * key is empty.
 */
package draftbox.request;

import android.text.TextUtils;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.draftbox.data.SSZDraftBoxResource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.files.FileUtils;
import app.download2.DownloadListener;
import app.ids3.MediaConfigUtil;
import app.capture.marker.ResultCallback;
import app.log3.MediaLog;
import app.music.MusicHelper;
import quaderio.EditPageModel;

public class MusicRequest extends DraftBoxBaseRequest {

    private static final String TAG = "SSZDraftBoxMusicRequest";

    /**
     * Created only when the draft has music at construction, so execute checks it for null and
     * cancel releases it only when it exists.
     */
    public MusicHelper downloader;
    /**
     * Holds the provider's lookup result; downloadResources reads it, fills its musicPath, and
     * swaps it into the draft.
     */
    public MusicInfo musicInfo;

    public MusicRequest(String draftId, EditPageModel model, DraftBoxNetworkHelper helper) {
        super(draftId, model, helper);
        if (draft != null && draft.getMusicInfo() != null) {
            downloader = new MusicHelper();
        }
    }

    @Override
    public String getType() {
        return "music";
    }

    @Override
    public void execute() {
        if (draft != null && draft.getMusicInfo() != null && downloader != null) {
            long trimTime = draft.getMusicInfo().getTrimTime();
            long minDuration = MediaConfigUtil.getCameraConfig(draftId).getMinDuration();
            // A zero or negative trim time skips this check; for example, trimTime 2000 against a
            // minimum of 3000 drops the music and marks the host as having unavailable content.
            if (trimTime > 0 && trimTime < minDuration) {
                host.setHasNotAvailable(true);
                handleResourceNotExists();
                return;
            }
            if (!draft.getMusicInfo().isLocalMusic) {
                // For remote music the request state picks the entry point: 1 or 4 start with the
                // provider lookup, 3 or 6 go straight to the download. Any other state returns
                // without setting a new state here.
                if (state == 1 || state == 4) {
                    requestResources();
                } else if (state == 3 || state == 6) {
                    downloadResources();
                }
                return;
            } else {
                // A local track whose file is gone cannot be restored, so it is removed from the
                // draft instead of failing the whole draft.
                if (!new File(draft.getMusicInfo().musicPath).exists()) {
                    host.setHasNotAvailable(true);
                    handleResourceNotExists();
                    return;
                }
                String md5 = FileUtils.getFileMd5(draft.getMusicInfo().musicPath);
                // An empty MD5 skips the comparison, so only a readable file with a differing hash
                // is rejected; the match ignores case, so "AB12" equals "ab12".
                if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(draft.getMusicInfo().md5)) {
                    host.setHasNotAvailable(true);
                    handleResourceNotExists();
                    return;
                }
                fillTrimAudioHashKey();
            }
        }
        // Reached when there is no music or no downloader, and for a local track that passed both
        // checks.
        this.updateState(7, true);
    }

    public final void handleResourceNotExists() {
        MediaLog.logDebug(TAG, "handleResourceNotExists");
        // The draft is changed and the state set on the host's handler; once the host is released
        // neither happens.
        if (!host.isReleased()) {
            host.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    draft.setMusicInfo(null);
                    updateState(7, true);
                }
            });
        }
    }

    /**
     * 请求资源信息
     */
    public void requestResources() {
        MediaLog.logDebug(TAG, "requestResources mEntity=" + draft.getModelEntity());
        MusicInfo musicInfo = draft.getMusicInfo();
        SSZMediaJob mediaJob = SSZMediaManager.getInstance().getJob(draftId);
        MediaLog.logDebug(TAG, "musicinfo id=" + musicInfo.musicId);
        if (mediaJob != null && mediaJob.getDraftBoxProvider() != null) {
            List<SSZDraftBoxResource> list = new ArrayList<>();
            // The provider gets a one-entry list keyed by the track's musicId; only the first
            // returned MusicInfo is used.
            list.add(new SSZDraftBoxResource(musicInfo.musicId, ""));
            mediaJob.getDraftBoxProvider().getMusic(list, new ResultCallback<List<MusicInfo>>() {
                @Override
                public void onSuccess(final List<MusicInfo> musicInfos) {
                    MediaLog.logDebug(TAG, "requestResources result=" + musicInfos);
                    if (!host.isReleased()) {
                        host.getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Release is checked again because it may happen between posting
                                // and running; an empty or null result ends in state 4, which lets
                                // a later execute repeat the lookup.
                                if (musicInfos != null && !musicInfos.isEmpty() && musicInfos.get(0) != null && !host.isReleased()) {
                                    MusicRequest.this.musicInfo = musicInfos.get(0);
                                    downloadResources();
                                } else {
                                    MusicRequest.this.updateState(4, true);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onFailed(int errorCode, String errorMsg) {
                    MediaLog.logDebug(TAG, "requestResources onFailed code=" + errorCode + ",msg=" + errorMsg);
                    // Unlike success, failure sets the state directly in the callback without
                    // posting to the handler.
                    MusicRequest.this.updateState(4, true);
                }
            });
        } else {
            MediaLog.logDebug(TAG, "mediaJob = null || getDraftBoxProvider = null");
            updateState(4, true);
        }
    }

    public void downloadResources() {
        MediaLog.logDebug(TAG, "downloadResources");
        // With no lookup result held, or if the draft's music was cleared meanwhile, there is
        // nothing to fetch and the request finishes as 7.
        if (!(musicInfo == null || draft.getMusicInfo() == null)) {
            musicInfo.musicPath = downloader.getMusicFilePath(musicInfo);
            MediaLog.logDebug(TAG, "downloadResources musicPath=" + musicInfo.musicPath);
            if (downloader.isMusicFileExist(musicInfo)) {
                MediaLog.logDebug(TAG, "downloadResources musicPath isExist = true");
                // This is the MusicInfo's own state field, separate from the request state passed
                // to updateState.
                musicInfo.state = 6;
                draft.setMusicInfo(musicInfo);
                fillTrimAudioHashKey();
                updateState(7, true);
            } else {
                // Resets the track's own state before the downloader takes over; the listener
                // below decides the request state.
                musicInfo.state = 0;
                downloadMusic();
            }
        } else {
            updateState(7, true);
        }
    }

    public final void downloadMusic() {
        MediaLog.logDebug(TAG, "downloadMusic remoteMusicInfo=" + musicInfo.toString());
        downloader.startDownload(musicInfo, new DownloadListener() {
            @Override
            public void onStart(String url) {
                MediaLog.logDebug(TAG, "downloadMusic onStart remoteMusicInfo=" + musicInfo.toString());
            }

            @Override
            public void onProgress(String downloadUrl, long downloaded, long total) {

            }

            @Override
            public void onComplete(String downloadUrl, long downloaded, long total) {
                MediaLog.logDebug(TAG, "downloadMusic onPause remoteMusicInfo=" + musicInfo.toString());
            }

            @Override
            public void onCancelled(String downloadUrl, long downloaded) {
                MediaLog.logDebug(TAG, "downloadMusic onCompleted remoteMusicInfo=" + musicInfo.toString());
                musicInfo.state = 6;
                musicInfo.musicPath = downloader.getMusicFilePath(musicInfo);
                draft.setMusicInfo(musicInfo);
                fillTrimAudioHashKey();
                updateState(7, true);
            }

            @Override
            public void onError(String downloadUrl, long downloaded, long total, Exception e) {
                MediaLog.logDebug(TAG, "downloadMusic onError remoteMusicInfo=" + musicInfo.toString());
                // State 6 is one of the values for which execute calls downloadResources again, so
                // a retry skips the provider lookup.
                updateState(6, true);
            }

            @Override
            public void onPaused(String downloadUrl, long downloaded, long total) {
                MediaLog.logDebug(TAG, "downloadMusic onCancel remoteMusicInfo=" + musicInfo.toString());
                updateState(6, true);
            }
        });
    }

    public final void fillTrimAudioHashKey() {
        // An existing hash key is never overwritten. A local track uses its file's MD5 and a
        // remote one uses musicId, so the same remote track always yields the same key.
        if (draft.getMusicInfo() != null && draft.getMusicInfo().trimAudioParams != null
                && TextUtils.isEmpty(draft.getMusicInfo().trimAudioParams.getHashKey())) {
            String hash;
            if (draft.getMusicInfo().isLocalMusic) {
                hash = FileUtils.getFileMd5(draft.getMusicInfo().musicPath);
            } else {
                hash = draft.getMusicInfo().musicId;
            }
            draft.getMusicInfo().trimAudioParams.setHashKey(hash);
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // The base cancel runs first, then the downloader is released.
        if (downloader != null) {
            downloader.release();
        }
    }
}
