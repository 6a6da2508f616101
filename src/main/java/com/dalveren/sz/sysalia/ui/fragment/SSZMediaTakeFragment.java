package com.dalveren.sz.sysalia.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalveren.sz.player.bean.MediaDuetEntity;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.BeautyInfo;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.stitch.StitchCameraData;
import com.dalveren.sz.sysalia.ui.view.CameraButtonWrapper;
import com.dalveren.sz.sysalia.ui.view.music.MusicInfoProviderImpl;
import com.dalveren.sz.sysalia.ui.view.tool.SSZMediaToolPanel;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.camera.callback.CameraFuncListener;
import app.ids3.RegionAdapter;
import app.media.editor.CameraRecordEngine;
import beautify.BeautifyConfigManager;
import display.MediaEventBus;
import ui.binding.CameraBinding;

/**
 * The photo/video tab of the capture page (MediaCaptureTabsFragment's first page): the camera page
 * (CameraBinding) with its tool panel, which drives the recorder (MagicEditorApi) through
 * setMediaCamera. A tap on the record button starts a segment and the next one ends it; the page
 * keeps what the tabs page reads when it leaves (music, magic, beauty, speeds, segments, stitch and
 * duet data).
 */
public class SSZMediaTakeFragment extends Fragment implements CameraButtonWrapper.WrapperCallback,
        MediaCaptureTabsFragment.TabSelectListener {

    private static final String KEY_CONFIG = "media_sdk_param";
    private static final String KEY_ENTER_MODE = "enter_mode";
    /** How often the recorded time is shown while a segment records (ms). */
    private static final long PROGRESS_INTERVAL = 100;

    private SSZMediaGlobalConfig globalConfig;
    private int enterMode = -1;
    private CameraFuncListener cameraCallback;
    private AdaptRegion region;
    private int cameraEnableMode;
    private boolean magicLoop;

    private CameraBinding binding;
    private SSZMediaToolPanel toolPanel;
    private CameraRecordEngine recorder;
    private MusicInfoProviderImpl musicProvider;
    private final Runnable progressTick = this::showRecordedTime;

    private MusicInfo currentMusicInfo;
    private MusicInfo lastMusicInfo;
    private int musicPriority;
    private SSZMediaMagicEffectEntity lastMagicEffect;
    private final List<BeautyInfo> beautySettings = new ArrayList<>();
    private final List<StitchCameraData> stitchData = new ArrayList<>();
    private final List<SSZLocalMedia> galleryMedia = new ArrayList<>();
    private TrackDataBySegment segmentTrackData = new TrackDataBySegment();

    public static SSZMediaTakeFragment newInstance(SSZMediaGlobalConfig config, int enterMode) {
        SSZMediaTakeFragment fragment = new SSZMediaTakeFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_CONFIG, config);
        args.putInt(KEY_ENTER_MODE, enterMode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            globalConfig = args.getParcelable(KEY_CONFIG);
            enterMode = args.getInt(KEY_ENTER_MODE, -1);
        }
        if (globalConfig == null) {
            globalConfig = new SSZMediaGlobalConfig();
        }
        globalConfig.checkParams();
        recorder = new CameraRecordEngine(globalConfig.getJobId());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        binding = CameraBinding.inflate(inflater, container, false);
        toolPanel = binding.toolPanel;
        toolPanel.setMediaCamera(recorder);
        toolPanel.setupConfig(globalConfig, true, "", null);
        musicProvider = new MusicInfoProviderImpl();
        musicProvider.setGlobalConfig(globalConfig);
        musicProvider.setListener(this::setPendingMusicInfo);
        toolPanel.setupMusicInfoProvider(musicProvider);
        toolPanel.getCameraBtnHelper().setRecordListener(this);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The tabs page has made its first selection already: the panel starts in its mode.
        Fragment parent = getParentFragment();
        boolean video = globalConfig.getCameraConfig().getCameraType() == 2;
        if (parent instanceof MediaCaptureTabsFragment) {
            ((MediaCaptureTabsFragment) parent).addSelectListener(this);
            video = ((MediaCaptureTabsFragment) parent).isVideoTabSelected();
        }
        onTabSelected(video ? 2 : 1, false, false);
        toolPanel.dispatchStandby();
        if (region == null) {
            Activity activity = requireActivity();
            MediaEventBus.getInstance().requestNotchInfo(activity,
                    notch -> applyAdaptRegion(RegionAdapter.computeRegionDefault(activity, notch)));
        } else {
            toolPanel.dispatchAdaptRegion(region);
        }
        if (currentMusicInfo != null) {
            toolPanel.updateMusicInfo(currentMusicInfo);
        }
    }

    @Override
    public void onDestroyView() {
        stopSegment();
        toolPanel.notifyRelease();
        musicProvider.unregister();
        toolPanel = null;
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onTabSelected(int index, boolean fromUser, boolean isReselected) {
        // 1 photo, 2 video (the camera type bits), as the panel's modes.
        recorder.setMediaType(index == 2 ? "video" : "photo");
        if (toolPanel != null) {
            toolPanel.dispatchPanelLayout(index);
        }
    }

    public void setCameraCallback(CameraFuncListener callback) {
        this.cameraCallback = callback;
    }

    public void applyAdaptRegion(AdaptRegion region) {
        this.region = region;
        if (toolPanel != null) {
            toolPanel.dispatchAdaptRegion(region);
        }
    }

    public int getEnterMode() {
        return enterMode;
    }

    /** Which capture modes (camera type bits) the page currently allows. */
    public void setCameraEnableMode(int mode) {
        this.cameraEnableMode = mode;
    }

    public void setMagicLoop(boolean loop) {
        this.magicLoop = loop;
    }

    public void clearMagicRecommendation() {
        lastMagicEffect = null;
    }

    // ---- the record button ----

    @Override
    public boolean canHandleAction(int state) {
        return recorder.isReady();
    }

    @Override
    public void onRecordStart(boolean tap, boolean segment) {
        if (!recorder.startRecord()) {
            return;
        }
        toolPanel.dispatchRecording();
        showRecordedTime();
    }

    @Override
    public void onRecordFinish() {
        stopSegment();
    }

    @Override
    public void onModeUpdate(boolean power, boolean anim, boolean idle) {
        stopSegment();
    }

    @Override
    public void onMaxReached() {
        stopSegment();
    }

    @Override
    public void onStateChange(int state) {
    }

    /** Ends the segment being recorded: it keeps the beauty setting it was recorded with. */
    private void stopSegment() {
        CameraRecordEngine.Segment segment = recorder.stopRecord();
        if (segment == null) {
            return;
        }
        if (segment.magic != null) {
            lastMagicEffect = segment.magic;
        }
        beautySettings.add(new BeautyInfo(String.valueOf(BeautifyConfigManager.getInstance().getSdkType()),
                toolPanel.getBeautyPanelHelper().buildBeautyItems()));
        toolPanel.dispatchRecordPause();
        showRecordedTime();
    }

    private void showRecordedTime() {
        if (toolPanel == null) {
            return;
        }
        toolPanel.updateProgress(recorder.getDuration(), recorder.getSegments().size());
        toolPanel.removeCallbacks(progressTick);
        if (recorder.isRecording()) {
            toolPanel.postDelayed(progressTick, PROGRESS_INTERVAL);
        }
    }

    /** The duet video the job was opened with, or null without a duet. */
    public MediaDuetEntity buildDuetEntity() {
        if (globalConfig.getDuetConfig() == null) {
            return null;
        }
        return new MediaDuetEntity();
    }

    public StitchCameraData getFirstStitchData() {
        return stitchData.isEmpty() ? null : stitchData.get(0);
    }

    public MusicInfo getLastMusicInfo() {
        return lastMusicInfo;
    }

    public MusicInfo getCurrentMusicInfo() {
        return currentMusicInfo;
    }

    /** Music chosen on another page; it becomes the capture music. */
    public void setPendingMusicInfo(MusicInfo musicInfo) {
        if (currentMusicInfo != null) {
            lastMusicInfo = currentMusicInfo;
        }
        currentMusicInfo = musicInfo;
        if (musicProvider != null) {
            musicPriority = musicProvider.getPriority();
        }
        if (toolPanel != null) {
            toolPanel.updateMusicInfo(musicInfo);
        }
    }

    public int getMusicPriority() {
        return musicPriority;
    }

    /** The magics the recorded segments were taken with, each once. */
    public String[] getMagicIds() {
        Set<String> ids = new LinkedHashSet<>();
        for (SSZMediaMagicEffectEntity magic : segmentMagics()) {
            ids.add(magic.getUuid());
        }
        return ids.toArray(new String[0]);
    }

    public List<SSZMediaMagicModel> getUsedMagicModels() {
        List<SSZMediaMagicModel> models = new ArrayList<>();
        for (SSZMediaMagicEffectEntity magic : segmentMagics()) {
            if (!models.contains(magic.getMediaMagicModel())) {
                models.add(magic.getMediaMagicModel());
            }
        }
        return models;
    }

    private List<SSZMediaMagicEffectEntity> segmentMagics() {
        List<SSZMediaMagicEffectEntity> magics = new ArrayList<>();
        for (CameraRecordEngine.Segment segment : recorder.getSegments()) {
            if (segment.magic != null) {
                magics.add(segment.magic);
            }
        }
        return magics;
    }

    public SSZMediaMagicEffectEntity getLastMagicEffect() {
        return lastMagicEffect;
    }

    /** The beauty setting of each recorded segment. */
    public List<BeautyInfo> getBeautySettings() {
        return new ArrayList<>(beautySettings);
    }

    /** The speed of each recorded segment. */
    public float[] getSpeedValues() {
        List<CameraRecordEngine.Segment> segments = recorder.getSegments();
        float[] speeds = new float[segments.size()];
        for (int i = 0; i < speeds.length; i++) {
            speeds[i] = segments.get(i).speed;
        }
        return speeds;
    }

    /** The number of recorded segments. */
    public int computeSelectedSegment() {
        return recorder.getSegments().size();
    }

    public void syncTrackData() {
    }

    public TrackDataBySegment getSegmentTrackData() {
        return segmentTrackData;
    }

    /** Media picked in the gallery while on the capture page. */
    public void forwardGalleryMedia(SSZLocalMedia media) {
        if (media != null) {
            galleryMedia.add(media);
        }
    }

    /** Back closes an open panel first (and keeps a recording going); otherwise it is not taken. */
    public boolean handleBackPressed(boolean fromUser) {
        return toolPanel != null && toolPanel.handleBackPressed();
    }

    public void resetToolPanel() {
        if (toolPanel != null) {
            toolPanel.hideAllPanels();
        }
    }

    /** The panel's icons report their impressions again as the page is shown. */
    public void syncPanelState() {
        if (toolPanel != null) {
            toolPanel.refreshIconPanel();
            toolPanel.dispatchTick();
        }
    }

    /** Stops capturing and forgets the recorded segments. */
    public void releaseController() {
        recorder.clearSegments();
        beautySettings.clear();
        stitchData.clear();
        segmentTrackData = new TrackDataBySegment();
        if (toolPanel != null) {
            toolPanel.removeCallbacks(progressTick);
            toolPanel.dispatchStandby();
        }
    }
}
