package com.dalveren.sz.sysalia.ui.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dalveren.foody.driver.R;
import com.dalveren.sz.player.bean.MediaDuetEntity;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.BeautyInfo;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZMediaToolUsage;
import com.dalveren.sz.sysalia.editpage.SSZMultipleEditActivity;
import com.dalveren.sz.sysalia.editpage.entity.SSZTakePageInfoEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.music.SSZMusicChooseActivity;
import com.dalveren.sz.sysalia.stitch.StitchCameraData;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaActivity;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaEditActivity;
import com.dalveren.sz.sysalia.ui.view.CameraButtonWrapper;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.music.MusicInfoProviderImpl;
import com.dalveren.sz.sysalia.ui.view.tool.SSZMediaToolPanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.camera.callback.CameraFuncListener;
import app.files.BitmapUtils;
import app.ids3.BusinessFeaturesUtils;
import app.ids3.MediaPathUtil;
import app.ids3.RegionAdapter;
import app.log3.MediaLog;
import app.media.editor.CameraRecordEngine;
import app.ui2.ToastUtils;
import beautify.BeautifyConfigManager;
import display.MediaEventBus;
import editevent.EffectInfo;
import ui.binding.CameraBinding;

/**
 * The photo/video tab of the capture page (MediaCaptureTabsFragment's first page): the camera page
 * (CameraBinding) with its tool panel, which drives the recorder (MagicEditorApi) through
 * setMediaCamera and asks the page for its own actions (CapturePage). A tap on the record button
 * starts a segment and the next one ends it; in the photo tab it takes a picture. Next takes the
 * recording or the picture to the edit page. The page keeps what the tabs page reads when it
 * leaves (music, magic, beauty, speeds, segments, stitch and duet data).
 */
public class SSZMediaTakeFragment extends Fragment implements CameraButtonWrapper.WrapperCallback,
        MediaCaptureTabsFragment.TabSelectListener {

    private static final String KEY_CONFIG = "media_sdk_param";
    private static final String KEY_ENTER_MODE = "enter_mode";
    /** How often the recorded time is shown while a segment records (ms). */
    private static final long PROGRESS_INTERVAL = 100;
    /** How long a centre toast shows (ms). */
    private static final long TOAST_TIME = 2000;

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
    private final Runnable hideToast = () -> binding.toastLayout.setVisibility(View.GONE);
    /** The picture taken in the photo tab, until next takes it. */
    private String picturePath;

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
        recorder = new CapturePage(globalConfig.getJobId());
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
        binding.toastLayout.removeCallbacks(hideToast);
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
        if (index == 2) {
            picturePath = null;
        }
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

    /** A tap that records nothing: in the photo tab, the shutter. */
    @Override
    public void onStateChange(int state) {
        if ("photo".equals(recorder.getMediaType())) {
            takePicture();
        }
    }

    /** Keeps the camera's frame of the preview's size as a picture in the job's folder; next shows. */
    private void takePicture() {
        Bitmap frame = recorder.takePicture(binding.previewContainer.getWidth(), binding.previewContainer.getHeight());
        File file = new File(MediaPathUtil.getJobDirPath(requireContext(), globalConfig.getJobId()),
                "photo-" + System.currentTimeMillis() + ".jpg");
        try {
            BitmapUtils.saveBitmap(frame, Bitmap.CompressFormat.JPEG, file.getPath());
        } catch (IOException e) {
            MediaLog.logErrorWithThrowable("SSZMediaTakeFragment", "picture not kept", e);
            return;
        }
        picturePath = file.getPath();
        toolPanel.dispatchRecordPause();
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
        picturePath = null;
        beautySettings.clear();
        stitchData.clear();
        segmentTrackData = new TrackDataBySegment();
        if (toolPanel != null) {
            toolPanel.removeCallbacks(progressTick);
            toolPanel.dispatchStandby();
        }
    }

    /**
     * Takes the picture, or the recording as one clip, to the edit page with the music, duet and
     * tools used (the multiple-video edit page where that is on). Below the minimum time the
     * driver is told and the page stays.
     */
    private void goNext(EffectInfo info) {
        SSZMediaCameraConfig camera = globalConfig.getCameraConfig();
        if (picturePath == null && !info.nextChecked) {
            ToastUtils.showShortToast(requireContext(), getString(R.string.sssz_frame_view_min_duration_tip,
                    (camera.getMinDuration() + 999) / 1000));
            return;
        }
        String path = picturePath;
        if (path == null) {
            try {
                path = recorder.writeClip(requireContext()).getPath();
            } catch (IOException e) {
                MediaLog.logErrorWithThrowable("SSZMediaTakeFragment", "clip not written", e);
                return;
            }
        }
        String type = picturePath != null ? "image/jpeg" : "video/mp4";
        SSZMediaToolUsage toolUsage = new SSZMediaToolUsage();
        Fragment parent = getParentFragment();
        if (parent instanceof MediaCaptureTabsFragment) {
            toolUsage.setCamera(((MediaCaptureTabsFragment) parent).createPageToolUsage(picturePath != null ? 1 : 2));
        }
        String jobId = globalConfig.getJobId();
        if (BusinessFeaturesUtils.INSTANCE.isMultipleVideoEnabled(jobId)) {
            SSZTakePageInfoEntity takeInfo = new SSZTakePageInfoEntity();
            takeInfo.setFile(path);
            takeInfo.setPictureType(type);
            takeInfo.setVideoWidth(binding.previewContainer.getWidth());
            takeInfo.setVideoHeight(binding.previewContainer.getHeight());
            takeInfo.setMusicInfo(currentMusicInfo);
            takeInfo.setMediaDuetEntity(buildDuetEntity());
            takeInfo.setMediaToolUsage(toolUsage);
            SSZMultipleEditActivity.Launcher.startFromCamera(requireActivity(), takeInfo, globalConfig, "", "media_create");
            return;
        }
        EditMediaParams params = new EditMediaParams();
        params.setJobId(jobId);
        params.setMinDuration(camera.getMinDuration());
        params.setMaxDuration(camera.getMaxDuration());
        if (picturePath != null) {
            params.setMediaData(requireContext(), path, type, null);
        } else {
            params.addVideoMediaData(path, jobId, camera.getMinDuration(), camera.getMaxDuration());
        }
        if (currentMusicInfo != null) {
            params.setMusicInfo(currentMusicInfo, false);
        }
        params.setMediaToolUsage(toolUsage);
        params.setFromSource("media_create");
        SSZMediaEditActivity.launchEdit(requireActivity(), params, globalConfig, "");
    }

    /** The capture page as the tool panel asks it: the recorder, and the page's own actions. */
    private final class CapturePage extends CameraRecordEngine {

        CapturePage(String jobId) {
            super(jobId);
        }

        @Override
        public void goNext(EffectInfo info) {
            SSZMediaTakeFragment.this.goNext(info);
        }

        /** The album page of the media page. */
        @Override
        public void onAlbumClicked() {
            if (getActivity() instanceof SSZMediaActivity) {
                ((SSZMediaActivity) getActivity()).pager.setCurrentItem(SSZMediaActivity.PAGE_ALBUM);
            }
        }

        /** The music page; the song chosen there comes back through the music provider. */
        @Override
        public void onMusicPanelClick() {
            SSZMusicChooseActivity.startFromFragment(SSZMediaTakeFragment.this, globalConfig, currentMusicInfo, 1);
        }

        @Override
        public void openMagicPanel() {
            toolPanel.start();
        }

        /** A tool's item click (2001: a magic) reaches the panels, as the creator's name. */
        @Override
        public void onToolAction(int action, Object data) {
            toolPanel.updateParameter(action, data);
        }

        /** The page's toast over the camera, with its icon for a magic's own action. */
        @Override
        public void showCenterToast(String text, boolean visible) {
            binding.toastLayout.setText(text);
            binding.toastLayout.setIconVisible(visible);
            binding.toastLayout.setVisibility(View.VISIBLE);
            binding.toastLayout.removeCallbacks(hideToast);
            binding.toastLayout.postDelayed(hideToast, TOAST_TIME);
        }

        @Override
        public void setPanelState(int state) {
            toolPanel.currentState = state;
        }

        /** A panel's left edge (1003: the music entry), which the panels place around. */
        @Override
        public void updateToolPosition(int panelType, int left) {
            toolPanel.setParameter(panelType, left);
        }

        /** The duet layout panel's own icon closes it. */
        @Override
        public void onDuetLayoutIconClick(int layout) {
            toolPanel.getDuetLayoutPanelHelper().applyMode(false);
        }
    }
}
