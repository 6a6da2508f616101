package com.dalveren.sz.sysalia.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

import java.util.ArrayList;
import java.util.List;

import app.camera.callback.CameraFuncListener;

/**
 * The photo/video tab of the capture page (MediaCaptureTabsFragment's first page). The camera
 * preview and recording run in the native engine, which is not rebuilt: the page shows an empty
 * preview area and keeps the capture state the tabs page reads when it leaves (music, magic,
 * beauty, speeds, segments, stitch and duet data).
 */
public class SSZMediaTakeFragment extends Fragment {

    private static final String KEY_CONFIG = "media_sdk_param";
    private static final String KEY_ENTER_MODE = "enter_mode";

    private SSZMediaGlobalConfig globalConfig;
    private int enterMode = -1;
    private CameraFuncListener cameraCallback;
    private AdaptRegion region;
    private int cameraEnableMode;
    private boolean magicLoop;

    private MusicInfo currentMusicInfo;
    private MusicInfo lastMusicInfo;
    private int musicPriority;
    private final List<String> magicIds = new ArrayList<>();
    private final List<SSZMediaMagicModel> usedMagicModels = new ArrayList<>();
    private SSZMediaMagicEffectEntity lastMagicEffect;
    private final List<BeautyInfo> beautySettings = new ArrayList<>();
    private final List<Float> segmentSpeeds = new ArrayList<>();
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
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout preview = new FrameLayout(inflater.getContext());
        preview.setBackgroundColor(Color.BLACK);
        return preview;
    }

    public void setCameraCallback(CameraFuncListener callback) {
        this.cameraCallback = callback;
    }

    public void applyAdaptRegion(AdaptRegion region) {
        this.region = region;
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
    }

    public int getMusicPriority() {
        return musicPriority;
    }

    public String[] getMagicIds() {
        return magicIds.toArray(new String[0]);
    }

    public List<SSZMediaMagicModel> getUsedMagicModels() {
        return new ArrayList<>(usedMagicModels);
    }

    public SSZMediaMagicEffectEntity getLastMagicEffect() {
        return lastMagicEffect;
    }

    public List<BeautyInfo> getBeautySettings() {
        return new ArrayList<>(beautySettings);
    }

    /** The speed of each recorded segment. */
    public float[] getSpeedValues() {
        float[] speeds = new float[segmentSpeeds.size()];
        for (int i = 0; i < speeds.length; i++) {
            speeds[i] = segmentSpeeds.get(i);
        }
        return speeds;
    }

    /** The number of recorded segments. */
    public int computeSelectedSegment() {
        return segmentSpeeds.size();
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

    /** Nothing of the page's own consumes back: the tabs page handles it. */
    public boolean handleBackPressed(boolean fromUser) {
        return false;
    }

    public void resetToolPanel() {
    }

    public void syncPanelState() {
    }

    /** Stops capturing and forgets the recorded segments. */
    public void releaseController() {
        segmentSpeeds.clear();
        stitchData.clear();
        segmentTrackData = new TrackDataBySegment();
    }
}
