/*
 * Drives a MediaPublisher created from the global media config. It wires the publisher's push
 * events, sticker progress and player factory to an EventCallback, and wraps preview, beauty,
 * filter, zoom, music and recording controls around it. Work is split between runOnMainThread,
 * which runs inline on the main looper and otherwise hands off to TaskExecutor2, and
 * runOnBackground through BackgroundTask. Beauty parameters are kept per camera facing, keyed by
 * beautyMode, which setFrontCamera and setBackCamera switch. setEventCallback must come before
 * startPreview, and finishRecording releases the publisher once.
 */
package video.combine;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.config.SSZMediaDuetConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.Callable;

import app.audio4.Filter;
import app.audio4.WorkerFactory;
import beautify.BeautifyConfigManager;
import app.camera.StatusListener;
import config.AudioConfig;
import config.AudioFlags;
import app.detect.task.CameraDetectTask;
import app.effect.blend.Renderer;
import app.featureflags.FeatureFlags;
import app.files.BitmapUtils;
import app.files.DisplayUtils;
import app.image3.SafeRunnable2;
import app.lowres.MediaConfigs;
import app.log3.MediaLog;
import app.sysalia.function.FrameDetectJob;
import app.player2.Player;
import app.player2.PlayerCallback;
import app.progress.ProgressCallback;
import app.task.TaskExecutor2;
import media.publisher.MediaPublisher;
import media.publisher.PreviewView;
import renderinfo.ArrayRenderInfo;
import renderinfo.RenderInfo;
import tasks.BackgroundTask;

public class CameraHelper {
    public static final String TAG = "o";
    public String musicPath;
    public MediaPublisher camera;
    public FrameDetectJob mediaHelper;
    public ModelLoader modelLoader;
    public PreviewView previewView;
    /**
     * Beauty values per facing. The outer key is beautyMode (1 front, 2 back, 0 before either is
     * chosen), and the inner map is whatever the 9001 event bundle carried under ACTION.
     */
    public HashMap<Integer, HashMap<Integer, Float>> beautyParams = new HashMap<>();
    public int beautyMode;
    /**
     * Set by event 9002 and never reset here: once a bundle reports true, later false reports
     * leave it true.
     */
    public boolean beautyOn = false;
    /**
     * Guard that lets finishRecording run its release steps only on the first call.
     */
    public boolean finished = false;

    public Activity activity;

    public String outputPath;

    /**
     * Re-centres the preview. It is posted one second after startPreview and removed by
     * stopPreviewAndCancel.
     */
    public Runnable centerTask;


    public EventCallback eventCallback;

    public CameraHelper(Activity activity, PreviewView previewView, SSZMediaGlobalConfig config) {
        this.activity = activity;
        this.previewView = previewView;
        initCamera(config);
    }

    private void stopPreview() {
        camera.pause();
        camera.disableBeauty();
    }

    private void saveBitmapResult(ScreenshotCallback callback, String savePath, Bitmap bitmap) {
        // A null bitmap skips saving and reports straight to the callback through notifySuccess,
        // run via runOnMainThread.
        if (bitmap == null) {
            runOnMainThread(() -> notifySuccess(callback));
            return;
        }
        // Otherwise the bitmap is saved asynchronously at the preview's measured size, and the
        // resulting string goes to onResult2.
        BitmapUtils.saveBitmapAsync(bitmap, savePath, previewView.getMeasuredWidth(), previewView.getMeasuredHeight(),
                new BitmapUtils.ResultCallback() {
                    @Override
                    public void onResult(String result) {
                        if (callback != null) callback.onResult2(result);
                    }
                });
    }

    private void pauseCamera() {
        camera.stopVideoSource();
        camera.refreshConfig();
    }

    /**
     * Maps publisher event codes to EventCallback methods and ignores codes not listed. Every
     * branch that calls eventCallback relies on it being set, which startPreview checks.
     */
    private void onCameraEvent(int evt, Bundle values) {

        if (evt == -8002) {
            eventCallback.onConnectFailed();
        } else if (evt == 8002) {
            eventCallback.onCancel();
        } else if (evt == 8003) {
            eventCallback.onDone();
        } else if (evt == 9000) {
            ActionHandler.handleActionBundle(activity, values, eventCallback);
        } else if (evt == 9001) {
            storeBeautyAction(values);
        } else if (evt == 9002) {
            beautyOn = beautyOn || values.getBoolean("key_beauty_state");
        } else if (evt == 9003) {
            eventCallback.onExtraEvent(values);
        } else if (evt == 9004) {
            eventCallback.onFinish();
        } else if (evt == 9005) {
            eventCallback.onStart();
        } else if (evt == 9006) {
            eventCallback.onSuccess();
        } else if (evt == 9007) {
            // the error code key is spelled with a trailing space
            int error = values.getInt("key_callback_error_code ", -1);
            String msg = values.getString("key_little_game_score");
            eventCallback.onGameError(error, msg);
        } else if (evt == 9008) {
            int error = values.getInt("key_callback_error_code ", -1);
            String msg = values.getString("key_little_game_info");
            eventCallback.onError(error, msg);
        }
    }

    private void resetCameraView() {
        // The centre is half the screen width and half the screen height, with the pivot at the
        // middle of the view.
        previewView.setCenter(DisplayUtils.getScreenWidth(activity) / 2, DisplayUtils.getScreenHeight(activity, true) / 2);
        previewView.setPivot(0.5F, 0.5F);

    }

    public String getZoomText() {
        try {
            // NumberFormat gives locale-aware text without trailing zeros, so 2.0 becomes "2X" and
            // 1.25 becomes "1.25X". If formatting throws, the raw float is used instead, giving
            // "2.0X".
            return String.format("%sX", NumberFormat.getInstance().format(getZoom()));
        } catch (Exception e) {
            return String.format("%sX", getZoom());
        }
    }


    /**
     * Stores only bundles with ATYPE 2. The ACTION map replaces any map kept for the current
     * beautyMode, and a missing ACTION stores null.
     */
    public final void storeBeautyAction(Bundle values) {
        if (values == null) return;
        int type = values.getInt("ATYPE", -1);
        if (type != 2) return;
        @SuppressWarnings("unchecked") HashMap<Integer, Float> map = (HashMap<Integer, Float>)
                values.getSerializable("ACTION");
        beautyParams.put(beautyMode, map);
    }

    public final void initCamera(SSZMediaGlobalConfig config) {
        SSZMediaDuetConfig duetConfig = config.getDuetConfig();
        // Duet mode needs a duet config with both a video id and a duet video path; if either is
        // empty, the client is created as non-duet.
        boolean isDuet = duetConfig != null && !TextUtils.isEmpty(duetConfig.getVideoId()) && !TextUtils.isEmpty(duetConfig.getDuetVideoPath());
        camera = MediaConfigs.createPushClient(activity, config.getJobId(), config, isDuet);
        camera.setPushListener(this::onCameraEvent);
        camera.setStickerCallback(new ProgressCallback() {
            private void notifyProgress(String keyword, long translateZ, long translateY, long translateX) {
                eventCallback.onProgress(keyword, translateZ, translateY, translateX);
            }

            private void notifyTimeUpdate(long total) {
                // Integer division truncates: a total of 2500 reaches onTimeUpdate as 2.
                eventCallback.onTimeUpdate(total / 1000);
            }

            @Override
            public void onProgress(final String keyword, final long translateZ, final long translateY, final long translateX) {
                // Each sticker callback goes through runOnMainThread, so it runs inline only when
                // it is already on the main looper.
                runOnMainThread(() -> this.notifyProgress(keyword, translateZ, translateY, translateX));
            }

            @Override
            public void onTimeUpdate(final long total) {
                runOnMainThread(() -> this.notifyTimeUpdate(total));
            }
        });
        // Factory given to the publisher; each create call returns a new PlayerEngine.
        camera.setCameraFactory(new WorkerFactory() {
            @Override
            public Player create(Context context, PlayerCallback callback, AudioConfig videoConfig) {
                return new PlayerEngine(context, callback, videoConfig);
            }
        });
        centerTask = () -> resetCameraView();
        initItemDetect(config);
        // ModelLoader takes the publisher assigned above, so it must be built after
        // createPushClient.
        modelLoader = new ModelLoader(camera);
    }

    public final void initItemDetect(SSZMediaGlobalConfig config) {
        int type = config.getGeneralConfig().getItemDetectType();
        // Detection needs the feature flag and bit 0 or bit 1 of the detect type. Type 2 enables
        // it; type 4 gives 4 & 3 = 0 and leaves mediaHelper null, which is why later uses
        // null-check it.
        if (FeatureFlags.isItemDetectEnabled() && (type & 3) > 0) {
            mediaHelper = new FrameDetectJob(config.getJobId(), new Handler(Looper.getMainLooper()));
            camera.addStateListener(mediaHelper);
        }
    }

    public void finishRecording() {
        // Repeat calls return at once, so the publisher and the detector are released only once.
        if (finished) return;
        camera.disableBeauty();
        camera.release();
        if (mediaHelper != null) mediaHelper.release();
        finished = true;
    }

    public void stopPreviewAndCancel() {
        camera.stopVideoSource();
        // Removing centerTask keeps a pending re-centre from running after the source has stopped.
        previewView.removeCallbacks(centerTask);
    }

    private void pauseAll() {
        camera.refreshConfig();
    }

    public void setPreviewSize(int from, int to) {
        // With the camera-music flag off, the trim range is not applied; setMusicPath follows the
        // same gate.
        if (!FeatureFlags.isCameraMusicEnabled()) {
            MediaLog.logNotice(TAG, " feature toggle camera music off return");
            return;
        }
        camera.setTrimRange(from, to);
    }

    public final void runOnMainThread(@NonNull Runnable run) {
        // Runs the task inline when already on the main looper; otherwise wraps it in
        // SafeRunnable2 and hands it to TaskExecutor2.
        if (Looper.myLooper() == Looper.getMainLooper()) run.run();
        else TaskExecutor2.getInstance().execute(new SafeRunnable2(run));
    }

    public void setBeautyLevel(int mode, float value) {
        MediaLog.logDebug(TAG, " camera helper set beauty level mode = " + mode + " mode value = " + value);
        camera.setBeauty(mode, value);
    }

    /**
     * Drops the stored map for the current beautyMode only; the other facing keeps its values.
     */
    public void removeBeautyParams(HashMap<Integer, Float> values) {
        if (!beautyParams.containsKey(beautyMode)) return;
        beautyParams.remove(beautyMode);
    }

    public void setMusicPath(String path) {
        if (!FeatureFlags.isCameraMusicEnabled()) {
            MediaLog.logNotice(TAG, " feature toggle camera music off return");
            return;
        }
        musicPath = path;
        camera.setFilterPath(path);
    }

    public void setFaceListener(Renderer.RenderCallback listener) {
        if (camera != null) camera.setRenderCallback(listener);
    }

    public void setFilter(RenderInfo info) {
        // A null info reaches the publisher as null rather than wrapped.
        ArrayRenderInfo wrapper = info != null ? new ArrayRenderInfo(1, info) : null;
        camera.addRecordListener(wrapper);
    }

    public void setMagicEffect(RenderInfo info) {
        // Blocked only when the current beauty mode is 1 or 2 and that mode's magic flag is off;
        // any other mode passes through.
        if ((BeautifyConfigManager.getInstance().getMode() == 1 && !FeatureFlags.isFirstModeMagicEnabled()) ||
                (BeautifyConfigManager.getInstance().getMode() == 2 && !FeatureFlags.isSecondModeMagicEnabled())) {
            MediaLog.logNotice(TAG, " feature toggle camera magic off return");
            return;
        }
        camera.removeRecordListener(info);
    }

    public void setFrontCamera() {
        beautyMode = 1;
        camera.setOrientation(1);
        if (mediaHelper != null) mediaHelper.setDetectMode(1);
    }

    public void setZoom(float value) {
        // With zoom turned off by flag, every request becomes 1.0.
        camera.setZoom(FeatureFlags.isZoomEnabled() ? value : 1.0F);
    }

    public void setBackCamera() {
        beautyMode = 2;
        camera.setOrientation(2);
        if (mediaHelper != null) mediaHelper.setDetectMode(2);
    }

    public void startPreview() {
        // Throws IllegalArgumentException before starting if setEventCallback has not been called,
        // since publisher events go straight to eventCallback.
        checkCallback();
        camera.start(previewView);
        previewView.postDelayed(centerTask, 1000L);
    }

    public void setMute(boolean mute) {
        if (camera != null) camera.setAudioMuted(mute);
    }

    public boolean isRecording() {
        return camera != null && camera.isRecording();
    }

    public final void checkCallback() {
        if (eventCallback == null) throw new IllegalArgumentException("eventCallback can't be null");
    }

    /**
     * Shares this object's lock with stopCameraWithCallback, so a background music apply and a
     * stop do not interleave. An empty or null prefix does nothing.
     */
    public final synchronized void applyMusic(String prefix) {
        if (TextUtils.isEmpty(prefix)) return;
        camera.enableBeauty();
        camera.startPreview();
        camera.applySticker(prefix);
    }

    public void setAspectRatio(float ratio) {
        // For example, height 720 and ratio 0.75 give 720 / 0.75 = 960. At 9:16 the target
        // width is kept.
        int from = MediaConfigs.getTargetHeight();
        int to = MediaConfigs.getTargetWidth();
        // anything other than 9:16 derives the second side from the ratio
        if (Math.abs(ratio - 0.5625F) >= 1e-06) to = (int) (from / ratio);
        camera.updateEncodeSize(from, to);
    }

    public final synchronized void stopCameraWithCallback(StopCallback callback) {
        camera.clearStickers();
        camera.pause();
        camera.resumeRecording();
        // onStop is delivered through runOnMainThread after the clear, pause and resume calls have
        // returned.
        runOnMainThread(() -> notifyStop(callback));
    }

    /**
     * root is joined to the name without a separator, so it needs a trailing one. For example,
     * "/rec/" yields "/rec/" plus the yyyy-MM-dd-HH-mm-ss-SSS timestamp plus ".mp4".
     */
    public String buildOutputPath(String root) {
        if (!new File(root).exists()) new File(root).mkdirs();
        String path = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss-SSS").format(new Date());
        return root + path + ".mp4";
    }

    public HashMap<Integer, Float> getBeautyParams() {
        // Returns null when nothing was stored for the current beautyMode.
        if (beautyParams.containsKey(beautyMode)) return beautyParams.get(beautyMode);
        return null;
    }

    public boolean isBeautyOn() {
        return beautyOn;
    }

    public CameraDetectTask getCameraStats() {
        return mediaHelper != null ? mediaHelper.getTask() : null;
    }

    public void restartCamera() {
        runOnBackground(() -> stopPreview());
    }

    public void setOutputPath(String path) {
        outputPath = path;
    }

    public void setMusicPathAsync(String musicPath) {
        runOnBackground(() -> applyMusicPath(musicPath));
    }

    private void applyMusicPath(String musicPath) {
        applyMusic(musicPath);
    }

    public void saveScreenshot(String savePath, ScreenshotCallback callback) {
        // Each captured bitmap, possibly null, goes to saveBitmapResult together with the path and
        // callback.
        camera.attachSource(bitmap -> saveBitmapResult(callback, savePath, bitmap), true);
    }

    public void stopRecordingAsync(StopCallback callback) {
        runOnBackground(() -> stopAsync(callback));
    }

    private void stopAsync(StopCallback callback) {
        stopCameraWithCallback(callback);
    }

    public boolean startModelLoading() {
        return modelLoader.tryLoad();
    }

    public void setBeautyFilter(RenderInfo info) {
        camera.addDataListener(info);
    }

    public void setAudioEnabled(boolean status) {
        camera.switchCamera(status);
    }

    public void pauseCameraNow() {
        runOnMainThread(() -> pauseCamera());
    }

    public AudioConfig getSourceConfig() {
        return camera.getSourceFormat();
    }

    public float getZoom() {
        return camera.getZoom();
    }

    public AudioFlags getPlayerInfo() {
        return camera.getEncodeSize();
    }

    public void setEventCallback(EventCallback call) {
        eventCallback = call;
    }

    public void setResourceConfig(Filter config) {
        camera.setFilter(config);
    }

    public void setDownloadListener(StatusListener listener) {
        modelLoader.setListener(listener);
    }

    public void setCameraMode(int mode) {
        camera.setExposure(mode);
    }

    public void setMirror(boolean status) {
        camera.setMirrorEnabled(status);
    }

    public void pauseAudioAsync() {
        runOnBackground(() -> pauseAll());
    }

    public void destroy() {
        if (camera != null) camera.flushFrames();
    }

    /**
     * Submits a Callable that runs the task wrapped in SafeRunnable2 and returns null; nothing
     * waits on the submission.
     */
    public final void runOnBackground(@NonNull Runnable run) {
        BackgroundTask.submit(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new SafeRunnable2(run).run();
                return null;
            }
        });
    }

    /**
     * Calls onFailed on a non-null callback; saveBitmapResult uses it for a null bitmap.
     */
    static public void notifySuccess(ScreenshotCallback callback) {
        if (callback != null) callback.onFailed();
    }

    static public void notifyStop(StopCallback callback) {
        if (callback != null) callback.onStop();
    }

    public interface StopCallback {
        void onStop();
    }

    public interface ScreenshotCallback {
        void onResult2(String savePath);

        void onFailed();
    }

}
