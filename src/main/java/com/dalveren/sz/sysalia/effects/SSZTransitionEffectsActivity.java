/*
 * Runs the Android screen where a user stamps transition effects onto a trimmed video at the
 * current playback position, undoes the last one, and then saves or discards the edits. launch
 * packs the edit entity, a magic type and the calling page tag; onCreate then runs initView,
 * initData, initPlayer and the listener setup in that order, because later steps read the
 * editEntity and trimParams that initData sets. The shared effectList is changed by addEffect and
 * the undo button, and each change goes through updateMask to rebuild the timeline highlights and
 * the player's effect chain. Playback stays inside the trim range through isPositionBlocked and
 * needStopAtEnd. On leaving, hasChanges compares effectList with the originalEffectList snapshot,
 * and the outcome is posted as a TransitionEffectGroup on EventBus.
 */
package com.dalveren.sz.sysalia.effects;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.R;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.trim.MediaTrimHighlightView;
import com.dalveren.sz.sysalia.trim.MediaTrimTopView;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.activity.BaseActivity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.voiceover.SSZVoiceoverMediaFrameView;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;
import app.sysalia.convert.MultDataConverter;
import dialog.ConfirmDialog;
import dialog.DialogHelper2;
import display.MediaEventBus;
import events.EffectSavedEvent;
import app.log3.MediaLog;
import media.mask.NamedInstanceCache;
import app.ids3.MediaConfigUtil;
import app.ids3.MediaEditEffectBuilder;
import app.ids3.PlayerTagUtils;
import app.ids3.RegionAdapter;
import org.greenrobot.eventbus.EventBus;
import notch.NotchCallback;
import notch.NotchProperty;
import app.pageedit.EditPageDataCache;
import player.events.PlayerEventListener;
import player.container.PlayerContainer;
import player.view.ControlImageView;
import player.view.ImageSourceView;
import video.events.ExtendedPlayEventListener;
import resutils.ResourceUtils;
import snapshot.SnapshotComponent;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.transition.TransitionEffectGroup;
import app.video3.TrimParamsUtils;
import app.ui2.ViewGestureUtils;

import java.util.ArrayList;

public class SSZTransitionEffectsActivity extends BaseActivity implements NotchCallback {
    private static final String TAG = "SSZTransitionEffectsActivity";

    /**
     * Bundle keys written by launch and read back in initData; the two must stay in step.
     */
    private static final String EXTRA_MCTYPE = "effect_magictype";
    private static final String EXTRA_MEDIA_ENTITY = "effect_entity";
    private static final String EXTRA_PRE_PAGE = "pre_page";

    /**
     * Margin used by addEffect: an effect is refused when the position plus 10 ms is already
     * blocked. With a trim end of 5000, a tap at 4995 checks 5005 and is ignored.
     */
    private static final int SEEK_INTERVAL_MS = 10;

    /**
     * View references bound in initView; they are non-null only after it runs.
     */
    public MediaTrimTopView topView;
    public SSZVoiceoverMediaFrameView voiceoverFrameView;
    public View placeholderView;
    public SSZTransitionEffectsView effectsView;
    public ImageView undoButton;

    /**
     * Created in initPlayer. The drag callbacks check it for null, but the undo and add paths use
     * it directly.
     */
    public SSZBusinessVideoPlayer player;
    /**
     * Snapshot layer whose snapshot time is the trim start; it is retaken only when an edit lands
     * exactly on the trim start.
     */
    public SnapshotComponent effectTimeline;
    public MediaEditBottomBarEntity editEntity;
    public TrimVideoParams trimParams;

    /**
     * Calling page tag read from the extras in initData and sent with every report.
     */
    public String prePage = "";
    /**
     * Replaced on each effect selection before addEffect runs, so that add and cancel download
     * reports carry the latest type.
     */
    public int effectMagicType = 0;

    /**
     * Working list of effects. initData takes it from the entity; add appends to it and undo
     * removes its last entry.
     */
    public ArrayList<SSZTransitionEffectData> effectList = new ArrayList<>();
    /**
     * Baseline built at load time for hasChanges and for the duplicate-add check in addEffect.
     */
    public final ArrayList<SSZTransitionEffectData> originalEffectList = new ArrayList<>();

    /**
     * Last seek target, written by drag scrubbing and by undo.
     */
    public volatile long seekPosition = 0;
    /**
     * Chooses what happens at the trim end. When true, playback pauses showing the end; when
     * false, it rewinds to the trim start and loops. A drag seek or any updateMask sets it, and a
     * control click that leaves the player paused clears it.
     */
    public boolean needStopAtEnd = false;
    /**
     * A value of -1 means no seek happened during the current drag; onDragEnd uses this to choose
     * between resuming and seeking.
     */
    public long dragPosition = -1;

    /**
     * Single instance kept for the page's lifetime and passed into buildEffectConfig on every mask
     * update.
     */
    public final NamedInstanceCache highlightHelper = new NamedInstanceCache();

    @Override
    public String getPageName() {
        // Job id of the entity, or empty before initData; used as the key for business-id lookups
        // and the render-size cache.
        return editEntity != null ? editEntity.getJobId() : "";
    }

    @Override
    public String getPageExtra() {
        return "media_effect_page";
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return false;
    }

    /**
     * The outcome of this screen comes back to the caller through EventBus posts; the caller
     * starts it with request code 109.
     */
    public static void launch(Activity activity, MediaEditBottomBarEntity editEntity, int effectMagicType) {
        Intent intent = new Intent(activity, SSZTransitionEffectsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_MEDIA_ENTITY, editEntity);
        bundle.putInt(EXTRA_MCTYPE, effectMagicType);
        // Captures the page tag at launch time, before this activity becomes current.
        bundle.putString(EXTRA_PRE_PAGE, MediaPageHelper.getCurrentPageTag());
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 109);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaLog.logDebug(TAG, "onCreate");
        setContentView(R.layout.szmedia_activity_transition_effects);
        getWindow().setNavigationBarColor(getResources().getColor(R.color.szmedia_black));
        // Asks for notch info; it arrives in onNotchInfo, which shifts the top bar.
        MediaEventBus.getInstance().registerNotchCallback(this, this);

        // Must come before initData, because initData calls effectsView.loadEffects.
        initView();
        // With no media jobs there is nothing to edit, so the page closes without initialising the
        // player or data.
        if (SSZMediaManager.getInstance().getMediaJobCount() > 0) {
            initData();
            initPlayer();
            initTopViewListener();
            updateTimeline();
            initVoiceoverListeners();
            applyTrimParams();
        } else {
            MediaLog.logDebug(TAG, "finish : mediaJobCount <= 0");
            finish();
        }
        // Sent on both branches, including the immediate-finish path.
        EventReporter.getInstance().reportPermission(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(getPageName())), getPageExtra(), prePage, getPageName());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        MediaLog.logDebug(TAG, "has Focus = " + hasFocus);
        // Asked again on every focus gain, so the top margin is reapplied after returning to the
        // window.
        if (hasFocus) {
            MediaEventBus.getInstance().requestNotchInfo(this, this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onNotchInfo(NotchProperty notchProperty) {
        // Pushes the title bar down by the computed top margin so it clears the cutout area.
        AdaptRegion region = RegionAdapter.computeRegionHidingBar(this, notchProperty);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) topView.getLayoutParams();
        params.topMargin = region.getMarginTop();
        topView.setLayoutParams(params);
    }

    @Override
    public boolean onExitRequested(boolean isUserExit) {
        MediaLog.logDebug(TAG, "release Resource");
        voiceoverFrameView.release();
        effectsView.destroy();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back uses the same report and exit path as the close button in initTopViewListener.
        EventReporter.getInstance().reportSticker(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(getPageName())), getPageExtra(), prePage, getPageName());
        exitPage();
    }

    public final void initVoiceoverListeners() {
        ViewGestureUtils.postGestureExclusion(placeholderView, false);
        ViewGestureUtils.postGestureExclusion(effectsView, false);

        voiceoverFrameView.setVoiceoverMediaFrameViewListener(new SSZVoiceoverMediaFrameView.VoiceoverMediaFrameViewListener() {
            @Override
            public void onDragStart() {
                MediaLog.logDebug(TAG, "onStartTrackingTouch");
                if (player != null) {
                    voiceoverFrameView.setPlayStateWhenDrag(!player.isPlaying());
                    player.pausePlayer();
                }
            }

            @Override
            public void onDragEnd() {
                // If no seek arrived during the drag, a paused player is resumed. Otherwise the
                // player seeks to the final drag position. It stays paused if the seek bar was not
                // playing, or if PlayerTagUtils reports that position as the player's own;
                // otherwise it resumes.
                MediaLog.logDebug(TAG, "onStopTrackingTouch");
                if (player != null) {
                    if (dragPosition < 0) {
                        if (!player.isPlaying()) {
                            player.play();
                        }
                    } else {
                        player.seekTo(dragPosition);
                        if (!voiceoverFrameView.isSeekBarPlaying() || PlayerTagUtils.isSamePlayerPosition(dragPosition, player)) {
                            player.pause();
                        } else {
                            player.play();
                        }
                        EventReporter.getInstance().reportExposure(MediaConfigUtil.getBusinessId4(editEntity.getJobId()), getPageExtra(), prePage, editEntity.getJobId(), String.valueOf(dragPosition));
                    }
                }
                // Reset so the next drag starts in the "no seek yet" state.
                dragPosition = -1;
            }

            @Override
            public void seekTo(long time, boolean isStart, boolean isEnd) {
                dragPosition = time;
                if (player != null) {
                    player.seekInternal(time, false);
                }
                seekPosition = time;
                needStopAtEnd = true;
            }
        });

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaLog.logDebug(TAG, "click undo btn");
                // An empty list or a null last entry makes undo do nothing.
                int lastIndex = effectList.size() - 1;
                if (lastIndex < 0) return;

                SSZTransitionEffectData deletedEffect = effectList.get(lastIndex);
                if (deletedEffect == null) return;

                // Read before the effect is removed and passed on to seekToPosition.
                long previousPosition = player.getCurrentPosition();
                long effectStart = deletedEffect.getVideoStartMillTime();

                // Seeks to the removed effect's start when it lies inside the trim range, ends
                // included; otherwise seeks to the trim start. For example, with a 1000–5000 trim,
                // an effect at 6000 sends playback to 1000.
                if (effectStart >= getTrimStart() && effectStart <= getTrimEnd()) {
                    seekPosition = effectStart;
                } else {
                    seekPosition = getTrimStart();
                }
                effectList.remove(deletedEffect);
                // The mask is rebuilt without the removed effect before seeking, so the paused
                // frame shows the remaining effects.
                updateMask();
                updateUndoVisibility();
                if (effectTimeline != null && seekPosition == getTrimStart()) {
                    effectTimeline.takeSnapshot();
                }
                seekToPosition(seekPosition, previousPosition);

                // Report delete effect
                if (deletedEffect.getEffectEntity() != null
                        && deletedEffect.getEffectEntity().getTransitionEffectModel() != null
                        && editEntity != null) {
                    // Clips the removed effect to the trim range for reporting. With trim
                    // 1000–5000 and an effect at 500–1500, the reported range is 1000–1500 with a
                    // duration of 500. An effect starting exactly at 5000 gets duration 0 but
                    // still counts as in range. One starting at 6000 is out of range.
                    long selectStart = deletedEffect.getStartMillTime();
                    long selectEnd = deletedEffect.getEndMillTime();

                    boolean inTrimRange = true;
                    // A value of -1 means "not clipped". It stays that way when trimParams is null
                    // or its left time is not below its right, and the raw duration is then used.
                    long effectiveDuration = -1;
                    long effectiveStart = selectStart;
                    long effectiveEnd = selectEnd;

                    // Clip the effect to the trimmed range
                    if (trimParams != null) {
                        long trimStartMs = trimParams.getChooseLeftTime();
                        long trimEndMs = trimParams.getChooseRightTime();

                        if (trimStartMs < trimEndMs) {
                            if (selectEnd > trimStartMs && selectStart < trimEndMs) {
                                effectiveStart = Math.max(selectStart, trimStartMs);
                                effectiveEnd = Math.min(selectEnd, trimEndMs);
                                effectiveDuration = effectiveEnd - effectiveStart;
                            } else {
                                if (selectStart == trimEndMs) {
                                    effectiveEnd = trimEndMs;
                                } else {
                                    inTrimRange = false;
                                }
                                effectiveDuration = 0;
                            }
                        }
                    }

                    if (effectiveDuration == -1) {
                        effectiveDuration = selectEnd - selectStart;
                    }

                    // Always sent, with the raw start, the model's effect time and the clipped
                    // duration.
                    EventReporter.getInstance().reportSdkEvent(
                            MediaConfigUtil.getBusinessId4(editEntity.getJobId()),
                            getPageExtra(),
                            prePage,
                            editEntity.getJobId(),
                            deletedEffect.getEffectEntity().getTransitionEffectModel().getEffectId(),
                            String.valueOf(selectStart),
                            String.valueOf(deletedEffect.getEffectEntity().getTransitionEffectModel().getEffectTime()),
                            String.valueOf(effectiveDuration)
                    );
                    // Sends the "cancel" download event only for effects that overlap or touch the
                    // trim range; effects fully outside it are left out. Millisecond bounds are
                    // narrowed to int.
                    if (effectiveDuration > 0 || (effectiveDuration == 0 && inTrimRange)) {
                        EventReporter.getInstance().reportDownload(MediaConfigUtil.getBusinessIdAsInt(editEntity.getJobId()),
                                getPageExtra(),
                                prePage,
                                editEntity.getJobId(),
                                deletedEffect.getEffectEntity().getTransitionEffectModel().getEffectId(),
                                (int) effectiveStart,
                                "cancel",
                                (int) effectiveEnd,
                                effectMagicType);
                    }
                }
            }
        });
    }

    public final void initTopViewListener() {
        // Shows the effects title in the top bar.
        topView.getTvTitle().setText(ResourceUtils.getString(R.string.media_sdk_effects_title));
        topView.getTvTitle().setVisibility(View.VISIBLE);
        topView.toggleTextOrDone(false);
        topView.setMediaTopViewCallback(new MediaTrimTopView.Callback() {
            @Override
            public void onNext() {
                MediaLog.logDebug(TAG, "finish : click save btn");
                player.pause();
                String originalEffectIds = editEntity != null ? editEntity.getLastSavedTransitionEffectList() : null;
                String newEffectIds = TransitionEffectUtils.joinEffectIds(effectList, trimParams);
                if (hasChanges() || originalEffectIds == null && !TextUtils.isEmpty(newEffectIds)
                        || originalEffectIds != null && !originalEffectIds.equals(newEffectIds)) {
                    // The id string is replaced with the new one only when a change was found;
                    // otherwise the last saved string is kept for the posted group.
                    originalEffectIds = newEffectIds;
                    EventReporter.getInstance().reportFilter(MediaConfigUtil.getBusinessId4(editEntity.getJobId()), getPageExtra(), prePage, editEntity.getJobId(), "click_save_button", originalEffectIds);
                }

                // Deliver the saved effects
                TransitionEffectGroup data = new TransitionEffectGroup(effectList, originalEffectIds, true);
                EventBus.getDefault().post(data);

                EventBus.getDefault().post(new EffectSavedEvent());
                finish();
            }

            @Override
            public void close() {
                EventReporter.getInstance().reportSticker(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(getPageName())), getPageExtra(), prePage, getPageName());
                exitPage();
            }
        });
    }

    public final void updateTimeline() {
        // Refreshes undo visibility and highlights from the loaded list, then puts the progress at
        // the trim start.
        if (effectList != null) {
            updateUndoVisibility();
            updateHighlightMasks();
        }
        long positionMs = getTrimStart();
        voiceoverFrameView.updateProgress(positionMs, false);
    }

    public final void initPlayer() {
        // Tied to the activity lifecycle and started paused at the trim start, so playback begins
        // at the left edge of the trim.
        player = new SSZBusinessVideoPlayer(this, PlayerTagUtils.getPlayerTagForPosition(getIntent()));
        player.bindLifecycle(getLifecycle());
        player.setMediaItem(MediaEditEffectBuilder.buildVideoClip(editEntity));
        FrameLayout containerLayout = findViewById(R.id.bgViewGroup);
        player.setContainer(containerLayout);
        player.pause();
        player.setStartPosition(getTrimStart());

        // Layers are stacked in order: cover image, tap control, then the snapshot component.
        PlayerContainer container = new PlayerContainer(this);
        ImageSourceView coverView = new ImageSourceView(this);
        coverView.setImageFromPath(editEntity.getCoverPath());
        container.addPlayer(coverView);
        ControlImageView controlView = new ControlImageView(this);
        controlView.setControlEventListener(new ControlImageView.ControlEventListener() {
            @Override
            public boolean shouldInterceptClick() {
                MediaLog.logDebug(TAG, "do click by self");
                if (player.isPlaying()) {
                    long currentPosition = player.getCurrentPosition();
                    if (isPositionBlocked(currentPosition)) {
                        player.seekTo(getTrimStart());
                        player.play();
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onControlClick(ControlImageView imageView, long positionMs) {
                MediaLog.logDebug(TAG, "on Post Item Click");
                voiceoverFrameView.updateProgress(player.getCurrentPosition(), true);
                // A tap that leaves the player paused returns to loop mode, so the next play from
                // the end rewinds instead of stopping.
                if (!player.isPlaying()) {
                    needStopAtEnd = false;
                }
            }
        });
        container.addPlayer(controlView);
        effectTimeline = new SnapshotComponent(TAG);
        container.addPlayer(effectTimeline);
        // Links the snapshot layer to the entity's model key and pins it to the trim start.
        if (editEntity != null) {
            String viewUid = MultDataConverter.instance.buildModelKey(editEntity);
            effectTimeline.setModelKey(viewUid);
            effectTimeline.setSnapshotTime(getTrimStart());
        }
        player.setPlayerView(container);
        player.setMuted(false);
        // Looping is off because reaching the trim end is handled by onProgress and
        // handlePlaybackEnd.
        player.controller.setLooping(false);
        // Render size cached for this page; index 0 is passed as width and index 1 as height.
        int[] dimensions = EditPageDataCache.getInstance().getRenderSize(getPageName());
        player.setSize(dimensions[0], dimensions[1]);

        player.setListener(new PlayerEventListener() {

            @Override
            public void onProgress(long currentPosition, long duration) {
                voiceoverFrameView.updateProgress(currentPosition, true);
                if (!player.isPlaying() && isPositionBlocked(currentPosition)) {
                    if (!needStopAtEnd) {
                        player.seekTo(getTrimStart());
                        voiceoverFrameView.updateProgress(getTrimStart(), true);
                    } else {
                        voiceoverFrameView.updateProgress(getTrimEnd(), true);
                        player.pause();
                    }
                }
            }

        });
        player.setEventListener(new ExtendedPlayEventListener() {
            @Override
            public void onPlayStateChanged(int playerState) {
                // State 4 is reported as pause_video and state 3 as play_video; state 5 is passed
                // to handlePlaybackEnd.
                if (playerState == 4) {
                    EventReporter.getInstance().reportEncode(MediaConfigUtil.getBusinessId4(editEntity.getJobId()), getPageExtra(), prePage, editEntity.getJobId(), "pause_video");
                } else if (playerState == 3) {
                    EventReporter.getInstance().reportEncode(MediaConfigUtil.getBusinessId4(editEntity.getJobId()), getPageExtra(), prePage, editEntity.getJobId(), "play_video");
                }

                if (playerState == 5) {
                    handlePlaybackEnd();
                }
            }
        });
        editEntity.getMediaPickLayerMsg();
        // Installs the default effect chain; updateMask later replaces it with one that includes
        // the transition effects.
        player.setEffectChain(MediaEditEffectBuilder.buildDefaultEffects(editEntity));
        MediaEditEffectBuilder.applyToPlayer(player, editEntity);
    }

    /**
     * Stop mode pauses and shows the trim end. Loop mode seeks back to the trim start and plays
     * again.
     */
    public final void handlePlaybackEnd() {
        MediaLog.logDebug(TAG, "player need stop in the end" + needStopAtEnd);
        if (needStopAtEnd) {
            player.pause();
            voiceoverFrameView.updateProgress(getTrimEnd(), true);
        } else {
            long trimStart = getTrimStart();
            player.seekTo(trimStart);
            player.play();
            voiceoverFrameView.updateProgress(trimStart, true);
        }
    }

    /**
     * Both bounds return 0 while trimParams is unset. The field is set only at the end of a
     * successful initData.
     */
    public final long getTrimStart() {
        return trimParams != null ? trimParams.getChooseLeftTime() : 0;
    }

    public final long getTrimEnd() {
        return trimParams != null ? trimParams.getChooseRightTime() : 0;
    }

    /**
     * Always leaves the player paused at the given position, with the progress bar moved to match.
     */
    public final void seekToPosition(long currentPosition, long previousPosition) {
        voiceoverFrameView.updateProgress(currentPosition, false);
        player.seekTo(currentPosition);
        player.pause();
    }

    /**
     * True at or past the trim end, or when PlayerTagUtils reports the position as the player's
     * current one. This is the shared guard for adding effects, tap handling and progress.
     */
    public final boolean isPositionBlocked(long position) {
        return PlayerTagUtils.isSamePlayerPosition(position, player) || position >= getTrimEnd();
    }

    /**
     * Resolves overlaps between effects, then maps each resulting effect onto the bar as a
     * fraction of the trim range. With trim 1000–5000, an effect at 2000–3000 becomes 0.25–0.5.
     * Returns the resolved list so updateMask can build the effect chain from the same set.
     */
    public final ArrayList<SSZTransitionEffectData> updateHighlightMasks() {
        ArrayList<SSZTransitionEffectData> mainEffectList = TransitionEffectUtils.resolveOverlaps(effectList);
        if (voiceoverFrameView != null) {
            voiceoverFrameView.clearHighlight();
            long startMs = getTrimStart();
            long endMs = getTrimEnd();
            for (int i = 0; i < mainEffectList.size(); i++) {
                voiceoverFrameView.setHighlightColor(mainEffectList.get(i).getEffectEntity().getTransitionEffectModel().getMaskColor());
                float highlightStart = (float) (mainEffectList.get(i).getVideoStartMillTime() - startMs) / (endMs - startMs);
                float highlightEnd = (float) (mainEffectList.get(i).getVideoEndMillTime() - startMs) / (endMs - startMs);
                MediaTrimHighlightView.Range2<Float, Float> r = new MediaTrimHighlightView.Range2<>(highlightStart, highlightEnd);
                voiceoverFrameView.addHighlightRange(r);

                MediaLog.logDebug(TAG, "setup Mask(" + i + ") maskColor = " + mainEffectList.get(i).getEffectEntity().getTransitionEffectModel().getMaskColor());
                MediaLog.logDebug(TAG, "setup Mask(" + i + ") startProgress = " + highlightStart + " & endProgress = " + highlightEnd);
            }
        }
        return mainEffectList;
    }

    /**
     * With no changes, a group with a false flag is posted and the page closes at once. With
     * changes, the user must confirm the discard first.
     */
    public final void exitPage() {
        boolean isOperated = hasChanges();
        MediaLog.logDebug(TAG, "exit : hasOperated = " + isOperated);
        if (isOperated) {
            showDiscardDialog();
        } else {
            EventBus.getDefault().post(new TransitionEffectGroup(effectList, false));
            finish();
        }
    }

    public final void showDiscardDialog() {
        DialogHelper2 dialogUtil = new DialogHelper2();
        dialogUtil.showConfirm(this, new ConfirmDialog.Callback2() {
            @Override
            public void onPositive(Dialog dialog) {
                MediaLog.logDebug(TAG, "finish : confirm discard changes");
                TransitionEffectGroup data = new TransitionEffectGroup(effectList, false);
                EventBus.getDefault().post(data);
                finish();
            }

            @Override
            public void onNegative(Dialog dialog) {
                // Cancelling leaves the page and its edits as they are.
                MediaLog.logDebug(TAG, "cancel discard changes");
            }
        });
    }

    /**
     * Compares the lists in order, first by size and then element by element through
     * SSZTransitionEffectData.equals, so a reordering also counts as a change.
     */
    public final boolean hasChanges() {
        if (effectList.size() != originalEffectList.size()) return true;
        for (int i = 0; i < effectList.size(); i++) {
            if (!effectList.get(i).equals(originalEffectList.get(i))) return true;
        }
        return false;
    }

    public final void applyTrimParams() {
        // Reads trimParams directly, so it relies on initData having set it. Thumbnails are taken
        // from the entity's video path over the chosen time range.
        voiceoverFrameView.setTrimParams(trimParams);
        voiceoverFrameView.setRangeTime(trimParams.getChooseLeftTime(), trimParams.getChooseRightTime());
        voiceoverFrameView.startThumbnailShoot(Uri.parse(editEntity.getPath()),
                trimParams.getWidth(), trimParams.getHeight(), trimParams.getChooseLeftTime(), trimParams.getChooseRightTime());
    }

    public final void initData() {
        Bundle bundle = getIntent().getExtras();
        // A missing bundle or entity closes the page.
        if (bundle == null) {
            MediaLog.logDebug(TAG, "finish : bundle = null");
            finish();
            return;
        }
        editEntity = (MediaEditBottomBarEntity) bundle.getSerializable(EXTRA_MEDIA_ENTITY);
        int effectMagicType = bundle.getInt(EXTRA_MCTYPE, 0);
        if (editEntity == null) {
            MediaLog.logDebug(TAG, "finish : mMediaEditBottomBarEntity = null");
            finish();
            return;
        }

        // Without stored trim parameters, new ones are created over the full normalized range 0–1,
        // attached to the trimmer entity when there is one, and then filled in from the video
        // path.
        SSZTrimmerEntity trimmerEntity = editEntity.getTrimmerEntity();
        TrimVideoParams trimParams = trimmerEntity != null ? trimmerEntity.getTrimVideoParams() : null;
        if (trimParams == null) {
            trimParams = new TrimVideoParams();
            if (trimmerEntity != null) {
                trimmerEntity.setTrimVideoParams(trimParams);
            }
            trimParams.setVideoPath(editEntity.getPath());
            trimParams.setNormalizedMinValue(0);
            trimParams.setNormalizedMaxValue(1);
        }
        TrimParamsUtils.initTrimParamsWithPath(trimParams, editEntity.getPath());

        // An empty or inverted selection, where left is at or after right, closes the page. This
        // keeps the highlight division in updateHighlightMasks off a zero span.
        if (trimParams.getChooseLeftTime() >= trimParams.getChooseRightTime()) {
            MediaLog.logDebug(TAG, "finish : trimVideoParams.getChooseLeftTime(): " + trimParams.getChooseLeftTime());
            MediaLog.logDebug(TAG, "finish : trimVideoParams.getChooseRightTime():" + trimParams.getChooseRightTime());
            finish();
            return;
        }
        // The maximum trim time is the selected span; for example, a 1000–5000 selection gives
        // 4000.
        trimParams.setTrimMaxTime(trimParams.getChooseRightTime() - trimParams.getChooseLeftTime());
        effectList = editEntity.getTransitionEffectList();

        prePage = bundle.getString(EXTRA_PRE_PAGE, "");
        effectsView.loadEffects(editEntity.getJobId(), prePage, effectMagicType, editEntity.calculateAndGetVideoWidth(), editEntity.calculateAndGetVideoHeight());
        // The field is assigned only after validation, so a page that finishes early keeps
        // trimParams null.
        this.trimParams = trimParams;

        ArrayList<SSZTransitionEffectData> transitionEffectList = editEntity.getTransitionEffectList();
        String entrancePer = TransitionEffectUtils.joinEffectIds(transitionEffectList, this.trimParams);
        // Entry report: "1" if the entity arrived with effects and "0" otherwise, plus their
        // joined ids.
        EventReporter.getInstance().reportMusic(MediaConfigUtil.getBusinessId4(editEntity.getJobId()), getPageExtra(), prePage, editEntity.getJobId(), transitionEffectList == null || transitionEffectList.size() == 0 ? "0" : "1", entrancePer);

        effectList = editEntity.getTransitionEffectList();
        ArrayList<SSZTransitionEffectData> tempList = editEntity.getTransitionEffectList();
        // Builds the baseline by passing each loaded effect through the copy constructor.
        for (SSZTransitionEffectData effectData : tempList) {
            originalEffectList.add(new SSZTransitionEffectData(effectData));
        }
    }

    public final void initView() {
        topView = findViewById(R.id.top_control_view);
        voiceoverFrameView = findViewById(R.id.voiceover_frame_view);
        placeholderView = findViewById(R.id.view_bottom_bar);
        effectsView = findViewById(R.id.effects_view);
        undoButton = findViewById(R.id.btn_undo);
        effectsView.setTransitionEffectsListener(new SSZTransitionEffectsView.TransitionEffectsListener() {
            @Override
            public void onEffectSelected(SSZTransitionEffectEntity entity, int mcType) {

                // A selection with no entity or no model is ignored.
                if (entity == null || entity.getTransitionEffectModel() == null) {
                    MediaLog.logDebug(TAG, "select effect fail!   entity = null or TransitionEffectModel = null ");
                    return;
                }
                MediaLog.logDebug(TAG, "select effect");
                effectMagicType = mcType;
                addEffect(entity);
            }
        });

        ((TextView) findViewById(R.id.tv_transition_effect_title)).setText(ResourceUtils.getString(R.string.media_sdk_transition_effects_hint));
    }

    public final void addEffect(SSZTransitionEffectEntity entity) {
        // The new effect starts at the current position. Its end is that position plus the model's
        // effect time, capped at getRightRange, or at 0 when trimParams is null. For example, at
        // 2000 with an effect time of 1500 and a right range of 3000, the end is 3000.
        long currentPos = player.getCurrentPosition();

        if (isPositionBlocked(currentPos + SEEK_INTERVAL_MS)) {
            return;
        }
        long endTime = currentPos + entity.getTransitionEffectModel().getEffectTime();
        long finalEndTime = Math.min(endTime, trimParams != null ? trimParams.getRightRange() : 0);
        SSZTransitionEffectData effect = new SSZTransitionEffectData(entity, currentPos, finalEndTime);
        MediaLog.logDebug(TAG, "SSZTransitionEffectData : " + effect.toString());
        effectList.add(effect);
        updateUndoVisibility();
        updateMask();
        // The snapshot is refreshed only for an effect placed exactly at the trim start, which is
        // the snapshot time.
        if (currentPos == getTrimStart()) {
            effectTimeline.takeSnapshot();
        }
        if (player.isPlaying()) {
            player.play();
        }
        if (editEntity != null) {
            long effectStart = currentPos;
            long effectEnd = finalEndTime;
            long effectiveDuration = -1;
            // Clip the effect to the trimmed range
            if (trimParams != null) {
                long trimStart = trimParams.getChooseLeftTime();
                long trimEnd = trimParams.getChooseRightTime();
                if (trimStart < trimEnd) {
                    if (finalEndTime > trimStart && currentPos < trimEnd) {
                        effectStart = Math.max(currentPos, trimStart);
                        effectEnd = Math.min(finalEndTime, trimEnd);
                        effectiveDuration = effectEnd - effectStart;
                    } else {
                        if (currentPos == trimEnd) {
                            effectEnd = trimEnd;
                        }
                        effectiveDuration = 0;
                    }
                }
            }
            MediaLog.logDebug(TAG, "effect startTime = " + currentPos + " & endTime" + finalEndTime);
            MediaLog.logDebug(TAG, "effect realStartTime = " + effectStart + " & realEndTIme" + effectEnd);

            if (effectiveDuration == -1) {
                effectiveDuration = finalEndTime - currentPos;
            }
            EventReporter.getInstance().reportAccount(MediaConfigUtil.getBusinessId4(editEntity.getJobId()), getPageExtra(), prePage, editEntity.getJobId(), entity.getTransitionEffectModel().getEffectId(), String.valueOf(currentPos), String.valueOf(entity.getTransitionEffectModel().getEffectTime()), String.valueOf(effectiveDuration));
            // Skips the "add" report when the effect just re-creates the original entry at the
            // same index, start and effect id. For example, with two saved effects, undoing the
            // second and re-adding it at the same spot matches originalEffectList[1] and is not
            // reported.
            boolean needAddDownloadEvent = true;
            int lastIndex = effectList.size() - 1;
            if (lastIndex >= 0 && lastIndex < originalEffectList.size()) {
                SSZTransitionEffectData lastEffect = originalEffectList.get(lastIndex);
                if (lastEffect != null
                        && lastEffect.getStartMillTime() == currentPos
                        && lastEffect.getEffectEntity() != null
                        && lastEffect.getEffectEntity().getTransitionEffectModel() != null
                        && lastEffect.getEffectEntity().getEffectId() != null
                        && lastEffect.getEffectEntity().getEffectId().equals(entity.getEffectId())) {
                    needAddDownloadEvent = false;
                }
            }
            if (needAddDownloadEvent) {
                EventReporter.getInstance().reportDownload(MediaConfigUtil.getBusinessIdAsInt(editEntity.getJobId()),
                        getPageExtra(),
                        prePage,
                        editEntity.getJobId(),
                        entity.getTransitionEffectModel().getEffectId(),
                        (int) effectStart,
                        "add",
                        (int) effectEnd,
                        effectMagicType);
            }
        }
    }

    public final void updateMask() {
        MediaLog.logDebug(TAG, "updateMask");
        // Any edit switches to stop-at-end mode. The highlights and the player's effect chain are
        // then rebuilt from the same overlap-resolved list.
        needStopAtEnd = true;
        if (voiceoverFrameView != null) {
            ArrayList<SSZTransitionEffectData> mainList = updateHighlightMasks();
            player.setEffectChain(TransitionEffectUtils.buildEffectConfig(mainList, editEntity, highlightHelper));
        } else {
            MediaLog.logDebug(TAG, "mEffectFrameView = null ");
        }
    }

    public final void updateUndoVisibility() {
        if (effectList.size() > 0) {
            undoButton.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the button keeps its place in the layout.
            undoButton.setVisibility(View.INVISIBLE);
        }
        MediaLog.logDebug(TAG, "undo btn visibility = " + undoButton.getVisibility());
    }
}
