/*
 * Runs a capture-and-encode session. start builds the camera engine, the MediaVideoSource
 * recorder, a Player frame source, an AudioSpeedProcessor file source, the MediaEncoder pipeline
 * and a Renderer, and wires them to the caller's ImageSources. Events from these parts reach the
 * listener given to setPushListener through two dispatchers bound to one handler. setConfig must
 * run before start, which otherwise returns false, and zoom, filter, beauty parameters and render
 * sinks set before start are stored and applied when start runs.
 */
package media.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import engine.EngineFactory;

import app.audio4.AudioRecorder;
import app.audio4.AudioSpeedProcessor;
import app.audio4.Filter;
import app.audio4.WorkerFactory;

import app.camera.CameraControl2;
import app.camera.RenderSink;
import app.camera.StatusListener;

import app.codec.VideoEncoder;

import app.effect.blend.MediaVideoSource;
import app.effect.blend.Renderer;

import app.encode.FilterChainCallback;
import app.encode.MediaEncoder;

import app.log3.MediaLog;

import app.player2.Player;

import app.recorder.CameraRecorder;

import app.render2.BitmapListener;
import app.render2.DrawListener;

import app.size.Dimension;

import dispatch.EffectCallback;
import dispatch.EncoderCallback;

import frame.EventCallback;

import geometry.transform.CameraConfig2;

import egl.EglCore;

import config.AudioConfig;
import config.AudioFlags;
import config.MediaConfig;

import renderinfo.RenderInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MediaPublisher implements DrawListener {
    public final boolean ready = true;
    public ImageSources videoSource;
    public MediaVideoSource recorder;
    public final EglCore eglCore;
    public MediaEncoder pipeline;
    public CameraRecorder beautyEngine;

    public Context context;
    public CameraControl2 renderEngine;
    public MediaConfig config;
    public CameraConfig2 surfaceTexture;
    public AudioConfig sourceFormat;
    public AudioFlags encodeSize;

    public EffectCallback eventDispatcher;
    public Renderer renderer;

    /**
     * Render sinks added before start; start hands them to the new renderer and empties the list.
     */
    public List<RenderSink> pendingListeners = new LinkedList<>();

    public AudioSpeedProcessor fileSource;
    public Player primarySource;
    /**
     * The source that startPreview and pause drive: primarySource after start, and fileSource once
     * setTrimRange finds it has a path.
     */
    public Player activeSource;

    public EncoderCallback messageQueue;

    public Renderer.RenderCallback renderCallback;
    public Handler handler;

    public float zoom = 1.0f;
    public Filter filter = null;

    public WorkerFactory cameraFactory = null;
    public Player.StateListener sourceListener;
    /**
     * Beauty parameters set before the recorder exists; start replays them in order and then
     * clears the list.
     */
    public List<Dimension> pendingBeauty;

    public MediaPublisher(Context context) {
        this.context = context.getApplicationContext();
        eglCore = EglCore.getInstance();

        // A Handler needs a looper, so a thread without one falls back to the main looper; both
        // dispatchers below post through this handler.
        Looper looper = Looper.myLooper();
        handler = new Handler(looper == null ? Looper.getMainLooper() : looper);

        eventDispatcher = new EffectCallback(handler);
        messageQueue = new EncoderCallback(handler);
        beautyEngine = new CameraRecorder();
    }

    public void addRecordListener(RenderInfo eventsListener) {
        if (recorder != null) {
            recorder.setTransitionEffect(eventsListener);
        }
    }

    public void removeRecordListener(RenderInfo eventsListener) {
        if (recorder != null) {
            recorder.setEffectInfo(eventsListener);
        }
    }

    /**
     * start assigns recorder one step before primarySource, and createFrameSource never returns
     * null, so a non-null recorder means primarySource can be sent command 102.
     */
    public void setMirrorEnabled(boolean enabled) {
        if (recorder == null) {
            return;
        }

        primarySource.sendCommand(102, enabled);
    }

    public void setPushListener(EventCallback listener) {
        MediaLog.logDebug("SSZMediaPublisher", "setPushListener setPushListener");
        eventDispatcher.setListener(listener);
        messageQueue.setListener(listener);
    }

    /**
     * Stored before the null check so start can apply it again to the Player it creates.
     */
    public void setFilter(Filter filter) {
        this.filter = filter;

        if (primarySource == null) {
            return;
        }

        primarySource.sendCommand(100, filter);
    }

    /**
     * Stored first so start can apply it again; once started, the value goes to the recorder as
     * filter strength, to primarySource as command 101 and to fileSource as playback speed, and
     * start creates all three together.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        if (recorder == null) {
            return;
        }

        recorder.setFilterStrength(zoom);
        primarySource.sendCommand(101, zoom);
        fileSource.setPlaybackSpeed(zoom);
    }

    public void attachSource(BitmapListener listener, boolean isMain) {
        if (videoSource != null) {
            videoSource.setBitmapListener(listener, isMain ? renderEngine : null);
        }
    }

    /**
     * Returns false without building anything when frameSource or config is missing or no camera
     * engine can be created in either facing. On success every part exists and the stored settings
     * have been applied.
     */
    public boolean start(ImageSources frameSource) {
        if (frameSource == null || config == null) {
            return false;
        }

        EglCore.EglConfig configSpec = eglCore.getConfig();

        renderEngine = createEngine();
        if (renderEngine == null) {
            return false;
        }

        surfaceTexture = CameraConfig2.create("MediaSurfaceTexture", configSpec,
                true);
        videoSource = frameSource;
        recorder = new MediaVideoSource(context, eventDispatcher, encodeSize);
        primarySource = createFrameSource();
        fileSource = new AudioSpeedProcessor(eventDispatcher, sourceFormat);

        // beautyEngine is the only entry in the encoder's callback chain.
        List<VideoEncoder> callbacks = new ArrayList<>();
        //添加贴纸回调
        callbacks.add(beautyEngine);

        pipeline = new MediaEncoder.Builder()
                .withListener(messageQueue)
                .withAudioConfig(sourceFormat)
                .withVideoConfig(encodeSize)
                .withCallback(new FilterChainCallback(callbacks))
                .build();
        // Created on each start() so that it stays bound to the pipeline built by that call.
        sourceListener = new EncoderStateListener(pipeline);
        // The same listener is registered on all three sources, so state changes from any of them
        // reach the pipeline built above.
        recorder.addStateListener(sourceListener);
        primarySource.addStateListener(sourceListener);
        fileSource.addStateListener(sourceListener);

        activeSource = primarySource;

        renderer = new Renderer(eventDispatcher, surfaceTexture, videoSource.getRenderer(), recorder);
        renderer.setRenderCallback(renderCallback);
        // Sinks queued by addStateListener before start are attached in the order they were added.
        for (int i = 0; i < pendingListeners.size(); i++) {
            renderer.addRenderSink(pendingListeners.get(i));
        }
        pendingListeners.clear();

        // This object is passed as the DrawListener, which receives onStart and onDraw.
        videoSource.setup(configSpec, this, renderer, renderer);
        videoSource.setGestureHandler(new CameraGestureHandler(context, renderEngine));
        renderEngine.initialize(surfaceTexture, context, renderer);
        renderEngine.configure(config.getWidth(), config.getHeight(), config.getFrameRate());

        // Settings made before start are replayed now that recorder, primarySource and fileSource
        // exist; applyBeautyParam now reaches the recorder instead of queuing.
        setZoom(zoom);
        setFilter(filter);
        if (pendingBeauty != null) {
            for (int i = 0; i < pendingBeauty.size(); i++) {
                applyBeautyParam(pendingBeauty.get(i));
            }
            pendingBeauty.clear();
        }
        return true;
    }

    /**
     * Needs a successful start, since pipeline, activeSource and recorder are used without null
     * checks. If the pipeline fails to start, nothing else is touched and false is returned;
     * otherwise the focus point is set to the frame centre (0.5, 0.5).
     */
    public boolean startPreview() {
        if (!pipeline.start()) {
            return false;
        }

        activeSource.pause();
        renderEngine.setFocusPoint(null, 0.5f, 0.5f);

        recorder.stop();
        activeSource.stop();
        return true;
    }

    /**
     * Returns 0 when the engine starts, -1 for a null or empty path, -2 when starting fails and -3
     * when no engine is set. The field is read once into a local so the check and the calls use
     * the same object.
     */
    public int applySticker(String stickerPath) {
        if (TextUtils.isEmpty(stickerPath)) {
            return -1;
        }

        CameraRecorder engine = beautyEngine;
        if (engine != null) {
            engine.setFileName(stickerPath);
            return engine.start() ? 0 : -2;
        }
        return -3;
    }

    /**
     * Like startPreview, needs a prior successful start because none of these three parts is
     * null-checked.
     */
    public void pause() {
        activeSource.play();
        recorder.play();
        pipeline.stop();
    }

    public void clearStickers() {
        CameraRecorder engine = beautyEngine;
        if (engine != null) {
            engine.stop();
        }
    }

    public void setEffect(StatusListener listener) {
        if (renderEngine != null) {
            renderEngine.setListener(listener);
        }
    }

    public boolean switchCamera(boolean switchToHighRes) {
        CameraControl2 camera = renderEngine;
        if (camera != null) {
            return camera.setAutoFocus(switchToHighRes);
        }
        return false;
    }

    public void addDataListener(RenderInfo listener) {
        if (recorder != null) {
            recorder.updateEffectInfo(listener);
        }
    }

    /**
     * Each dimension is rounded down to a multiple of 16, so 1080 × 1918 becomes 1072 × 1904 and
     * anything under 16 becomes 0. The encodeSize object is changed in place before the pipeline
     * is updated.
     */
    public void updateEncodeSize(int width, int height) {
        if (pipeline == null || sourceFormat == null || encodeSize == null) {
            return;
        }

        width = width - (width % 16);
        height = height - (height % 16);
        encodeSize.width = width;
        encodeSize.height = height;
        pipeline.updateConfig(sourceFormat, encodeSize);
    }

    @Override
    public void onStart() {
        if (eventDispatcher != null) {
            eventDispatcher.notifyStatus(1);
        }
    }

    public void disableBeauty() {
        CameraRecorder engine = beautyEngine;
        if (engine != null) {
            engine.cancel();
        }
    }

    public void setAudioMuted(boolean mute) {
        if (recorder != null) {
            recorder.setMirror(mute);
        }
    }

    /**
     * Uses the Player from cameraFactory when one is set and returns non-null, and otherwise falls
     * back to an AudioRecorder, so the result is never null.
     */
    public final Player createFrameSource() {
        Player player = null;
        if (cameraFactory != null) {
            player = cameraFactory.create(context, eventDispatcher, sourceFormat);
        }

        if (player == null) {
            player = new AudioRecorder(context, eventDispatcher, sourceFormat);
        }
        return player;
    }

    public boolean isRecording() {
        return recorder == null ? false : recorder.isReady();
    }

    /**
     * Tries the facing that config requests and then the opposite one, with the legacy or current
     * camera path as config selects; returns null only when both attempts fail.
     */
    public final CameraControl2 createEngine() {
        CameraControl2 renderEngine;
        if (config.isLegacyCamera()) {
            renderEngine = EngineFactory.createLegacyCamera(false, null, config.isFrontCamera());
            if (renderEngine == null) {
                renderEngine = EngineFactory.createLegacyCamera(false, null, !config.isFrontCamera());
            }
        } else {
            renderEngine = EngineFactory.createCamera(context, null, config.isFrontCamera());
            if (renderEngine == null) {
                renderEngine = EngineFactory.createCamera(context, null, !config.isFrontCamera());
            }
        }
        return renderEngine;
    }

    public AudioConfig getSourceFormat() {
        return sourceFormat;
    }

    public float getZoom() {
        return zoom;
    }

    public AudioFlags getEncodeSize() {
        return encodeSize;
    }

    /**
     * Passing null removes every pending callback and message, so no queued dispatcher event runs
     * after release. The remaining parts are then released one at a time, skipping any that start
     * never created.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (renderEngine != null) {
            renderEngine.dispose();
        }

        if (videoSource != null) {
            videoSource.release();
        }

        if (surfaceTexture != null) {
            surfaceTexture.release();
        }

        if (eglCore != null) {
            eglCore.release();
        }

        if (fileSource != null) {
            fileSource.release();
        }

        if (primarySource != null) {
            primarySource.release();
        }
    }

    @Override
    public void onDraw(int textureIndex, int drawWidth, int drawHeight) {

    }

    public void setExposure(int exposure) {
        if (recorder != null) {
            recorder.startRecord(exposure);
        }
    }

    public void resumeRecording() {
        if (recorder != null) {
            recorder.stopRecord();
        }
    }

    /**
     * Blocks until the engine is idle; on interruption the thread's interrupt status is restored
     * so callers can still see it.
     */
    public void stopVideoSource() {
        if (renderEngine != null) {
            MediaLog.logDebug("SSZMediaPublisher", "Stop video source.");

            try {
                renderEngine.waitUntilIdle();
            } catch (InterruptedException e) {
                MediaLog.logErrorWithThrowable("SSZMediaPublisher", "stop", e);
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Picks what startPreview and pause drive: primarySource when setFilterPath has set no path,
     * otherwise fileSource after seeking it to position for duration. Does nothing before start.
     */
    public void setTrimRange(long position, int duration) {
        if (fileSource == null) {
            return;
        }

        if (TextUtils.isEmpty(fileSource.getSourcePath())) {
            activeSource = primarySource;
        } else {
            activeSource = fileSource;
            fileSource.seekTo(position, duration);
        }
    }

    public void onMessage(String path) {

    }

    /**
     * Null is ignored; before start the sink is queued for start to attach, and afterwards it goes
     * straight to the renderer.
     */
    public void addStateListener(RenderSink listener) {
        if (listener == null) {
            return;
        }

        if (renderer != null) {
            renderer.addRenderSink(listener);
        } else {
            pendingListeners.add(listener);
        }
    }

    public void flushFrames() {
        if (recorder != null) {
            recorder.resetEffect();
        }
    }

    public void refreshConfig() {
        if (renderEngine != null) {
            renderEngine.configure(config.getWidth(), config.getHeight(), config.getFrameRate());
        }

        if (videoSource != null) {
            videoSource.refresh();
        }
    }

    public void enableBeauty() {
        CameraRecorder engine = beautyEngine;
        if (engine != null) {
            engine.resume();
        }
    }

    public void setBeauty(int modeType, float modeValue) {
        MediaLog.logDebug("MARGOT", "setBeauty:" + modeType + " ,modeValue:" + modeValue);
        applyBeautyParam(new Dimension(modeType, modeValue));
    }

    /**
     * Without a recorder the parameter is queued, with the list created on first use, and start
     * replays it once the recorder exists.
     */
    public void applyBeautyParam(Dimension param) {
        if (recorder != null) {
            recorder.setBeauty(param);
        } else {
            if (pendingBeauty == null) {
                pendingBeauty = new ArrayList<>();
            }

            pendingBeauty.add(param);
        }
    }

    /**
     * The path set here decides whether fileSource becomes the active source at the next
     * setTrimRange.
     */
    public void setFilterPath(String lutSource) {
        if (fileSource != null) {
            fileSource.setSourcePath(lutSource);
        }
    }

    public void setOrientation(int orientation) {
        CameraControl2 engine = renderEngine;
        if (engine != null) {
            engine.setOrientation(orientation);
        }
    }

    /**
     * Derives the audio and encode settings from config and pushes them into every part that
     * already exists, so this works before or after start; a null config throws at getAudioConfig.
     */
    public void setConfig(MediaConfig config) {
        this.config = config;
        sourceFormat = config.getAudioConfig();
        encodeSize = config.getEncodeConfig();

        if (recorder != null) {
            recorder.setDataSource(sourceFormat, encodeSize);
        }

        if (primarySource != null) {
            primarySource.setDataSource(sourceFormat, encodeSize);
        }

        if (fileSource != null) {
            fileSource.setDataSource(sourceFormat, encodeSize);
        }

        if (pipeline != null) {
            pipeline.updateConfig(sourceFormat, encodeSize);
        }
    }

    public void setRenderCallback(Renderer.RenderCallback callback) {
        renderCallback = callback;
    }

    public void setCameraFactory(WorkerFactory factory) {
        cameraFactory = factory;
    }

    /**
     * 设置贴纸回调
     */
    public void setStickerCallback(app.codec.EncoderCallback callback) {
        // beautyEngine is created in the constructor, so this works before start; start puts the
        // same engine in the encoder's callback chain.
        beautyEngine.setCallback(callback);
    }
}
