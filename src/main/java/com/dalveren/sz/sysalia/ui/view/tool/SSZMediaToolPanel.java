/*
 * Hosts the camera screen's tool area. It inflates the tool layout, creates one helper per
 * sub-panel (magic, beauty, speed, album entry, camera button, tips, pause, duet layout, shoot
 * tips) and registers each one in panelList, together with the icon panel and the tool icons. The
 * dispatch, toggle and parameter methods walk panelList in registration order and call one
 * EditorListener callback on each entry, so panelList is the shared channel through which helpers
 * learn about recording phase, effects, music and layout. After construction, setupConfig builds
 * the icon bar and the left slot from the camera config, filtered by feature flags and beauty SDK
 * type, and setMediaCamera hands the ToolDelegate to everything registered. The view stays
 * INVISIBLE until dispatchAdaptRegion marks it ready, and currentState keeps the last recording
 * phase for panels that query it.
 */
package com.dalveren.sz.sysalia.ui.view.tool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZRecommendedMagicConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.magic.MagicPanelHelper;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;
import com.dalveren.sz.sysalia.ui.view.pause.SSZPausePanelHelper;
import com.dalveren.sz.sysalia.ui.view.speed.SpeedPanel;
import com.dalveren.sz.sysalia.ui.view.speed.SpeedToolController;
import com.dalveren.sz.sysalia.ui.view.tool.icon.SSZSubToolItemView;

import app.beauty.BeautyPanelPresenter;
import app.beauty.BeautyView;
import beautify.BeautifyConfigManager;
import camera.control.AlbumEntryController;
import camera.control.CameraButtonController;
import camera.control.CameraToolIconStateComponent;
import camera.control.ToolDelegate;
import camera.control.ToolIconCreator;
import app.garvivia.ui.DuetLayoutPanelHelper;
import editevent.EditEventListener;
import editevent.EffectEvent;
import app.media.editor.EditorController;
import app.media.editor.EditorListener;
import app.media.editor.MagicEditorApi;
import app.featureflags.FeatureFlags;
import app.log3.MediaLog;
import app.magic3.MagicCreatorInfoHelper;
import app.magic3.MagicRecommendView;
import app.magic3.MagicShootTipController;
import app.magic3.MediaMagicBehavior;
import music.panel.MusicPanelHelper;
import music.panel.MusicPanelSource;
import app.recordtool.BaseToolView;
import res.LayoutIds;
import res.StringIds;
import app.ids.ViewIds;
import app.files.StringUtils;
import app.ui2.ToastUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Implements EditorController so that the ToolDelegate built in setMediaCamera, which receives
 * this panel, can look up tool views, read the recording phase and open sub-panels by the numeric
 * codes used in isTrackEnabled.
 */
public class SSZMediaToolPanel extends FrameLayout implements EditorController {
    private static final String TAG = "SSZMediaToolPanel";

    public MagicPanelHelper magicPanelHelper;//切特效
    public BeautyPanelPresenter beautyPanelHelper;//切美颜
    public SpeedToolController speedPanelHelper;//变速面板
    public AlbumEntryController galleryToolHelper;
    public CameraButtonController cameraBtnHelper;//控制拍照、录像按钮的
    /**
     * Starts at 0 and is written only by the four dispatch methods described above
     * dispatchStandby.
     */
    public int currentState = 0;
    public DuetLayoutPanelHelper duetLayoutPanelHelper;
    public MagicCreatorInfoHelper recordTipsHelper;
    public MagicRecommendView magicRecommendationHelper;
    public SSZPausePanelHelper pausePanelHelper;
    public MagicShootTipController magicRecShootHelper;
    /**
     * Null until setMediaCamera runs. Helpers created in the constructor start with null and get
     * the real delegate when setMediaCamera walks panelList, while objects created later (music
     * panel, config icons, recommendation view) copy whatever value is current at that moment.
     */
    public ToolDelegate toolWrapper = null;

    public MediaToolIconPanel iconPanel;

    /**
     * False until dispatchAdaptRegion has run; while false, setVisibility keeps the view INVISIBLE
     * whatever is requested.
     */
    public boolean panelReady = false;

    /**
     * Last visibility requested through setVisibility, applied for real once panelReady is true.
     * Example: setVisibility(VISIBLE) before the region is adapted leaves the view INVISIBLE with
     * this field at VISIBLE, and the post from dispatchAdaptRegion later shows it.
     */
    public int visibilityState = VISIBLE;

    /**
     * External observer notified by notifyToggleChange after every panel in panelList, with the
     * panel code and whether it was shown.
     */
    public interface StateChangeListener {
        void onStateChange(int state, boolean isActive);
    }

    /**
     * Left-side tool slot taken from the layout. It is never in toolList, yet getToolView and
     * getToolViews still search it, and it is in panelList only while updateLeftTool has bound a
     * tool to it.
     */
    public SSZSubToolItemView subToolItem;

    public ToolIconCreator toolManager;

    /**
     * Icons placed in iconPanel through attachTool; getToolView searches them in insertion order,
     * so the first match wins.
     */
    public final List<BaseToolView> toolList = new LinkedList<>(); //tool view list

    /**
     * Broadcast list: every dispatch method walks it in insertion order, so the init order in
     * initViews is also the order in which panels hear events. A listener must not add or remove
     * entries during a dispatch, because changing a LinkedList while it is iterated throws
     * ConcurrentModificationException.
     */
    public final List<EditorListener> panelList = new LinkedList<>(); //editor panels

    public StateChangeListener stateChangeListener;

    /**
     * Stays null unless initMusicPanel sees the mode bit with value 2; setupMusicInfoProvider,
     * updateMusicInfo and notifyRelease check for null before using it.
     */
    public MusicPanelHelper musicPanelHelper = null;

    public SSZMediaToolPanel(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SSZMediaToolPanel(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Every helper is built here, before any camera or config exists; config-driven icons and
        // the camera delegate arrive later through setupConfig and setMediaCamera.
        initViews();
    }

    public final void initViews() {
        // Inflating into this FrameLayout makes the findViewById calls below find children of the
        // inflated layout.
        LayoutInflater.from(getContext()).inflate(LayoutIds.toolPanel, this);

        iconPanel = findViewById(ViewIds.iconPanel);
        subToolItem = findViewById(ViewIds.subToolItem);

        // Only setMediaCamera, setToolsArray and updateLeftTool use toolManager; creating it
        // during construction means it already exists when any of them runs.
        initToolManager();

        // Registers iconPanel as the first entry of panelList, so it hears each broadcast before
        // the other helpers.
        initImpressionStrategy();

        initSpeedPanel(); //初始化变速面板
        initMagicPanel(); //初始化特效面板
        initBeautyPanel();
        initGalleryTool();//初始化相册模块
        initCameraBtn();
        initRecordTips();
        initPausePanel();
        initDuetLayout();

        initMagicRecShoot();

        // This component is held only by panelList, with no field, so broadcasts are the only way
        // it is reached.
        initCameraToolIconState();
    }

    public final void initImpressionStrategy() {
        // Both callbacks look up the business id from the delegate's job id on each call, and
        // report under the page tag video_create_page together with the previous page tag, job id,
        // icon tag and expanded flag.
        iconPanel.setImpressionStrategy(new MediaToolIconPanel.ImpressionStrategy() {
            @Override
            public void reportImpression(ToolDelegate delegate, String iconTag, boolean expanded) {
                String businessId = SSZMediaManager.getInstance().getBusinessId(delegate.getJobId());
                EventReporter.getInstance().reportAudioMix(MediaPageHelper.parseIntSafe(businessId), "video_create_page", MediaPageHelper.getPrePageTag(delegate.getJobId(), ""), delegate.getJobId(), iconTag, expanded);
            }

            @Override
            public void reportFoldToggle(ToolDelegate delegate, String iconTag, boolean expanded) {
                String businessId = SSZMediaManager.getInstance().getBusinessId(delegate.getJobId());
                EventReporter.getInstance().reportIconFoldButtonClick(MediaPageHelper.parseIntSafe(businessId), "video_create_page", MediaPageHelper.getPrePageTag(delegate.getJobId(), ""), delegate.getJobId(), iconTag, expanded);
            }
        });
        panelList.add(iconPanel);
    }

    public final void initMagicPanel() {
        // When the magic panel closes itself, onMagicHidden broadcasts 1001 as hidden; opening it
        // goes through start().
        magicPanelHelper = new MagicPanelHelper((FrameLayout) findViewById(ViewIds.magicPanelContainer));
        panelList.add(magicPanelHelper);
        magicPanelHelper.setDismissListener(this::onMagicHidden);
    }

    /**
     * Called from setupConfig only when the left slot holds type 1. The recommendation view
     * listens to subToolItem visibility changes and to magic selections, and copies the current
     * toolWrapper because setMediaCamera may already have run.
     */
    public final void initMagicRecommendation(MagicRecommendView.ShowCallback showCallback) {
        magicRecommendationHelper = new MagicRecommendView(subToolItem, this, magicPanelHelper);
        magicRecommendationHelper.setShowCallback(showCallback);
        panelList.add(magicRecommendationHelper);
        magicRecommendationHelper.setToolWrapper(toolWrapper);
        subToolItem.setVisibilityChangeListener(magicRecommendationHelper);
        if (magicPanelHelper != null) {
            magicPanelHelper.setMagicListener(magicRecommendationHelper);
        }
    }

    public final void initMagicRecShoot() {
        // Created during construction, so toolWrapper is still null here; setMediaCamera later
        // replaces it by walking panelList.
        magicRecShootHelper = new MagicShootTipController(this);
        magicRecShootHelper.setToolWrapper(toolWrapper);
        panelList.add(magicRecShootHelper);
    }

    /**
     * Decides whether the left slot shows the configured tool. Each tool type has its own feature
     * gate, and a failed gate logs and returns, leaving the slot as the layout made it. Music (3)
     * never binds the slot and only creates the music panel. Types not listed here bind without a
     * gate.
     */
    private void setLeftToolIcon(SSZMediaGlobalConfig config) {
        int leftToolType;
        int leftSupportMode;
        SSZMediaCameraConfig cameraConfig = config.getCameraConfig();
        SSZMediaJob job;

        leftToolType = cameraConfig.getLeftToolType();
        leftSupportMode = cameraConfig.getLeftToolSupportMode();
        switch (leftToolType) {
            case 3: // music
                // init music panel
                job = SSZMediaManager.getInstance().getJob(config.getJobId());
                // Unlike setToolsArray, a missing job turns music off here. A duet config with a
                // non-empty video id turns it off as well.
                boolean isMusicOn = FeatureFlags.isMusicOn() && job != null && !job.hasStitchCameraData() && (config.getDuetConfig() == null || StringUtils.isEmpty(config.getDuetConfig().getVideoId()));
                if (isMusicOn) {
                    initMusicPanel(leftSupportMode);
                } else {
                    MediaLog.logDebug(TAG, "setup Music icon isMusicOn false break!");
                    return;
                }
                break;
            case 5: // speed
                boolean isAudioSDKOn = FeatureFlags.isAudioSdkOn() && FeatureFlags.isSpeedOn() && (config.getDuetConfig() == null || StringUtils.isEmpty(config.getDuetConfig().getVideoId()));
                if (isAudioSDKOn) {
                    updateLeftTool(leftToolType, leftSupportMode);
                } else {
                    MediaLog.logDebug(TAG, "setup SPEED icon isAudioSDKOn false  break!");
                    return;
                }
                break;
            case 8: // pause
                // Pause needs both its feature flag and segment mode.
                boolean isPauseOn = FeatureFlags.isPauseOn() && cameraConfig.isSegmentMode();
                if (isPauseOn) {
                    updateLeftTool(leftToolType, leftSupportMode);
                } else {
                    MediaLog.logDebug(TAG, "setup Pause icon isPauseOn false break!");
                    return;
                }
                break;
            case 2: // beauty
                // SDK types 1 and 2 each have their own flag; any other SDK type logs and returns
                // without binding.
                if (BeautifyConfigManager.getInstance().getSdkType() == 1 && FeatureFlags.isStBeautifyOn()) {
                    updateLeftTool(leftToolType, leftSupportMode);
                } else if (BeautifyConfigManager.getInstance().getSdkType() == 2 && FeatureFlags.isMmcBeautifyOn()) {
                    updateLeftTool(leftToolType, leftSupportMode);
                } else {
                    MediaLog.logDebug(TAG, "setup Beauty icon isBeautifyOn false  break!");
                    return;
                }
                break;
            case 4: // timer
                if (FeatureFlags.isTimerOn()) {
                    updateLeftTool(leftToolType, leftSupportMode);
                } else {
                    MediaLog.logDebug(TAG, "setup Timer icon isTimerOn false  break!");
                    return;
                }
                break;
            case 1: // magic
                if (BeautifyConfigManager.getInstance().getSdkType() == 1 && FeatureFlags.isSenseTimeSdkOn() && FeatureFlags.isStMagicOn()) {
                    updateLeftTool(leftToolType, leftSupportMode);
                } else if (BeautifyConfigManager.getInstance().getSdkType() == 2 && FeatureFlags.isMmcMagicOn()) {
                    updateLeftTool(leftToolType, leftSupportMode);
                } else {
                    MediaLog.logDebug(TAG, "setup MAGIC icon isSenseTimeSDKOn false  break!");
                    return;
                }
                break;
            // Cases 100 and 101 fall through. A duet config with a video id passes the check at
            // 100, passes the same check at 101 and reaches updateLeftTool in default; without
            // one, either case returns.
            case 100: // duet layout
                if (config.getDuetConfig() == null || StringUtils.isEmpty(config.getDuetConfig().getVideoId())) {
                    MediaLog.logDebug(TAG, "layout icon set left tool false : duet id = null");
                    return;
                }
            case 101: // record sound
                if (config.getDuetConfig() == null || StringUtils.isEmpty(config.getDuetConfig().getVideoId())) {
                    MediaLog.logDebug(TAG, "record sound icon set left tool false : duet id = null");
                    return;
                }
            default:
                updateLeftTool(leftToolType, leftSupportMode);
                break;
        }
    }

    /**
     * When the beauty panel closes itself, onBeautyHidden broadcasts 1002 as hidden; opening it
     * goes through stop(), which can refuse.
     */
    public final void initBeautyPanel() {
        beautyPanelHelper = new BeautyPanelPresenter((FrameLayout) findViewById(ViewIds.beautyPanelContainer));
        panelList.add(beautyPanelHelper);
        beautyPanelHelper.setDismissListener(this::onBeautyHidden);
    }

    /**
     * Each dismiss callback here broadcasts its panel code as hidden; the codes are the same ones
     * isTrackEnabled reads.
     */
    private void onDuetHidden() {
        notifyToggleChange(1005, false);
    }

    private void onBeautyHidden() {
        notifyToggleChange(1002, false);
    }

    private void onMagicHidden() {
        notifyToggleChange(1001, false);
    }

    private void onPauseHidden() {
        notifyToggleChange(1004, false);
    }

    public final void initRecordTips() {
        recordTipsHelper = new MagicCreatorInfoHelper(this);
        panelList.add(recordTipsHelper);
    }

    public final void initCameraBtn() {
        cameraBtnHelper = new CameraButtonController(this);
        panelList.add(cameraBtnHelper);
    }

    /**
     * Builds a single ToolDelegate around the controller and this panel, and gives that same
     * instance to toolManager and to every registered listener. A second call replaces the
     * delegate on everything currently in panelList; an unbound subToolItem is not in panelList
     * and keeps its previous one.
     */
    public void setMediaCamera(MagicEditorApi controller) {
        toolWrapper = new ToolDelegate(controller, this);
        toolManager.setDelegate(toolWrapper);
        for (EditorListener panel : panelList) {
            panel.setToolWrapper(toolWrapper);
        }
    }

    @Override
    public BaseToolView getToolView(int typeFilter, int segment) {
        for (BaseToolView toolView : toolList) {
            if (toolView.getToolType() == segment && toolView.isSupportedType(typeFilter)) {
                return toolView;
            }
        }
        // filter subTool separately
        if (subToolItem.getToolType() == segment && subToolItem.isSupportedType(typeFilter)) {
            return subToolItem;
        }
        return null;
    }

    @Override
    public List<BaseToolView> getToolViews(int typeFilter, int segment) {
        List<BaseToolView> tools = new LinkedList<>();
        for (BaseToolView toolView : toolList) {
            if (toolView.getToolType() == segment && toolView.isSupportedType(typeFilter)) {
                tools.add(toolView);
            }
        }
        if (subToolItem.getToolType() == segment && subToolItem.isSupportedType(typeFilter)) {
            tools.add(subToolItem);
        }
        return tools;
    }

    public void setupMusicInfoProvider(MusicPanelSource provider) {
        if (musicPanelHelper != null) {
            musicPanelHelper.setMusicSource(provider);
        }
    }

    /**
     * The camera button gets the music duration only when a music panel exists; the pause panel is
     * told whether or not one does.
     */
    public void updateMusicInfo(MusicInfo musicInfo) {
        if (musicPanelHelper != null) {
            musicPanelHelper.onMusicSelected(musicInfo);
            cameraBtnHelper.applyMusicDuration(musicInfo);
        }
        if (pausePanelHelper != null) {
            pausePanelHelper.onMusicChanged(musicInfo);
        }
    }

    /**
     * Forwards the duration to the button as its countdown.
     */
    public void setCameraDuration(int duration) {
        if (cameraBtnHelper != null) {
            cameraBtnHelper.setCountdown(duration);
        }
    }

    /**
     * 设置拍摄时长，用于Duet拍摄限制
     */
    public void setDuetVideoDuration(int duration) {
        cameraBtnHelper.limitDuration(duration);
    }

    /**
     * The button gets recordedTime narrowed to int, while the pause panel gets the full long
     * together with the segment count.
     */
    public void updateProgress(long recordedTime, int segmentCount) {
        cameraBtnHelper.updateProgress((int) recordedTime);
        if (pausePanelHelper != null) {
            pausePanelHelper.updateTotalDuration(recordedTime, segmentCount);
        }
    }

    public void showIconPanel() {
        if (iconPanel != null) {
            iconPanel.showTip();
        }
    }

    public void setMagicRecShootConfig(@Nullable SSZRecommendedMagicConfig config) {
        if (magicRecShootHelper != null) {
            magicRecShootHelper.setShootConfig(config);
        }
    }

    /**
     * Returns null when there is no magic helper; otherwise returns the helper's entity for the
     * icon type.
     */
    public SSZMediaMagicEffectEntity getMagicEffect(int iconType) {
        if (magicPanelHelper == null) {
            return null;
        }
        return magicPanelHelper.getMagicEntity(iconType);
    }

    //初始化相册模块
    public final void initGalleryTool() {
        galleryToolHelper = new AlbumEntryController(findViewById(ViewIds.galleryToolContainer));
        panelList.add(galleryToolHelper);
    }

    public final void initPausePanel() {
        pausePanelHelper = new SSZPausePanelHelper(findViewById(ViewIds.pausePanelContainer));
        panelList.add(pausePanelHelper);
        // When the pause panel closes itself, onPauseHidden broadcasts 1004 as hidden; opening it
        // goes through pause().
        pausePanelHelper.setDismissListener(this::onPauseHidden);
    }


    ///////////////////////////////////////////////////////////////////////////
    // functional
    ///////////////////////////////////////////////////////////////////////////

    public boolean handleBackPressed() {
        // The camera button gets the first chance to consume back. Failing that, if the magic,
        // beauty, pause or duet panel is open, all of them are closed and back is consumed; false
        // lets the host handle it.
        if (cameraBtnHelper.handleBackPressed()) {
            return true;
        }

        // Music (1003) is not part of isActive, so an open music panel on its own does not make
        // this method consume back.
        if (isActive()) {
            hideAllPanels();
            return true;
        }
        return false;
    }

    public void refreshIconPanel() {
        if (iconPanel != null) {
            iconPanel.triggerImpression();
        }
    }

    /////////////////////////////////////////////////
    ///////////// Effect Central Dispatch ///////////
    /////////////////////////////////////////////////


    public void dispatchAdaptRegion(AdaptRegion adaptRegion) {
        // Sends the region to every panel, then marks the view ready and posts applyVisibility, so
        // the remembered visibility is applied on a later pass of the main loop.
        for (EditorListener panel :
                panelList) {
            panel.onRegionAdapted(adaptRegion);
        }

        panelReady = true;
        post(this::applyVisibility);
    }

    public void dispatchTick() {
        for (EditorListener panel :
                panelList) {
            panel.onCreate();
        }
    }

    public void dispatchStop() {
        for (EditorListener panel :
                panelList) {
            panel.onStop();
        }
    }

    /**
     * Only broadcasts onDetach; releasing individual helpers is the separate notifyRelease call.
     */
    public void dispatchDestroy() {
        for (EditorListener panel :
                panelList) {
            panel.onDetach();
        }
    }

    /**
     * currentState is 0 here, 1 while recording, 2 on record pause and 3 after an effect event. It
     * is set before panels are notified, so a listener that reads getCurrentState sees the new
     * value. The panels hear standby as onRelease (nothing recorded: the album entry and the
     * music panel show), recording as onFinish (the tools hide) and record pause as onResume (a
     * segment is kept: the next button shows).
     */
    public void dispatchStandby() {
        currentState = 0;
        for (EditorListener panel :
                panelList) {
            panel.onRelease();
        }
    }

    public void dispatchRecording() {
        currentState = 1;
        for (EditorListener panel :
                panelList) {
            panel.onFinish();
        }
    }

    public void dispatchRecordPause() {
        currentState = 2;
        for (EditorListener panel :
                panelList) {
            panel.onResume();
        }
    }

    /**
     * Unlike the three state dispatches above, this leaves currentState unchanged.
     */
    public void dispatchPause() {
        for (EditorListener panel : panelList) {
            panel.onPause();
        }
    }

    /**
     * currentState becomes 3 before any panel sees the event and stays 3 until another state
     * dispatch.
     */
    public void dispatchEffectEvent(EffectEvent event) {
        currentState = 3;
        for (EditorListener panel :
                panelList) {
            panel.onEffectEvent(event);
        }
    }

    public void dispatchEditEvent(EditEventListener event) {
        for (EditorListener panel :
                panelList) {
            panel.onEditEvent(event);
        }
    }

    public void dispatchInit() {
        for (EditorListener panel :
                panelList) {
            panel.onInit();
        }
    }

    public void dispatchPanelLayout(int event) {
        for (EditorListener panel :
                panelList) {
            panel.onIndexChanged(event);
        }
    }

    public void dispatchPanelVisibility(boolean visible) {
        for (EditorListener panel :
                panelList) {
            panel.onRecordModeChanged(visible);
        }
    }

    /**
     * Goes through the overridden setVisibility, so before dispatchAdaptRegion the view stays
     * INVISIBLE and VISIBLE is only remembered.
     */
    public void showToolPanel() {
        setVisibility(VISIBLE);
        for (EditorListener panel : panelList) {
            panel.onDestroy();
        }
    }

    public void hideToolPanel() {
        // INVISIBLE keeps the view's layout space, unlike GONE.
        setVisibility(INVISIBLE);
        for (EditorListener panel : panelList) {
            panel.onAttach();
        }
    }

    /**
     * Runs from the post in dispatchAdaptRegion; with panelReady now true, the remembered state
     * reaches super.setVisibility.
     */
    private void applyVisibility() {
        // refresh visibility state
        setVisibility(visibilityState);
    }

    public void dispatchMagicBehavior(MediaMagicBehavior event) {
        for (EditorListener panel :
                panelList) {
            panel.onMagicChanged(event);
        }
    }

    public void dispatchMusicInfo(MusicInfo musicInfo) {
        for (EditorListener panel :
                panelList) {
            panel.onMusicSelected(musicInfo);
        }
    }

    /**
     * Releases the magic, tips, recommendation and pause helpers and removes the music layout
     * listener; other panels are not touched. magicPanelHelper needs no null check because
     * initViews always sets it.
     */
    public void notifyRelease() {
        MediaLog.logDebug(TAG, "notify release");
        magicPanelHelper.release();
        if (musicPanelHelper != null) {
            musicPanelHelper.removeLayoutListener();
        }
        if (recordTipsHelper != null) {
            recordTipsHelper.release();
        }
        if (magicRecommendationHelper != null) {
            magicRecommendationHelper.release();
        }
        if (pausePanelHelper != null) {
            pausePanelHelper.release();
        }
    }

    @Override
    public void updateParameter(int key, Object value) {
        for (EditorListener editorListener : panelList) {
            editorListener.onExtraData(2001, value);
        }
    }

    @Override
    public void setParameter(int type, Object exData) {
        MediaLog.logDebug(TAG, "postMsg panel:" + type + ", params:" + exData);
        for (EditorListener panel : panelList) {
            panel.onEventData(type, exData);
        }
    }


    // 1001 magic, 1002 beauty, 1003 music, 1004 pause, 1005 duet layout
    @Override
    public boolean isTrackEnabled(int type) {
        boolean isPanelVisible = false;
        switch (type) {
            case 1001:
                isPanelVisible = magicPanelHelper.isPanelVisible();
                break;
            case 1002:
                isPanelVisible = beautyPanelHelper.isContainerVisible();
                break;
            case 1003:
                isPanelVisible = musicPanelHelper.isPanelShowing();
                break;
            case 1004:
                isPanelVisible = pausePanelHelper.isPanelVisible();
                break;
            case 1005:
                isPanelVisible = duetLayoutPanelHelper.isVisible();
                break;
        }
        return isPanelVisible;
    }

    @Override
    public void setPlaying(boolean isPlaying) {
        boolean isSpeedVisible = isPlaying;
        speedPanelHelper.setPanelShown(isSpeedVisible);
    }

    @Override
    public boolean isActive() {
        return isTrackEnabled(1001) || isTrackEnabled(1002) || isTrackEnabled(1004) || isTrackEnabled(1005);
    }

    /**
     * Closes only the panels that are open, using the same four codes as isActive; no toggle
     * broadcast is sent from here.
     */
    public void hideAllPanels() {
        if (isTrackEnabled(1001)) {
            magicPanelHelper.applyMode(false);
        }
        if (isTrackEnabled(1002)) {
            beautyPanelHelper.applyMode(false);
        }
        if (isTrackEnabled(1004)) {
            pausePanelHelper.applyMode(false);
        }
        if (isTrackEnabled(1005)) {
            duetLayoutPanelHelper.applyMode(false);
        }
    }

    @Override
    public void reset() {
        if (duetLayoutPanelHelper != null) {
            duetLayoutPanelHelper.applyMode(true);
            notifyToggleChange(1005, true);
        } else {
            MediaLog.logDebug(TAG, "garviViaPanelHelper is null");
        }
    }

    @Override
    public void start() {
        magicPanelHelper.applyMode(true);
        notifyToggleChange(1001, true);
    }

    @Override
    public void stop() {
        if (BeautifyConfigManager.getInstance().getConfig().getMode() == 3 && !NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShortToastById(getContext(), StringIds.networkUnavailable);
            return;
        }
        beautyPanelHelper.applyMode(true);
        notifyToggleChange(1002, true);
    }

    @Override
    public void pause() {
        if (pausePanelHelper != null) {
            pausePanelHelper.applyMode(true);
            notifyToggleChange(1004, true);
        } else {
            MediaLog.logDebug(TAG, "pausePanelHelper is null");
        }
    }


    @Override
    public int getCurrentState() {
        return currentState;
    }

    /**
     * Panels hear the toggle first, in panelList order, and the external StateChangeListener hears
     * it last; a null listener is skipped.
     */
    public final void notifyToggleChange(int panelType, boolean isShown) {
        MediaLog.logDebug(TAG, "onTogglePanelChange panel:" + panelType + ", show:" + isShown);
        for (EditorListener panel :
                panelList) {
            panel.onStateToggled(panelType, isShown);
        }

        if (stateChangeListener != null) {
            stateChangeListener.onStateChange(panelType, isShown);
        }
    }

    /**
     * Only clears the current magic selection, whereas releaseMagicPanel below releases the
     * helper.
     */
    public void releaseMagic() {
        if (magicPanelHelper != null) {
            magicPanelHelper.clearSelection();
        }
    }

    public void releaseMagicPanel() {
        if (magicPanelHelper != null) {
            magicPanelHelper.release();
        }
    }

    /**
     * 相机类型
     *
     * @return 视频返回 2，否则返回 1
     */
    public int getCameraType() {
        if (toolWrapper != null && "video".equals(toolWrapper.getMediaType())) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // guarantee panelReady check
        super.setVisibility(panelReady ? visibility : INVISIBLE);
        visibilityState = visibility;
    }

    /////////////////////////////////////////////////
    ///////////////// getters ///////////////////
    /////////////////////////////////////////////////

    public BeautyPanelPresenter getBeautyPanelHelper() {
        return beautyPanelHelper;
    }

    public BeautyView getBeautyView() {
        return beautyPanelHelper.getBeautyPanel();
    }

    public CameraButtonController getCameraBtnHelper() {
        return this.cameraBtnHelper;
    }

    public DuetLayoutPanelHelper getDuetLayoutPanelHelper() {
        return this.duetLayoutPanelHelper;
    }

    public AlbumEntryController getGalleryToolHelper() {
        return this.galleryToolHelper;
    }

    public MagicPanelHelper getMagicPanelHelper() {
        return this.magicPanelHelper;
    }

    public MagicRecommendView getMagicRecommendationHelper() {
        return this.magicRecommendationHelper;
    }

    public MusicPanelHelper getMusicPanelHelper() {
        return musicPanelHelper;
    }

    public SSZPausePanelHelper getTimerPauseHelper() {
        return this.pausePanelHelper;
    }

    public void setStateChangeListener(StateChangeListener stateChangeListener) {
        this.stateChangeListener = stateChangeListener;
    }

    /**
     * Builds the icon bar from parallel arrays in which toolArrays[i] is a tool type and
     * toolsSupportModes[i] is its mode; null arrays or unequal lengths return before anything is
     * added. Feature gates drop disabled tools, music only creates its panel, and the rest are
     * created by toolManager and placed through addToolToBar. Switch camera (7) and layout (6) are
     * added when absent, and duet (100) and record sound (101) only when a duet video id exists.
     */
    public void setToolsArray(int[] toolArrays, int[] toolsSupportModes, SSZMediaGlobalConfig config) {
        if (toolArrays == null || toolsSupportModes == null || (toolArrays.length != toolsSupportModes.length)) {
            return;
        }
        boolean hasSwitchCamera = false;
        boolean hasLayout = false;
        boolean hasRecordSound = false;
        boolean hasDuet = false;
        SSZMediaJob job;
        job = SSZMediaManager.getInstance().getJob(config.getJobId());
        for (int i = 0; i < toolArrays.length; i++) {
            int toolItem = toolArrays[i];
            int supportedMode = toolsSupportModes[i];
            // A type equal to the left slot's current type is skipped so it is not shown twice.
            if (toolItem == subToolItem.getToolType()) {
                continue;
            }
            if (toolItem == 1) { // magic
                MediaLog.logDebug(TAG, "setToolsArray set magic icon");
                // SDK types 1 and 2 have separate flags; with any other SDK type no magic gate
                // applies and the icon is created.
                if (BeautifyConfigManager.getInstance().getSdkType() == 1) {
                    MediaLog.logDebug(TAG, " setToolsArray set magic icon global config use st");
                    if (!FeatureFlags.isSenseTimeSdkOn() || !FeatureFlags.isStMagicOn()) {
                        MediaLog.logDebug(TAG, " setToolsArray 商汤sdk没有打开或者st拍摄页magic没有打开");
                        continue;
                    }
                }
                if (BeautifyConfigManager.getInstance().getSdkType() == 2) {
                    MediaLog.logDebug(TAG, " setToolsArray set magic icon global config use mmc");
                    if (!FeatureFlags.isMmcMagicOn()) {
                        MediaLog.logDebug(TAG, " setToolsArray mmc拍摄页magic没有打开");
                        continue;
                    }
                }
            }
            if (toolItem == 2) { // beauty
                if (BeautifyConfigManager.getInstance().getSdkType() == 1) {
                    if (!FeatureFlags.isStBeautifyOn()) {
                        continue;
                    }
                }
                if (BeautifyConfigManager.getInstance().getSdkType() == 2) {
                    if (!FeatureFlags.isMmcBeautifyOn()) {
                        continue;
                    }
                }
            }
            // Music never becomes a bar icon: it creates the music panel when enabled and always
            // continues. Here a null job counts as having no stitch data.
            if (toolItem == 3) { // music
                boolean isMusicOn = FeatureFlags.isMusicOn() && (job == null || !job.hasStitchCameraData()) && (config.getDuetConfig() == null || StringUtils.isEmpty(config.getDuetConfig().getVideoId()));
                if (isMusicOn) {
                    initMusicPanel(supportedMode);
                }
                continue;
            }
            if (toolItem == 4) { // timer
                if (!FeatureFlags.isTimerOn()) {
                    continue;
                }
            }
            if (toolItem == 5) { // speed
                boolean isAudioSDKOn = (FeatureFlags.isSpeedOn() && FeatureFlags.isAudioSdkOn()) && (config.getDuetConfig() == null || StringUtils.isEmpty(config.getDuetConfig().getVideoId()));
                if (!isAudioSDKOn) {
                    continue;
                }
            }
            // The flags for 6, 7, 100 and 101 note that the config listed the tool, so the
            // defaults below do not add a second copy.
            if (toolItem == 6) {
                hasLayout = true;
            } else if (toolItem == 7) {
                hasSwitchCamera = true;
            } else if (toolItem == 101) {
                hasRecordSound = true;
            } else if (toolItem == 8) { // pause
                // Pause needs segment mode and, when a job exists, no stitch camera data.
                boolean isPauseOn = FeatureFlags.isPauseOn() && (config.getCameraConfig().isSegmentMode()) && (job == null || !job.hasStitchCameraData());
                if (!isPauseOn) {
                    continue;
                }
            } else if (toolItem == 100) {
                hasDuet = true;
            }
            // A null result from createTool drops the tool. Each created icon goes into toolList,
            // the bar and panelList, and gets the current toolWrapper.
            BaseToolView toolView = toolManager.createTool(toolItem, supportedMode);
            if (toolView != null) {
                addToolToBar(toolView);
                panelList.add(toolView);
                toolView.setToolWrapper(toolWrapper);
            }

        }
        // switch camera default
        if (!hasSwitchCamera) {
            // Both the switch camera and layout defaults use index 0 and mode 3.
            addTool(toolManager.createTool(7, 3), 0);
        }
        // layout default
        if (!hasLayout) {
            addTool(toolManager.createTool(6, 3), 0);
        }
        // duet default
        if (!hasDuet && config.getDuetConfig() != null && !StringUtils.isEmpty(config.getDuetConfig().getVideoId())) {
            // Uses the same childSize - 1 index as addToolToBar, read again for each addition,
            // with mode 2.
            addTool(toolManager.createTool(100, 2), iconPanel.getChildSize() - 1);
        }
        // record sound default
        if (!hasRecordSound && config.getDuetConfig() != null && !StringUtils.isEmpty(config.getDuetConfig().getVideoId())) {
            addTool(toolManager.createTool(101, 2), iconPanel.getChildSize() - 1);
        }
    }

    /**
     * Entry point for configuration. With a non-null camera config it builds the bar, binds the
     * left slot, passes the config to the album, button, beauty, magic and pause helpers, and sets
     * up the recommendation and shoot-tip helpers; otherwise it only logs. setToolsArray runs
     * before setLeftToolIcon so that updateLeftTool can remove bar icons that duplicate the left
     * tool.
     */
    public void setupConfig(SSZMediaGlobalConfig config, boolean initRecommendation, String subBizId, MagicRecommendView.ShowCallback showCallback) {
        if (config != null && config.getCameraConfig() != null) {
            SSZMediaCameraConfig cameraConfig = config.getCameraConfig();
            setToolsArray(cameraConfig.getToolArrays(), cameraConfig.getToolsSupportModes(), config);
            setLeftToolIcon(config);

            galleryToolHelper.applyCameraConfig(cameraConfig);

            cameraBtnHelper.applyCameraConfig(cameraConfig);

            beautyPanelHelper.applyCameraConfig(cameraConfig);

            magicPanelHelper.applyCameraConfig(cameraConfig);

            if (pausePanelHelper != null) {
                pausePanelHelper.applyCameraConfig(cameraConfig);
            }

            // switch camera tool, enabled only with the back camera
            BaseToolView switchCameraToolView = getToolView(3, 7);
            if (switchCameraToolView != null) {
                switchCameraToolView.setEnabled(cameraConfig.getCameraFacing() == 0);
            }
            // Reads the left slot type after setLeftToolIcon may have changed it, so
            // recommendations start only when the slot ends up holding magic (1).
            if (initRecommendation && (subToolItem != null && subToolItem.getToolType() == 1)) {
                initMagicRecommendation(showCallback);
            }
            if (magicRecShootHelper != null) {
                magicRecShootHelper.setRouteInfo(config, subBizId);
            }
        } else {
            MediaLog.logDebug(TAG, "setup but cameraConfig is null. return!");
        }
    }

    public final void initSpeedPanel() {
        final SpeedPanel speedPanel = findViewById(ViewIds.speedPanel);

        speedPanelHelper = new SpeedToolController(speedPanel);
        panelList.add(speedPanelHelper);
    }

    public final void initDuetLayout() {
        duetLayoutPanelHelper = new DuetLayoutPanelHelper(findViewById(ViewIds.duetLayoutContainer));
        panelList.add(duetLayoutPanelHelper);
        duetLayoutPanelHelper.setDismissListener(this::onDuetHidden);
    }

    public final void initToolManager() {
        toolManager = new ToolIconCreator(getContext());
    }

    /**
     * Creates the panel only when the mode has the bit with value 2. Modes 2 and 3 (binary 11)
     * qualify; mode 1 does not and leaves musicPanelHelper as it was.
     */
    public final void initMusicPanel(int toolSupportedMode) {
        if ((toolSupportedMode & 2) > 0) {
            musicPanelHelper = new MusicPanelHelper(this);
            panelList.add(musicPanelHelper);
            musicPanelHelper.setToolWrapper(toolWrapper);
        }
    }


    /**
     * Does not register the view in panelList; setToolsArray does that itself after this call.
     */
    public final void addToolToBar(BaseToolView toolView) {
        // put to the second last children of the bar
        int index = iconPanel.getChildSize() - 1;
        attachTool(toolView, index);
    }

    /**
     * A null view is ignored. The view is added to toolList and the bar only; registering it in
     * panelList is left to callers such as addTool.
     */
    public final void attachTool(@Nullable BaseToolView toolView, int index) {
        if (toolView == null) {
            return;
        }
        toolList.add(toolView);
        iconPanel.addTool(toolView, index);
    }

    /**
     * Sets the delegate before attaching, then registers the view in panelList so it also receives
     * broadcasts.
     */
    public final void addTool(final BaseToolView toolView, int index) {
        toolView.setToolWrapper(toolWrapper);
        attachTool(toolView, index);
        panelList.add(toolView);
    }


    /**
     * Reports the icon panel's compact mode; false when there is no icon panel.
     */
    public boolean isTimerHidden() {
        if (iconPanel != null) {
            return iconPanel.isCompactMode();
        }
        return false;
    }

    public final void initCameraToolIconState() {
        panelList.add(new CameraToolIconStateComponent(this));
    }

    /**
     * Binds the tool to the left slot through toolManager. The slot is removed from panelList
     * first so it is never registered twice; if accepted, it is added again at the end of
     * panelList and gets the current delegate.
     */
    public void updateLeftTool(int leftToolType, int leftToolSupportMode) {
        boolean accept = toolManager.bindTool(subToolItem, leftToolType, leftToolSupportMode);
        panelList.remove(subToolItem);

        if (accept) {
            panelList.add(subToolItem);
            subToolItem.setToolWrapper(toolWrapper); // set its delegate
            // remove added tools of the same type
            Iterator<BaseToolView> iterator = toolList.iterator();
            while (iterator.hasNext()) {
                BaseToolView toolView = iterator.next();
                if (toolView.getToolType() == leftToolType) {
                    iterator.remove();
                    panelList.remove(toolView);
                    iconPanel.removeTool(toolView);
                }
            }
        } else {
            // hide subTool item
            subToolItem.setToolType(0);
            subToolItem.setSupportMode(0);
            subToolItem.setVisibility(INVISIBLE);
        }
    }
}
