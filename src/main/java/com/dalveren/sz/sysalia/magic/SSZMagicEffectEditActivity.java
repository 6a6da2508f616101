/*
 * Shows a screen where the user picks a magic effect for one media item, previews it on a video
 * player and hands the choice back to the calling activity. onCreate reads the bottom-bar and
 * trimmer entities from the intent, finds the top bar and selection view, and builds the player
 * with a container of cover image, controls, progress and snapshot layers. It then wires the
 * callbacks and loads the clip and starting effect chain. Each selection callback replaces
 * magicEntity, clears the snapshot, seeks to the trim start and swaps the player's effect chain.
 * Confirming returns magicEntity with RESULT_OK, closing finishes with RESULT_CANCELED only after
 * a confirm dialog, and most actions send tracking events keyed by jobId and a 1-based resource
 * index.
 */
package com.dalveren.sz.sysalia.magic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.trim.MediaTrimTopView;
import com.dalveren.sz.sysalia.ui.activity.BaseActivity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;

import res.R;

import app.ids3.MediaEditEffectBuilder;
import app.ids3.PlayerTagUtils;
import app.ids3.RegionAdapter;
import app.ids3.MediaConfigUtil;

import events.EffectSavedEvent;

import app.magic3.MagicEffectCallbacksKt;
import app.magic3.MagicApplier;

import app.media.tracking.Tracker;
import app.media.tracking.MediaTracker;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.EventReporter;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonObject;

import app.pageedit.EditPageDataCache;
import app.sysalia.convert.MultDataConverter;

import notch.NotchProperty;
import notch.NotchCallback;

import dialog.ConfirmDialog;
import dialog.DialogHelper2;

import player.container.PlayerContainer;
import player.view.ImageSourceView;
import player.view.ControlImageView;

import progress.ProgressTracker;
import snapshot.SnapshotComponent;

import app.log3.MediaLog;

import display.MediaEventBus;

import org.greenrobot.eventbus.EventBus;

import textutil.ResourceUtils;

/**
 * Implements NotchCallback so onNotchInfo can push the top bar below the cutout area.
 */
public class SSZMagicEffectEditActivity extends BaseActivity implements NotchCallback {

    private static final String TAG = "MagicEffectEditActivity";

    public MediaTrimTopView topView;
    public MagicEffectSelectView selectView;

    public MediaEditBottomBarEntity bottomBarEntity;
    public SSZTrimmerEntity trimmerEntity;
    public SSZMediaMagicEffectEntity magicEntity;
    public SSZBusinessVideoPlayer videoPlayer;
    public SnapshotComponent magicEditor;
    public Tracker magicService;

    /**
     * Starts as "" so tracking calls, getPageName and the render-size lookup still get a non-null
     * key when the intent carries no bottom-bar entity.
     */
    public String jobId = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MediaLog.logDebug(TAG, "onCreate");
        setContentView(R.layout.media_sdk_ssz_activity_magic_edit);
        // Must be assigned before initData, which sends the view event through this client.
        magicService = MediaTracker.getTrackingClient();
        // initData runs before initPlayer and bindPlayerData because both read jobId,
        // bottomBarEntity and trimmerEntity. initView must precede initListener, which
        // dereferences topView and selectView.
        initData();
        initView();
        initPlayer();
        initListener();
        // Registered here, but onWindowFocusChanged unregisters on every focus gain, so this
        // registration lasts only until the window first gains focus.
        MediaEventBus.getInstance().register(this, this);
        bindPlayerData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        if (hasFocus) {
            MediaEventBus.getInstance().unregister(this, this);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    public final void initData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // A missing key leaves the field null. Every later use of either entity is
            // null-checked or falls back to a default.
            bottomBarEntity = (MediaEditBottomBarEntity) extras.get("magic_entity");
            trimmerEntity = (SSZTrimmerEntity) extras.getSerializable("trimmer_entity");
            if (bottomBarEntity != null) {
                magicEntity = bottomBarEntity.getMagicEffectEntity();
                jobId = bottomBarEntity.getJobId();
            }
        }
        // With no extras this reports jobId "" and resource index 1.
        magicService.trackMagicViewEvent(jobId, true, getResourceIndex());
    }

    public final void initView() {
        topView = findViewById(R.id.magic_edit_top_view);
        selectView = findViewById(R.id.magic_edit_select_view);
    }

    public final String getMagicUuid(){
        // Falls back to "" so report params always carry a string magic_id, even after the effect
        // is cleared.
        return magicEntity == null ? "": magicEntity.getUuid();
    }

    /**
     * For uuid "abc" this produces [{"params":{"magic_id":"abc"}}]. Without an effect it produces
     * [{"params":{"magic_id":""}}].
     */
    public final JsonArray buildReportParams() {
        JsonObject streamData = new JsonObject();
        JsonObject streamDataParams = new JsonObject();
        streamDataParams.addProperty("magic_id", getMagicUuid());
        streamData.add("params", streamDataParams);
        JsonArray processMedia = new JsonArray();
        processMedia.add(streamData);
        return processMedia;
    }

    public final void initListener() {
        topView.getTvTitle().setText(ResourceUtils.getString(R.string.str_media_editpage_effect_title));
        topView.getTvTitle().setVisibility(View.VISIBLE);
        topView.toggleTextOrDone(false);
        // The next button saves and returns the result. Close goes through the same path as back,
        // which asks before leaving.
        topView.setMediaTopViewCallback(new MediaTrimTopView.Callback() {
            @Override
            public void onNext() {
                handleConfirmClick();
            }

            @Override
            public void close() {
                handleCloseClick();
            }
        });

        selectView.setMagicEffectSelectCallback(new MagicEffectSelectView.MagicEffectSelectCallback() {
            @Override
            public boolean isMagicSelectable(SSZMediaMagicEffectEntity entity) {
                // Here `this` is the anonymous callback, not the activity, so the helper receives
                // the callback instance.
                if (MagicEffectCallbacksKt.shouldIntercept(this, entity)) {
                    return true;
                }
                return false;
            }

            @Override
            public boolean canSelectMagic(SSZMediaMagicEffectEntity entity, int index) {
                return MagicEffectCallbacksKt.shouldInterceptAt(this, entity, index);
            }

            @Override
            public void toggleMagicPanel(boolean isShow) {
                MagicEffectCallbacksKt.onPanelToggled(this, isShow);
            }
            @Override
            public void showCenterToast(String msgRes, boolean isError) {
                MagicEffectCallbacksKt.onEffectChanged(this, msgRes, isError);
            }


            @Override
            public void clearAppliedMagic() {
                MediaLog.logInfo(TAG, "Magic clearAppliedMagic");
                // Nulling magicEntity means a later confirm returns a null "magic_entity" and
                // reports an empty uuid.
                magicEntity = null;
                magicEditor.clearSnapshot();
                if (trimmerEntity != null) {
                    videoPlayer.seekTo(trimmerEntity.getVideoStartTime());
                }
                // Mode 0 with an empty path is the same fallback that applyMagic uses for a null
                // entity. Playback restarts from the trim start, or from the current position when
                // there is no trimmer.
                videoPlayer.setEffectChain(MagicApplier.getRenderableMagic(0, ""));
                videoPlayer.start();
            }

            @Override
            public void applyMagic(SSZMediaMagicEffectEntity magicEffectEntity, boolean isText, boolean autoApply) {
                // -1 only feeds the log line below when no entity is given.
                int magicType = magicEffectEntity != null ? magicEffectEntity.getMagicMode() : -1;
                MediaLog.logInfo(TAG, "Magic applyMagic: magicType:" + magicType + ", magicPath:" + (magicEffectEntity == null ? "null magicEntity" : magicEffectEntity.getMagicPath()));
                magicEntity = magicEffectEntity;
                // The snapshot is cleared before the new effect chain is set so the snapshot layer
                // does not keep a frame rendered with the old effect.
                magicEditor.clearSnapshot();
                if (trimmerEntity != null) {
                    videoPlayer.seekTo(trimmerEntity.getVideoStartTime());
                }
                videoPlayer.setEffectChain(magicEntity != null
                        ? MagicApplier.getRenderableMagic(magicEntity.getMagicMode(), magicEntity.getMagicPath())
                        : MagicApplier.getRenderableMagic(0, ""));
                if (magicEffectEntity != null) {
                    // The apply action is tracked only for a non-null entity. A null entity
                    // behaves like clearAppliedMagic, but without its log line.
                    magicService.trackMagicApplyAction(jobId, magicEffectEntity.getUuid(), magicEffectEntity.getTabName(), magicEffectEntity.getLocation(), getResourceIndex());
                }
                videoPlayer.start();
            }

            @Override
            public void onMagicWithMusic(SSZMediaMagicEffectEntity entity) {

            }

            @Override
            public void onMagicClick(SSZMediaMagicEffectEntity entity) {

            }

            @Override
            public void onMagicDeselected(SSZMediaMagicEffectEntity entity) {
                MagicEffectCallbacksKt.onEffectClick(this, entity);
            }
        });
    }

    public final void handleCloseClick() {
        MediaLog.logDebug(TAG, "handleCloseClick");
        // The returned flag is ignored. The call tracks the close and shows the exit confirm
        // dialog.
        shouldInterceptBack();
    }

    public final void handleConfirmClick() {
        MediaLog.logDebug(TAG, "handleConfirmClick");
        // Reporting runs before finish while selectView still holds the change state it reads.
        reportMagicConfirm();

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // The value may be null when the user cleared the effect. The caller reads it back under
        // the same "magic_entity" key.
        bundle.putParcelable("magic_entity", magicEntity);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
        // finish() only schedules teardown, so this event is still posted during this call, after
        // the result is set.
        EventBus.getDefault().post(new EffectSavedEvent());
    }

    // 1-based position of the edited resource; 1 when there is no entity
    public final int getResourceIndex() {
        if (bottomBarEntity != null) {
            return 1 + bottomBarEntity.getPosition();
        }
        return 1;
    }

    public final void initPlayer() {
        videoPlayer = new SSZBusinessVideoPlayer(this, PlayerTagUtils.getPlayerTagFromIntent(getIntent()));
        videoPlayer.bindLifecycle(getLifecycle());
        videoPlayer.setContainer((FrameLayout)findViewById(R.id.magic_edit_player_container));
        videoPlayer.setLooping(false);
        // The cached array must hold at least two entries. The first two become the player size.
        int[] renderSize = EditPageDataCache.getInstance().getRenderSize(jobId);
        videoPlayer.setSize(renderSize[0], renderSize[1]);

        // Layers are added in this order: cover image, controls, progress tracker and snapshot
        // component.
        PlayerContainer playerContainer = new PlayerContainer(this);
        final ImageSourceView imageSourceView = new ImageSourceView(this);
        // Without a bottom-bar entity the cover is loaded from an empty path.
        imageSourceView.setImageFromPath(bottomBarEntity != null ? bottomBarEntity.getCoverPath() : "");
        playerContainer.addPlayer(imageSourceView);
        playerContainer.addPlayer(new ControlImageView(this));
        // Receives null trim parameters when no trimmer entity was passed.
        playerContainer.addPlayer(new ProgressTracker(trimmerEntity == null ? null : trimmerEntity.getTrimVideoParams()));
        // Kept in a field so every selection callback can clear its snapshot when the effect
        // changes.
        magicEditor = new SnapshotComponent(TAG);
        playerContainer.addPlayer(magicEditor);
        if (bottomBarEntity != null) {
            magicEditor.setModelKey(MultDataConverter.INSTANCE.buildModelKey(bottomBarEntity));
            // The snapshot time comes from getTrimStartTime, which is 0 when there is no trimmer
            // entity.
            magicEditor.setSnapshotTime(getTrimStartTime());
        }

        videoPlayer.setPlayerView(playerContainer);
        MediaEditEffectBuilder.applyToPlayer(videoPlayer, bottomBarEntity);
    }

    @Override
    public String getPageName() {
        // Equals jobId, so it is "" when the intent had no bottom-bar entity.
        return jobId;
    }

    @Override
    public String getPageExtra() {
        return "magic_select_page";
    }

    @Override
    public boolean onExitRequested(boolean needCallback) {
        MediaLog.logDebug(TAG, "doReleaseResource: isPausedReleased = " + needCallback);

        // Releases the selection view and reports the exit as handled by returning true.
        selectView.release();
        return true;
    }

    @Override
    public boolean shouldInterceptBack() {
        magicService.trackEditMagicClose(jobId, getResourceIndex());
        // The business id is parsed to an int here, while reportSearch and reportRecordSession
        // receive it as a string.
        EventReporter.getInstance().reportSticker(MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(jobId)), "magic_select_page", MediaPageHelper.getPrePageTag(jobId, preSubPageName),
                jobId);
        confirmExit();
        return true;
    }

    public final void reportMagicConfirm() {
        String curId = magicEntity != null ? magicEntity.getUuid() : "";
        magicService.trackMagicSaveClick(jobId, getResourceIndex());
        MediaTracker.getTrackingClient().trackMagicEffectEditAction(jobId, curId, getResourceIndex());

        boolean isChange = selectView.hasMagicChanged();
        String actionType = selectView.getMagicInfoActionType();
        MediaLog.logDebug(TAG, " magicConfirmReport: magic change : " + isChange + " actionType: " + actionType);

        // The search report is sent only when the selection view reports a change. magicId and
        // tabName fall back to "" when it holds no edited effect.
        if (isChange) {
            SSZMediaMagicEffectEntity editMagicInfo = selectView.getEditSelectMagic();
            String magicId = editMagicInfo == null ? "" : editMagicInfo.getUuid();

            String tabName = editMagicInfo != null ? editMagicInfo.getTabName() : "";
            EventReporter.getInstance().reportSearch(MediaConfigUtil.getBusinessId4(jobId), "magic_select_page", MediaPageHelper.getPrePageTag(jobId, preSubPageName),
                    jobId, magicId, tabName, -1, actionType);
        }
    }

    public void confirmExit() {
        // The give-up impression is tracked before the dialog opens, using the current effect uuid
        // in its params.
        magicService.trackGiveUpMagicImpression(jobId, "save_local", buildReportParams(), getResourceIndex());
        DialogHelper2 dialogHelper = new DialogHelper2();

        dialogHelper.showConfirm(this, new ConfirmDialog.Callback2() {
            @Override
            public void onPositive(Dialog dialog) {
                MediaLog.logDebug(TAG, "confirm to cancel");
                EventReporter.getInstance().reportRecordSession(MediaConfigUtil.getBusinessId4(jobId), "magic_select_page", MediaPageHelper.getPrePageTag(jobId, preSubPageName),
                        jobId, "save_local", buildReportParams(), getResourceIndex());
                // Finishes with RESULT_CANCELED and no data intent, so the effect chosen on this
                // screen is not returned.
                SSZMagicEffectEditActivity.this.setResult(RESULT_CANCELED);
                SSZMagicEffectEditActivity.this.finish();
            }

            @Override
            public void onNegative(Dialog dialog) {
                MediaLog.logDebug(TAG, "EditMagic GiveUp Edit PopupClick Cancel");
                // Only tracks the click. The activity stays open with its current effect.
                magicService.trackMagicGiveUpCancelClick(jobId, getResourceIndex());
            }
        });
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return false;
    }

    @Override
    public void onNotchInfo(NotchProperty notchProperty) {
        MediaLog.logDebug(TAG, "onNotchPropertyCallback");
        AdaptRegion region = RegionAdapter.computeRegionHidingBar(this, notchProperty);
        // The cast requires topView's parent to be a LinearLayout. The top margin comes from the
        // region computed from the notch and bar sizes.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topView.getLayoutParams();
        layoutParams.topMargin = region.getMarginTop();
        topView.setLayoutParams(layoutParams);
    }

    public final void bindPlayerData() {
        // The selection view is bound even without a bottom-bar entity. In that case the player
        // gets no media item or effect chain here.
        bindSelectView();
        if (bottomBarEntity != null) {
            videoPlayer.setMediaItem(MediaEditEffectBuilder.buildVideoClip(bottomBarEntity));
            videoPlayer.setEffectChain(MediaEditEffectBuilder.buildEffectChain(bottomBarEntity, true, false));
        }
    }

    public final void bindSelectView() {
        selectView.setJobId(jobId);
        selectView.setResourceIndexNumber(getResourceIndex());
        if (magicEntity != null) {
            // The current effect is preselected only when the incoming entity already had one.
            selectView.setCurrentMagic(magicEntity);
        }
        selectView.setMagicTypeWithIndex(1,  -1, getResourceIndex());
    }

    public final long getTrimStartTime() {
        // 0 when no trimmer entity was passed, which sets the snapshot time to the start of the
        // clip.
        return trimmerEntity == null ? 0 : trimmerEntity.getVideoStartTime();
    }
}
