/*
 * Re-requests every resource a draft uses and reports one combined result. The constructor builds
 * one request per type (magic, effect, music, sticker, voiceover, text font, stitch, duet), each
 * given this helper. execute() resets them and runs them on a background task. refreshState() and
 * setHasNotAvailable() post to the handler, where the helper waits until no request is pending,
 * then calls RefreshCallback once for that run.
 */
package draftbox.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import app.ids.StringRes2;
import app.log3.MediaLog;
import quaderio.EditPageModel;
import resources.ResourceUtils;
import tasks.TaskExecutor2;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 开始全部资源重新请求下载逻辑
 */
public class DraftBoxNetworkHelper {
    private String jobId;
    //附加信息源
    private EditPageModel entity;
    /**
     * Defaults to the main thread; refreshState and setHasNotAvailable run their work here, and
     * setHandler can replace it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<String, DraftBoxBaseRequest> resourceHandlers = new HashMap<>();
    private String draftId;
    private int executeType;
    private RefreshCallback callback;
    /**
     * Reset by execute(); when true the callback message is the NOT_AVAILABLE string, otherwise it
     * is empty.
     */
    private boolean hasNotAvailableResource;
    /**
     * True once the current run's result has been delivered; execute()'s background task clears
     * it, and refreshState sets it after notifying.
     */
    private volatile boolean executing;
    private boolean released = false;

    /**
     * 所有资源请求都结束后，把结果通知给回调（只通知一次）
     */
    public void refreshState() {
        if (released) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (resourceHandlers.size() > 0) {
                    if (!executing) {
                        boolean refreshBoolean = true;
                        boolean isExecuteIng;
                        for (DraftBoxBaseRequest resourceHandler : resourceHandlers.values()) {
                            isExecuteIng = resourceHandler.isPending();
                            MediaLog.logDebug("SSZMediaDraftBoxNetWorkHelper", "refreshResourceState resourceType=" + resourceHandler.getType() + " ,isExecuteIng=" + isExecuteIng + " ，state=" + resourceHandler.state);
                            // A pending request aborts this check without reporting; a later
                            // refreshState call repeats it.
                            if (isExecuteIng) {
                                return;
                            }
                            // Success only if every request completed: seven completed and one not
                            // completed gives false.
                            refreshBoolean &= resourceHandler.isCompleted();
                        }

                        MediaLog.logDebug("SSZMediaDraftBoxNetWorkHelper", "refreshResourceState isSuccess=" + refreshBoolean + " ,hasNotAvailableResource=" + hasNotAvailableResource);
                        String refreshMessage = hasNotAvailableResource ? ResourceUtils.getString(StringRes2.NOT_AVAILABLE) : "";
                        if (callback != null) {
                            callback.onRefreshed(refreshBoolean, refreshMessage);
                        }
                        // Set after notifying so further refreshState posts in this run stay
                        // silent.
                        executing = true;
                    }
                }
            }
        });
    }

    public void execute() {
        if (TextUtils.isEmpty(jobId) || entity == null || resourceHandlers.values() == null) {
            MediaLog.logDebug("SSZMediaDraftBoxNetWorkHelper", "execute jobID 或者 entity null");
            return;
        }
        // Every request is reset and given executeType on the calling thread before any of them
        // runs.
        for (DraftBoxBaseRequest resourceHandler : resourceHandlers.values()) {
            resourceHandler.resetState();
            resourceHandler.setSourceType(executeType);
        }
        // Cleared here so a not-available flag from an earlier run does not carry over.
        hasNotAvailableResource = false;
        TaskExecutor2.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                executing = false;
                for (DraftBoxBaseRequest resourceHandler : resourceHandlers.values()) {
                    resourceHandler.execute();
                }
                return null;
            }
        });
    }

    /**
     * The eight requests are built only when jobId and entity are present; otherwise execute() and
     * refreshState do nothing.
     */
    public DraftBoxNetworkHelper(String jobId, EditPageModel entity, String draftId, int executeType) {
        this.jobId = jobId;
        this.draftId = draftId;
        this.executeType = executeType;
        this.entity = entity;
        if (TextUtils.isEmpty(jobId) || entity == null) {
            return;
        }
        //magic
        MagicRequest magicRequest = new MagicRequest(jobId, entity, this);
        resourceHandlers.put(magicRequest.getType(), magicRequest);
        //effect
        EffectRequest effectRequest = new EffectRequest(jobId, entity, this);
        resourceHandlers.put(effectRequest.getType(), effectRequest);

        //music
        MusicRequest musicRequest = new MusicRequest(jobId, entity, this);
        resourceHandlers.put(musicRequest.getType(), musicRequest);

        //sticker
        StickerRequest stickerRequest = new StickerRequest(jobId, entity, this);
        resourceHandlers.put(stickerRequest.getType(), stickerRequest);

        //voiceover
        VoiceOverRequest voiceOverRequest = new VoiceOverRequest(jobId, entity, this);
        resourceHandlers.put(voiceOverRequest.getType(), voiceOverRequest);

        //textfont
        TextFontRequest textFontRequest = new TextFontRequest(jobId, entity, this);
        resourceHandlers.put(textFontRequest.getType(), textFontRequest);

        //stitch
        StitchRequest stitchRequest = new StitchRequest(jobId, entity, this);
        resourceHandlers.put(stitchRequest.getType(), stitchRequest);

        //duet
        DuetRequest duetRequest = new DuetRequest(jobId, entity, this);
        resourceHandlers.put(duetRequest.getType(), duetRequest);
    }

    /**
     * Marks the helper released first so no new work is posted, drops work already posted to the
     * current handler, then cancels each request.
     */
    public void release() {
        released = true;
        handler.removeCallbacksAndMessages(null);
        for (DraftBoxBaseRequest resourceHandler : resourceHandlers.values()) {
            resourceHandler.cancel();
        }
    }

    /**
     * 是否有 资源不可用
     *
     * @param available
     */
    public void setHasNotAvailable(final boolean available) {
        if (released) {
            return;
        }
        // Posted, so a refresh queued ahead of it still sees the previous value.
        handler.post(new Runnable() {
            @Override
            public void run() {
                hasNotAvailableResource = available;
            }
        });
    }


    /**
     * Called on the handler's thread; message is empty unless a resource was flagged not
     * available.
     */
    public interface RefreshCallback {
        void onRefreshed(boolean isSuccess, String message);
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Null is ignored so handler is never null; work already posted stays on the old handler.
     */
    public void setHandler(Handler handler) {
        if (handler != null) {
            this.handler = handler;
        }
    }

    public String getDraftId() {
        return draftId;
    }

    public boolean isReleased() {
        return released;
    }

    public void setCallback(RefreshCallback callback) {
        this.callback = callback;
    }
}
