/*
 * Presenter for the music entry panel in the media editor. It builds a MusicPanelView2, adds it to
 * the given container, and keeps its visibility, enabled look, title, loading state and countdown
 * in step with editor events delivered through the BaseEditorPresenter callbacks. Music arrives
 * via onMusicSelected, which maps the music's load state to a panel state in musicState and binds
 * the music. Magic-effect changes, mode toggles and index changes decide whether the panel may be
 * shown, and applyMode refuses to show it while a magic effect hides music. The inherited
 * toolWrapper supplies media type, job id, selection count and tool position, and most paths
 * return early while it is null.
 */
package music.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaMagicModel;
import com.dalveren.sz.sysalia.config.SSZMediaMusicConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.ui.view.music.MusicInfoProviderImpl;

import editevent.EffectEvent;
import app.files.DisplayUtils;
import app.files.StringUtils;
import app.ids.StringRes2;
import app.ids3.MediaConfigUtil;
import app.log3.MediaLog;
import app.magic3.MagicEffectUtilKt;
import app.magic3.MediaMagicBehavior;
import app.media.editor.BaseEditorPresenter;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.res.ResourceUtils;
import camera.control.ToolDelegate;

public class MusicPanelHelper extends BaseEditorPresenter {

    /**
     * Parent the panel is added to; it also supplies the Context used for dp sizing.
     */
    public final ViewGroup container;
    /**
     * Created in the constructor, so it is non-null for the helper's lifetime.
     */
    public MusicPanelView2 panelView;
    /**
     * Kept so that removeLayoutListener can detach this same instance.
     */
    public View.OnLayoutChangeListener layoutChangeListener;
    public Tracker analytics;
    public MusicInfo musicInfo;
    public MediaMagicBehavior magicEntity;

    /**
     * Whether the last onStateToggled call was automatic; updateState reads it to keep a panel
     * with bound music disabled.
     */
    public boolean autoShow;
    /**
     * Set by updateState: 0 after binding no music, 1 while the loading look is shown, 2 after
     * music is bound.
     */
    public int musicState;
    /**
     * Must be set before bindMusic binds music or an automatic toggle runs, because both read its
     * priority without a null check.
     */
    public MusicPanelSource musicSource;


    public MusicPanelHelper(ViewGroup container) {
        this.container = container;
        analytics = MediaTracker.getTrackingClient();
        initView();
    }

    public int getMusicState() {
        return musicState;
    }

    /**
     * Only VISIBLE counts as showing; within this class the panel is otherwise INVISIBLE, never
     * GONE.
     */
    public boolean isPanelShowing() {
        return panelView.getVisibility() == View.VISIBLE;
    }

    /**
     * Changes only the panel's alpha; see MusicPanelView2.setEnabled.
     */
    public void setPanelEnabled(boolean enabled) {
        panelView.setEnabled(enabled);
    }

    public final boolean hasMagicEffect() {
        MediaMagicBehavior magicEntity = this.magicEntity;
        // Delegates to MagicEffectUtilKt with the current magic's effect entity, or with null when
        // no magic is set.
        return MagicEffectUtilKt.isHideMusicWhenUseThisMagic(magicEntity != null ? magicEntity.getEffectEntity() : null);
    }

    /**
     * True only when music is bound and the current magic model names the same music id; e.g. both
     * "m42" gives true, and a null model gives false.
     */
    public final boolean isMusicMatchingMagic() {
        if (musicInfo == null) {
            return false;
        }
        SSZMediaMagicEffectEntity magicEntity = getMagicEffect();
        if (magicEntity == null) {
            return false;
        }
        SSZMediaMagicModel model = magicEntity.getMediaMagicModel();
        if (model == null) {
            return false;
        }
        return TextUtils.equals(musicInfo.musicId, model.getMusicId());
    }

    /**
     * Requires bizMode 2 and no hiding magic. Because && binds tighter than ||, the state test
     * reduces to state 0 or any bound music; e.g. state 5 with music bound passes, while state 2
     * without music fails.
     */
    public final boolean canShowPanel(int bizMode, int state) {
        return bizMode == 2 && !hasMagicEffect() && (
                state == 0
                || (state == 2
                        || state == 3) && musicInfo != null
                || musicInfo != null);
    }

    public final void initView() {
        Context context = container.getContext();
        panelView = new MusicPanelView2(context);
        // Initial padding is 10/12/10/10 dp; onRegionAdapted later replaces the top value.
        panelView.setPadding(//
                DisplayUtils.dp2px(context, 10),
                DisplayUtils.dp2px(context, 12),
                DisplayUtils.dp2px(context, 10),
                DisplayUtils.dp2px(context, 10)
        );
        container.addView(panelView, new FrameLayout.LayoutParams(//
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL
        ));
        // Starts hidden; onModeEnter makes it visible.
        panelView.setVisibility(View.INVISIBLE);
        panelView.setOnClickListener(this::onPanelClick);
        // Reports the panel's left edge under 1003 while the panel is visible, and 0 otherwise, so
        // tool positions follow the panel after each layout pass.
        layoutChangeListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v == null) {
                    return;
                }
                ToolDelegate presenter = MusicPanelHelper.this.toolWrapper;
                if (presenter == null) {
                    return;
                }
                int visibility = v.getVisibility();
                if (visibility == View.VISIBLE) {
                    presenter.updateToolPosition(1003, left);
                } else {
                    presenter.updateToolPosition(1003, 0);
                }
            }
        };
        panelView.addOnLayoutChangeListener(layoutChangeListener);
    }

    public void removeLayoutListener() {
        if (panelView != null) {
            panelView.removeOnLayoutChangeListener(layoutChangeListener);
        }
    }

    public void setMusicSource(MusicPanelSource source) {
        this.musicSource = source;
    }

    @Override
    public void onResume() {
        // Asks to show the panel only when music is bound; applyMode still refuses while a hiding
        // magic is active.
        applyMode(musicInfo != null);
    }

    @Override
    public void onCreate() {
        // Both toolWrapper and musicSource must be set, or neither the music impression nor the
        // button impression is reported.
        if (toolWrapper == null) {
            return;
        }
        if (musicSource == null) {
            return;
        }
        String bizMode = toolWrapper.getMediaType();
        if ("video".equals(bizMode)) {
            String pageId = toolWrapper.getJobId();
            // The job id and the source are captured now, so the deferred report uses the values
            // from this call.
            MusicPanelSource source = musicSource;
            runAsync(() -> reportAddMusic(pageId, bizMode, source));
        }
        // The button impression is reported for every media type, unlike the music impression
        // above.
        String bid = MediaConfigUtil.getBusinessId4(toolWrapper.getJobId());
        String ref = MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(//
                MediaPageHelper.parseIntSafe(bid), "video_create_page",
                ref, toolWrapper.getJobId(), "add_music"
        );
    }

    /**
     * Called through runAsync from onCreate with the job id as its first argument. hasMusic
     * reflects only whether the source has MusicInfo, independent of musicId.
     */
    private void reportAddMusic(String magicId, String bizMode, MusicPanelSource source) {
        MusicInfo music = source.getMusicInfo();
        boolean hasMusic = music != null;
        String musicId = source.getMusicId();
        String musicTitle = source.getSongName();
        int duration = (int) source.getDurationMs();
        String postType = source.getPageType();
        String type = MediaPageHelper.getInteractionMode("video");
        analytics.trackMusicToolImpression(magicId, bizMode, type, hasMusic, musicId, musicTitle, //
                duration, postType);
    }

    @Override
    public void onMagicChanged(MediaMagicBehavior behavior) {
        super.onMagicChanged(behavior);
        this.magicEntity = behavior;
        // Only a magic that hides music and carries different music, or none, hides the panel and
        // sets panel state 3; in every other case the panel is left as it is.
        if (hasMagicEffect()) {
            if (!isMusicMatchingMagic()) {
                applyMode(false);
                toolWrapper.setPanelState(3);
            }
        }
    }

    @Override
    public void onEffectEvent(EffectEvent event) {
        applyMode(musicInfo != null);
    }

    @Override
    public void onIndexChanged(int index) {
        // Only index 2 asks for the panel.
        applyMode(2 == index);
    }

    @Override
    public void onRegionAdapted(AdaptRegion region) {
        Context context = container.getContext();
        int border = DisplayUtils.dp2px(context, 10);
        // Top padding tracks the region's top margin plus 15 dp, while the other sides use 10 dp.
        int top = region.getMarginTop() + DisplayUtils.dp2px(context, 15);
        panelView.setPadding(border, top, border, border);
    }

    @Override
    public void onMusicSelected(MusicInfo musicInfo) {
        if (musicInfo != null) {
            MediaLog.logInfo("MusicPanelHelper", //
                    "onMusicUpdate, state: " + musicInfo.state //
                            + ", musicId: " + musicInfo.musicId //
                            + ", title: " + musicInfo.title);
            int state = musicInfo.state;
            // Maps music load states to panel states: -2 and -1 to 0; 1, 2, 4 and 5 to 1; and 6 to
            // 2. Any other state leaves the panel unchanged.
            switch (state) {
                case -2:
                case -1:
                    updateState(musicInfo, 0);
                    break;
                case 1:
                case 2:
                case 4:
                case 5:
                    updateState(musicInfo, 1);
                    break;
                case 6:
                    updateState(musicInfo, 2);
                    break;
            }
        } else {
            MediaLog.logInfo("MusicPanelHelper", "onMusicUpdate, musicInfo is null");
            // Null music resets the panel to the default title and the enabled look.
            updateState(null, 0);
        }
    }

    @Override
    public void onModeEnter() {
        if (toolWrapper != null) {
            // Reports the current left edge immediately; the layout listener keeps it updated
            // afterwards.
            toolWrapper.updateToolPosition(1003, panelView.getLeft());
        }
        panelView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onModeExit() {
        if (toolWrapper != null) {
            toolWrapper.updateToolPosition(1003, 0);
        }
        panelView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void applyMode(boolean enabled) {
        // Showing is refused while a hiding magic is active, so in that case the base class
        // receives false.
        if (enabled && hasMagicEffect()) {
            MediaLog.logInfo("MusicPanelHelper", "toggle show panel, but can't show.");
            super.applyMode(false);
        } else {
            super.applyMode(enabled);
        }
    }

    @Override
    public void onStateToggled(int mode, boolean auto) {
        // Stored before branching, so updateState sees the latest value.
        this.autoShow = auto;
        if (auto) {
            boolean musicChange = false;
            // musicChange is true while loading, or when music is bound and the source has music
            // info with priority 2.
            if (musicState == 1) {
                musicChange = true;
            } else if (musicState == 2) {
                musicChange = musicSource.getMusicInfo() != null && musicSource.getPriority() == 2;
            }
            boolean magicChange = false;
            if (magicEntity != null) {
                // Needs the magic's effect entity and its model to be non-null.
                SSZMediaMagicModel music = magicEntity.
                        getEffectEntity().getMediaMagicModel();
                magicChange = !StringUtils.isEmpty(music.getMusicId());
            }
            boolean bizChange = toolWrapper.getMediaType().equals("video");
            boolean photoChange = toolWrapper.getSelectedCount() <= 0;
            boolean magicNotChange = !hasMagicEffect();
            // All six conditions must hold, e.g. mode 1001, music loading, a magic that carries a
            // music id, video media type, nothing selected and no hiding magic. Then the panel
            // shows but looks disabled; in any other case it is hidden.
            if (mode == 1001 //
                    && musicChange //
                    && magicChange //
                    && bizChange //
                    && photoChange //
                    && magicNotChange) {
                this.onModeEnter();
                setPanelEnabled(false);
            } else {
                this.onModeExit();
            }
        } else {
            // A manual toggle recomputes visibility and the enabled look from the tool state.
            refreshState();
        }
    }

    /**
     * Stores the status first so other paths see it; values outside 0 to 2 change only musicState.
     */
    public final void updateState(MusicInfo musicInfo, int status) {
        musicState = status;
        switch (status) {
            case 0:
                setPanelEnabled(true);
                bindMusic(null);
                break;
            case 1:
                setPanelEnabled(false);
                panelView.showLoading();
                break;
            case 2:
                // Enabled only after a manual toggle with nothing selected.
                setPanelEnabled(!(autoShow
                        || toolWrapper.getSelectedCount() > 0));
                bindMusic(musicInfo);
                break;
        }
    }

    public final void bindMusic(MusicInfo musicInfo) {
        // Stored before the view update, so canShowPanel and onResume see the new music even when
        // a countdown check returns early.
        this.musicInfo = musicInfo;

        // Clears the loading look and the divider before applying the new content.
        panelView.resetView();
        if (musicInfo == null) {
            panelView.setTitle(ResourceUtils.getString(StringRes2.music_default_title));
            panelView.setSelected(false);
        } else {
            panelView.setTitle(musicInfo.getMusicTitle());
            panelView.setSelected(true);
            panelView.setDivVisible(true);

            if (toolWrapper == null) {
                return;
            }
            // Priority-2 sources get no duration countdown.
            if (musicSource.getPriority() == 2) {
                return;
            }
            String id = toolWrapper.getJobId();
            SSZMediaCameraConfig cameraConfig = MediaConfigUtil.getCameraConfig(id);
            SSZMediaMusicConfig musicConfig = MediaConfigUtil.getMusicConfig(id);
            if (cameraConfig == null || musicConfig == null) {
                return;
            }
            long audioDuration = MusicInfoProviderImpl.computeDuration(musicInfo);
            int minDur = cameraConfig.getMinDuration();
            int maxDur = cameraConfig.getMaxDuration();
            // Tip duration is converted to ms, e.g. 15.0 gives 15000, and must lie within the
            // camera's minimum and maximum durations.
            int timeMs = (int) (musicConfig.getTipDuration() * 1000);
            if (timeMs < minDur || timeMs > maxDur) {
                return;
            }
            // A countdown appears only when the audio is no longer than the tip; e.g. 12000
            // against 15000 shows 12, while 20000 shows nothing.
            boolean bt = audioDuration > timeMs;
            if (bt) {
                return;
            }

            int duration = (int) (audioDuration / 1000);
            panelView.showCountdown(duration);
        }
    }

    public final void refreshState() {
        if (toolWrapper == null) {
            return;
        }
        String bizMode = toolWrapper.getMediaType();
        // canShowPanel accepts only code 2, whatever getMediaTypeCode maps the media type to.
        int bizModeCode = getMediaTypeCode(bizMode);
        int state = toolWrapper.getCurrentState();
        if (canShowPanel(bizModeCode, state)) {
            this.onModeEnter();
        } else {
            this.onModeExit();
        }
        // The enabled look is kept only when music is not loading and nothing is selected.
        boolean musicChange = musicState != 1;
        boolean bizChange = toolWrapper.getSelectedCount() <= 0;
        boolean panelCan = musicChange && bizChange;
        setPanelEnabled(panelCan);
    }

    private void onPanelClick(View v) {
        if (toolWrapper == null) {
            return;
        }
        // Hands the click to the tool wrapper before reporting it.
        toolWrapper.onMusicPanelClick();
        String bid = MediaConfigUtil.getBusinessId4(toolWrapper.getJobId());
        String ref = MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonClick(
                MediaPageHelper.parseIntSafe(bid), "video_create_page",
                ref, toolWrapper.getJobId(), "add_music"
        );
    }

    @Override
    public void onFinish() {
        // Finishing hides and dims the panel; onRelease reverses both, though applyMode(true) is
        // still refused under a hiding magic.
        applyMode(false);
        setPanelEnabled(false);
    }

    @Override
    public void onRelease() {
        applyMode(true);
        setPanelEnabled(true);
    }
}
