/*
 * Hosts the sticker-duration editor: a frame strip with a range seek bar, a video player and a
 * layer of stickers laid over the video. Strip gestures and player progress both lead to
 * updateStickerVisibility, which shows each sticker, its selection mask and its GIF frame for the
 * current position. Callers set things up in order: setVideoParams, setJobId,
 * setMediaEditBottomBarEntity, setCurrentStickerVm and setSSZMediaStickerDurationParams, then
 * attachPlayer and updateUiFirstTime. Range edits are written into the selected sticker's
 * TrimVideoParams by saveTrimParams, and the sticker helper gets each sticker's start and end
 * time.
 */
package com.dalveren.sz.sysalia.ui.view.edit.duration;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;

import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm;
import com.dalveren.sz.sysalia.trim.MediaTrimTopView;
import com.dalveren.sz.sysalia.trim.RangeSeekBarView;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.trim.trimframeview.MediaTrimFrameView;
import com.dalveren.sz.sysalia.trim.view.TrimVideoViewCropLayout;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.edit.MediaPickLayerMsg;
import com.dalveren.sz.sysalia.ui.view.edit.gif.GifStickerVm;
import com.dalveren.sz.sysalia.ui.view.edit.gif.SSZMediaGifImageView;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;

import res.R;

import app.ids3.MediaEditEffectBuilder;
import app.ids3.MediaPathUtil;
import app.ids3.PlayerTagUtils;

import app.files.IoUtils;

import app.log3.MediaLog;

import app.pageedit.EditPageDataCache;

import app.sticker.gif.GifStickerType;

import app.ui2.ViewGestureUtils;

import app.video3.ThumbnailExtractor;

import player.container.PlayerContainer;

import player.events.PlayerEventDispatcher;
import player.events.PlayerEventListener;

import player.view.ImageSourceView;
import player.view.ViewPlayController;

import renderinfo.RenderInfo;

import sticker.panel.StickerSelectView;

import sticker.player.CrossPlatformStickerHelper;

import text.sticker.TextStickerFactory;

import video.events.ExtendedPlayEventListener;
import video.events.PlayEventDispatcher;

import sticker.StickerItemCallback;

import threading.TaskExecutor2;

import resutil.ResourceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Editing screen for one sticker's on-screen time: a frame strip picks the range, a player
 * previews it, and stickers are shown only while the play position lies inside their own range.
 * Each entry in stickerDurationParams pairs a sticker with the TrimVideoParams that hold its range;
 * trimParams always points at the entry of currentStickerVm, so edits to it write straight into
 * that entry.
 */
public class SSZStickerDurationView extends LinearLayout implements StickerItemCallback {
    /**
     * Log tag used by every MediaLog call in this view.
     */
    private static final String TAG = "StickerDurationView";

    public View rootView;
    public MediaTrimTopView topView;
    public MediaTrimFrameView frameView;
    public RelativeLayout sourceView;
    public RelativeLayout stickerContainer;
    public TrimVideoViewCropLayout cropLayout;
    public StickerSelectView selectMaskView;

    /**
     * Params the strip edits. Once a sticker is selected they are that sticker's own entry, so
     * saveTrimParams writes into its range.
     */
    public TrimVideoParams trimParams;
    /**
     * Ratio of the laid-out sticker container width to the source container width, set by
     * updateContainerLayout. initStickerVms multiplies sticker scales by it.
     */
    public float stickerScale = 1.0f;
    public MediaTrimViewAction trimViewAction;
    public MediaTrimViewListener trimViewListener;
    public SSZBusinessVideoPlayer player;
    /**
     * Set while the strip scrolls if the player was playing, and read when scrolling stops to
     * restart playback. It starts true.
     */
    public boolean autoResumeVideoPlay = true;
    /**
     * Set by any selection switch, edit or MIN/MAX thumb drag. Read through hasStickersChanged.
     */
    public boolean stickersChanged;
    public StickerVm currentStickerVm;
    /**
     * One entry per sticker on screen. Visibility, range lookup and selection all walk this list
     * in order.
     */
    public List<SSZMediaStickerDurationParam> stickerDurationParams;
    public Uri videoUri;
    /**
     * Whole-source params. The looping bounds, thumb loading and the GIF frame base for stickers
     * that are not selected all come from these, not from trimParams.
     */
    public TrimVideoParams sourceTrimParams;
    /**
     * Stickers touched in this session in the order they were last touched, with no duplicates.
     * The list is returned live by getHasChangedStickers.
     */
    public List<StickerVm> changedStickers = new ArrayList<>();
    public DurationStickerPanel stickerManager;
    /**
     * Receives each sticker with its time range, and the player from attachPlayer.
     */
    public CrossPlatformStickerHelper stickerEditor;
    public MediaEditBottomBarEntity bottomBarEntity;
    /**
     * Keys the render size lookup in initPlayer and the tmp folder used for mask files, so set it
     * before attachPlayer.
     */
    public String jobId = "";
    /**
     * Set by onDestroy so posted frame loading is skipped.
     */
    public boolean destroyed;
    /**
     * Single-thread executor, so mask renders run one at a time in the order stickers were
     * removed. onDestroy shuts it down.
     */
    public ExecutorService maskExecutor;
    /**
     * Captured in onPause and read in onResume to decide whether the seek bar state is restored.
     */
    public boolean wasPlayingBeforePause;

    /**
     * Called by the top view buttons, after the strip state has been saved into trimParams.
     */
    public interface MediaTrimViewListener {
        void onClose();

        void onSave();
    }

    /**
     * Host callbacks for play, pause and range changes. Every time passed is a millisecond long
     * cast to int.
     */
    public interface MediaTrimViewAction {
        void onEditPaused();

        void onEditResumed();

        void onTrimRangeChanged(int leftTime, int rightTime, int playTime);

        void onPlayStateChanged(int newState);

        void onThumbTouched(RangeSeekBarView.Thumb thumb);
    }

    /**
     * Delegates with a default style of 0.
     */
    public SSZStickerDurationView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: listeners and the sticker helper use views and the panel made in the
     * earlier steps.
     */
    public SSZStickerDurationView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflates the layout and finds the views that every later step uses.
        initViews();
        // Builds the sticker panel. The helper on the next lines wraps it, so it must exist first.
        initStickerManager();
        // Hooks the top view and frame strip callbacks, which need topView and frameView from
        // initViews.
        setUpListeners();
        stickerEditor = new CrossPlatformStickerHelper(stickerManager);
        maskExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * Inflates into this view with attachToRoot true, so rootView is this layout. The mask view is
     * added after stickerContainer is found, because it is placed inside it.
     */
    public final void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.media_view_sticker_trim, this, true);
        topView = rootView.findViewById(R.id.mt_top_view);
        frameView = rootView.findViewById(R.id.mt_frame_view);
        sourceView = rootView.findViewById(R.id.rl_source_view);
        stickerContainer = rootView.findViewById(R.id.rl_sticker_container);
        cropLayout = rootView.findViewById(R.id.fl_video_crop);
        addSelectMaskView();
        // Asks for gesture exclusion on the thumb view through ViewGestureUtils.
        ViewGestureUtils.postGestureExclusion(frameView.getThumbView(), false);
        showBrButton();
    }

    /**
     * Called when the panel reports a sticker as selected.
     */
    @Override
    public void onStickerSelected(StickerVm stickerVm) {
        MediaLog.logDebug(TAG, "add Sticker");

        // The mask is shown only for the sticker that is already current and whose view is already
        // selected. Other stickers are selected through onStickerFlipped.
        if (stickerVm.equals(currentStickerVm) && stickerVm.getStickerView() != null && stickerVm.getStickerView().isSelected()) {
            selectMaskView.show(stickerVm);
        }

        // GIF stickers are stopped after a 20 ms delay on their own view, so the GIF is not left
        // animating in the duration editor.
        if (StickerType.Gif.code == stickerVm.getType() && stickerVm.getStickerView() != null) {
            final SSZMediaGifImageView gifView = getGifView(stickerVm);
            gifView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    gifView.stop();
                }
            }, 20);
        }

        // Text stickers go straight to the helper with their stored range. Image and GIF stickers
        // reach it later through saveStickerMask and addStickerWithMask.
        if (stickerVm instanceof TextEditInfo) {
            long[] trimRange = getStickerDurationRange(stickerVm);
            stickerEditor.addTextSticker((TextEditInfo)stickerVm, trimRange[0], trimRange[1]);
        }
    }

    /**
     * Finds the GIF image view inside the sticker's own view, so the sticker view must be
     * non-null.
     */
    public final SSZMediaGifImageView getGifView(StickerVm stickerVm) {
        return stickerVm.getStickerView().findViewById(R.id.gif_sticker_image);
    }

    /**
     * Only drags act here: a drag on a sticker selects it first, then the helper learns that a
     * gesture is active. A non-drag call does nothing.
     */
    @Override
    public void onStickerMoved(boolean drag, StickerVm stickerVm) {
        if (drag && stickerVm != null) {
            onStickerFlipped(stickerVm);
        }

        if (drag) {
            stickerEditor.onGestureStateChanged(drag, stickerVm);
        }
    }

    /**
     * Makes a sticker current. It saves the old sticker's strip state, points trimParams at the
     * new sticker's entry, moves the strip and player to its start, and leaves playback paused.
     */
    @Override
    public void onStickerFlipped(StickerVm stickerVm) {
        if (stickerVm == null) {
            MediaLog.logDebug(TAG, "click Sticker null");
            return;
        }
        MediaLog.logDebug(TAG, "click sticker " + stickerVm);
        // Nothing to do if the sticker is already current, selected and masked.
        if (stickerVm == currentStickerVm && currentStickerVm.getStickerView().isSelected()
            && selectMaskView.getVisibility() == View.VISIBLE) {
            return;
        }
        // Remove then add moves the sticker to the end of changedStickers, so it appears once.
        if (changedStickers.contains(stickerVm)) {
            changedStickers.remove(stickerVm);
        }
        changedStickers.add(stickerVm);
        if (currentStickerVm != stickerVm) {
            stickersChanged = true;
            currentStickerVm.getStickerView().setSelected(false);

            // The strip holds the old sticker's range, so it is saved back only while paused.
            // While playing, onControlClick has already saved it.
            if (player.isPauseHandled()) {
                saveTrimParams();
            }

            currentStickerVm = stickerVm;

            // Entries are matched with equals. An entry without params gets a clone of the source
            // params, stored back so later selections reuse and edit the same object.
            if (stickerDurationParams != null) {
                try {
                    for (SSZMediaStickerDurationParam stickerDurationParam : stickerDurationParams) {
                        if (currentStickerVm.equals(stickerDurationParam.getStickerVm())) {
                            if (stickerDurationParam.getTrimVideoParams() != null) {
                                trimParams = stickerDurationParam.getTrimVideoParams();
                            } else {
                                trimParams = sourceTrimParams.clone();
                                stickerDurationParam.setTrimVideoParams(trimParams);
                            }
                            break;
                        }
                    }
                } catch (CloneNotSupportedException e) {
                    MediaLog.logDebug(TAG, "onClickSticker : CloneNotSupportedException " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        stickerVm.getStickerView().setSelected(true);
        selectMaskView.show(stickerVm);
        // Loads the new sticker's normalized range and times into the strip.
        frameView.applyNormalizedParams(trimParams);
        frameView.updateTimeFromParams(trimParams, false);
        MediaLog.logDebug(TAG, "onClickSticker mRenriNoVideoParams" + trimParams.toString());

        // Puts a selected GIF back on its first frame and holds it still.
        if (StickerType.Gif.code == stickerVm.getType()) {
            SSZMediaGifImageView gifImageView = getGifView(stickerVm);
            gifImageView.seekToFrameOne();
            gifImageView.stop();
        }

        // Seeks to the sticker's start and reports left, right and play time, with the play time
        // equal to left.
        player.seekTo(trimParams.getChooseLeftTime());
        if (trimViewAction != null) {
            trimViewAction.onTrimRangeChanged(
                (int) trimParams.getChooseLeftTime(), (int) trimParams.getChooseRightTime(), (int) trimParams.getChooseLeftTime()
            );
        }
        // Trimming mode makes the visibility pass use this sticker's own stored range, not the
        // strip, for the current sticker.
        updateStickersAtTime((int) trimParams.getChooseLeftTime(), true);

        // Pauses if the player is still running, with the thumb drawn and the host told that
        // editing paused.
        if (!player.isPauseHandled()) {
            player.pause();
            frameView.setNeedDrawThumb(true);
            frameView.invalidateSeekBar();
            if (trimViewAction != null) {
                trimViewAction.onEditPaused();
            }
        }
    }

    /**
     * Records an edit to a sticker and refreshes its mask if the sticker is selected. Selection
     * and range are not touched.
     */
    @Override
    public void onStickerEdit(StickerVm stickerVm) {
        if (changedStickers.contains(stickerVm)) {
            changedStickers.remove(stickerVm);
        }
        changedStickers.add(stickerVm);
        stickersChanged = true;

        if (stickerVm.getStickerView() != null) {
            View stickerView = stickerVm.getStickerView();
            if (stickerView.isSelected()) {
                selectMaskView.show(stickerVm);
            }
            MediaLog.logDebug(TAG, " onStickerChanged view.isSelected():" + stickerView.isSelected() + " selectMaskView.getVisibility():" + selectMaskView.getVisibility());
        }
    }

    /**
     * The mask is rendered on maskExecutor, away from the caller's thread.
     */
    @Override
    public void onStickerRemoved(StickerVm sticker) {
        maskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveStickerMask(sticker);
            }
        });
    }

    // Renders the sticker view into a PNG mask file, then hands it to the sticker helper.
    public void saveStickerMask(final StickerVm sticker) {
        // Dropping the old cache before rebuilding makes the bitmap reflect the view as it is now.
        View v = sticker.getStickerView();
        v.setDrawingCacheEnabled(false);
        v.destroyDrawingCache();
        FileOutputStream fos = null;
        try {
            String tmpPath = MediaPathUtil.getTmpDirPath(v.getContext(), jobId);
            // The file name is a random UUID without dashes plus "_mask.png" in the job's tmp
            // folder, so masks from earlier removals are not overwritten.
            String filePath = new File(tmpPath, UUID.randomUUID().toString().replace("-", "") + "_mask.png").getPath();
            File file = new File(filePath);
            fos = new FileOutputStream(file, false);
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Bitmap bitmap = v.getDrawingCache();
            if (bitmap != null) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            }
            final String maskPath = filePath;
            // The path goes to addStickerWithMask through TaskExecutor2. This is reached only if
            // opening the file and writing did not throw.
            TaskExecutor2.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    addStickerWithMask(sticker, maskPath);
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
    }

    /**
     * Sends GIF and image stickers to the helper with their mask and range. Other sticker types
     * are ignored here.
     */
    public void addStickerWithMask(StickerVm sticker, String maskPath) {
        long[] trimRange = getStickerDurationRange(sticker);
        if (sticker instanceof GifStickerVm) {
            stickerEditor.addGifSticker((GifStickerVm)sticker, maskPath, trimRange[0], trimRange[1]);
        } else if (sticker instanceof ImageStickerVm) {
            stickerEditor.addImageSticker((ImageStickerVm)sticker, maskPath, trimRange[0], trimRange[1]);
        }
    }

    /**
     * Returns {start, end} from the sticker's stored left and right range, matched by reference.
     * Without a list, a match or params it returns 0 to 2147483647 (Integer.MAX_VALUE), which
     * leaves the sticker with no time limit.
     */
    public long[] getStickerDurationRange(StickerVm sticker) {
        long startTime = 0L;
        long endTime = 2147483647L;
        if (stickerDurationParams != null) {
            for (SSZMediaStickerDurationParam trimParam : stickerDurationParams) {
                if (trimParam.getStickerVm() == sticker && trimParam.getTrimVideoParams() != null) {
                    startTime = trimParam.getTrimVideoParams().getLeftRange();
                    endTime = trimParam.getTrimVideoParams().getRightRange();
                    break;
                }
            }
        }
        return new long[] { startTime, endTime };
    }

    /**
     * Sizes stickerContainer to the source aspect ratio inside sourceView, centered. It needs
     * sourceView measured, so it runs from a posted task. Example: a 1000 by 2000 sourceView, a
     * 500 by 500 container and left margin 0 give a ratio of 1.0 < 2.0, so the container is 1000
     * by 1000 with a top margin of 500 and stickerScale 2.0.
     */
    public void updateContainerLayout(MediaPickLayerMsg msg) {
        if (msg != null && msg.getContainerHeight() > 0 && msg.getContainerWidth() > 0) {
            int sourceMeasuredHeight = sourceView.getHeight();
            int sourceMeasuredWidth = sourceView.getWidth();
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) stickerContainer.getLayoutParams();
            float containerRatio = (float) msg.getContainerHeight() / msg.getContainerWidth();
            // The width fit is used only when the left margin is zero and sourceView is taller
            // than the container ratio. Any non-zero left margin forces the height fit.
            if (msg.getContainerLeftMargin() == 0 && sourceMeasuredHeight / (float) sourceMeasuredWidth > containerRatio) {
                // Fit to width, center vertically.
                layoutParams.width = sourceMeasuredWidth;
                layoutParams.height = (int) (sourceMeasuredWidth * containerRatio);
                layoutParams.leftMargin = 0;
                layoutParams.topMargin = (sourceMeasuredHeight - layoutParams.height) / 2;
            } else {
                // Fit to height, center horizontally.
                layoutParams.width = (int) (sourceMeasuredHeight / containerRatio);
                layoutParams.height = sourceMeasuredHeight;
                layoutParams.leftMargin = (sourceMeasuredWidth - layoutParams.width) / 2;
                layoutParams.topMargin = 0;
            }
            stickerContainer.setLayoutParams(layoutParams);
            sourceView.requestLayout();
            // Converts sticker coordinates and sizes from the source container into this view.
            stickerScale = (float) layoutParams.width / (float) msg.getContainerWidth();
            MediaLog.logDebug(TAG, "initStickerVms mRlStickerContainer.getMeasuredWidth(): " + stickerContainer.getMeasuredWidth()
                + " ,layoutParams.width:" + layoutParams.width);
            MediaLog.logDebug(TAG, "initStickerContainer mStickerScale=" + stickerScale);
        }
    }

    /**
     * Wires the top view buttons and the frame strip callbacks. Each strip callback feeds the
     * player, the host action or the sticker helper.
     */
    public final void setUpListeners() {
        MediaLog.logDebug(TAG, "setUpListener: set up listener");
        topView.setMediaTopViewCallback(new MediaTrimTopView.Callback() {
            @Override
            public void onNext() {
                // Save and close both write the strip into trimParams before telling the listener.
                // With no listener, nothing is saved.
                if (trimViewListener != null) {
                    MediaLog.logDebug(TAG, "click save btn");
                    saveTrimParams();
                    trimViewListener.onSave();
                }
            }

            @Override
            public void close() {
                if (trimViewListener != null) {
                    MediaLog.logDebug(TAG, "click close btn");
                    saveTrimParams();
                    trimViewListener.onClose();
                }
            }
        });

        frameView.setMediaFrameViewListener(new MediaTrimFrameView.MediaFrameViewListener() {
            @Override
            public void onRangeChanged(long leftValue, long rightValue) {

            }

            @Override
            public void onOriginPosChanged(int position) {

            }

            @Override
            public boolean interceptRangeChange(long leftValue, long rightValue, boolean check, boolean resetLeftVale, RangeSeekBarView.Thumb thumb) {
                // When the strip reports a check, it toasts the minimum length in whole seconds
                // (trimMinTime 3500 ms gives 3). The toast is skipped for the play-line thumb. The
                // change is always let through.
                if (check && trimParams != null) {
                    int durationMin = (int) (trimParams.getTrimMinTime() / 1000);
                    if (thumb != RangeSeekBarView.Thumb.LINE) {
                        Toast.makeText(getContext(), ResourceUtils.formatString(R.string.media_edit_adjust_duration_min_length_format1, durationMin), Toast.LENGTH_SHORT).show();
                    }
                }
                return true;
            }

            @Override
            public boolean interceptTimeText(String time, long mostDistance, boolean isFirstThumb) {
                MediaLog.logDebug(TAG, "updateTimeText time=" + time + " ,value=" + mostDistance);
                // At or above 61000 the strip's own time text goes into the playback string. Below
                // that, tenths of seconds are shown.
                if (mostDistance >= 61000L) {
                    frameView.getTvTime().setText(ResourceUtils.formatString(getTimeTextResId(false), time));
                } else {
                    DecimalFormat decimalFormat = new DecimalFormat("#0.0");
                    // mostDistance / 10L is integer division before ceil. For example 2345 gives
                    // 234, then 2.34, and the format "#0.0" prints "2.3".
                    double neededTimeSeconds = Math.ceil(mostDistance / 10L) / 100.0;
                    String formatted = decimalFormat.format(neededTimeSeconds);
                    MediaLog.logDebug(TAG, "updateTimeText time=" + formatted + " ,value=" + mostDistance);
                    // Under 1000 on the first thumb, the text is replaced by
                    // ThumbnailExtractor.formatDuration(0, 1000).
                    if (mostDistance < 1000 && isFirstThumb) {
                        formatted = ThumbnailExtractor.formatDuration(0L, 1000L);
                        frameView.getTvTime().setText(ResourceUtils.formatString(getTimeTextResId(true), formatted));
                    } else {
                        frameView.getTvTime().setText(ResourceUtils.formatString(getTimeTextResId(true), formatted));
                    }
                }
                return true;
            }

            @Override
            public boolean shouldRefreshOnRelease() {
                return false;
            }

            // Touching a thumb pauses playback, draws the thumb and marks a gesture on the current
            // sticker.
            @Override
            public void onThumbPressed(RangeSeekBarView.Thumb thumb) {
                MediaLog.logDebug(TAG, "start tracking touch");
                if (player != null && !player.isPauseHandled()) {
                    player.pause();
                    frameView.setNeedDrawThumb(true);
                }
                stickerEditor.onGestureStateChanged(true, currentStickerVm);
            }

            // On release, the player seeks to the released thumb's time. The helper gets the
            // strip's new range for the current sticker. trimParams is not written here;
            // saveTrimParams does that later.
            @Override
            public void onThumbReleased(RangeSeekBarView.Thumb thumb) {
                MediaLog.logDebug(TAG, "stop tracking touch");
                if (player != null) {
                    long curPos = 0;
                    switch (thumb) {
                        case MIN:
                            curPos = frameView.getCurLeftPos();
                            break;
                        case MAX:
                            curPos = frameView.getCurRightPos();
                            break;
                        case LINE:
                            curPos = frameView.getPlayPos();
                            break;
                        default:
                            break;
                    }
                    player.seekIfReady(curPos, true);
                    // The host hears about range changes only for play-line releases.
                    if (trimViewAction != null && thumb.equals(RangeSeekBarView.Thumb.LINE)) {
                        trimViewAction.onTrimRangeChanged((int) frameView.getChooseLeftTime(), (int) frameView.getChooseRightTime(), (int) curPos);
                    }
                    stickerEditor.updateStickerRange(currentStickerVm, frameView.getChooseLeftTime(), frameView.getChooseRightTime(), true);

                    // After moving the right thumb, the seek bar is set to the right edge.
                    if (thumb == RangeSeekBarView.Thumb.MAX) {
                        frameView.updateSeekBarRange(frameView.getCurRightPos(), true);
                    }
                }
            }

            // Seeks the player while scrubbing. The host is notified only when the seek ends, and
            // stickers follow the scrub position using the strip range.
            @Override
            public void onSeek(long position, boolean isPlaying, boolean isSeekEnd) {
                if (player != null) {
                    player.seekIfReady(position, false);
                    if (trimViewAction != null && isSeekEnd) {
                        trimViewAction.onTrimRangeChanged((int) frameView.getChooseLeftTime(), (int) frameView.getChooseRightTime(), (int) position);
                    }
                    updateStickersAtTime((int) position, false);
                }
            }

            @Override
            public void onThumbDragged(RangeSeekBarView.Thumb thumb, boolean move) {
                if (trimViewAction != null) {
                    trimViewAction.onThumbTouched(thumb);
                }

                // Only MIN or MAX drags change a sticker's range, so only they mark the stickers
                // as changed.
                if (thumb != null && (thumb.equals(RangeSeekBarView.Thumb.MIN) || thumb.equals(RangeSeekBarView.Thumb.MAX))) {
                    stickersChanged = true;
                }
                // Dragging the play line while playing pauses everything.
                if (thumb != null && thumb.equals(RangeSeekBarView.Thumb.LINE) && !player.isPauseHandled()) {
                    pausePlayersAndStickers();
                }
            }

            // A non-zero state means the strip is scrolling: the top buttons are disabled,
            // playback is paused and the host is told. State 0 re-enables the buttons and may
            // restart playback.
            @Override
            public void onScrollStateChanged2(int newState, boolean playStateWhenDrag) {
                MediaLog.logDebug(TAG, "new State = " + newState + "  playStateWhenDrag = " + playStateWhenDrag);
                if (player != null) {
                    if (newState != 0) {
                        setTrimTopVisibility(true);

                        if (player.isPlaying()) {
                            autoResumeVideoPlay = true;
                        }
                        player.pause();

                        if (trimViewAction != null) {
                            trimViewAction.onPlayStateChanged(newState);
                        }
                    } else {
                        // Resume playback after the drag if it was playing before.
                        if (autoResumeVideoPlay) {
                            if (!frameView.isSeekBarActive()) {
                                player.start();
                                frameView.updateSeekBarState();
                            }
                            autoResumeVideoPlay = false;
                        }
                    }
                    if (newState == 0) {
                        setTrimTopVisibility(false);
                    }
                    MediaLog.logDebug(TAG, "autoResumeVideoPlay = " + autoResumeVideoPlay);
                }
            }
        });
    }

    /**
     * Passing true disables the top view's buttons and false enables them.
     */
    public final void setTrimTopVisibility(boolean show) {
        if (show) {
            topView.disableButtonClick();
        } else {
            topView.enableButtonClick();
        }
    }

    /**
     * The mask starts GONE and lives in stickerContainer, so its position shares the stickers'
     * coordinate space.
     */
    public final void addSelectMaskView() {
        selectMaskView = new StickerSelectView(getContext());
        RelativeLayout.LayoutParams selectMaskParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        selectMaskView.setVisibility(View.GONE);
        stickerContainer.addView(selectMaskView, selectMaskParams);
    }

    /**
     * Does nothing unless bottomBarEntity was set first. It also reads the render size for jobId,
     * so setJobId must come before attachPlayer.
     */
    public final void initPlayer() {
        if (bottomBarEntity == null) {
            MediaLog.logDebug(TAG, "initPlayer fail : mMediaEditBottomBarEntity = null");
            return;
        }
        player.setContainer((FrameLayout) findViewById(R.id.player_container));
        player.setLooping(false);
        player.setMuted(false);
        int[] renderSize = EditPageDataCache.getInstance().getRenderSize(jobId);
        player.setSize(renderSize[0], renderSize[1]);
        player.setMediaItem(MediaEditEffectBuilder.buildVideoClip(bottomBarEntity));

        MediaEditEffectBuilder.applyToPlayer(player, bottomBarEntity);
        // The player view stacks a click controller over the strip's menu layout and a cover image
        // taken from bottomBarEntity.
        PlayerContainer playerContainer = new PlayerContainer(getContext());
        ViewPlayController viewPlayController = new ViewPlayController(frameView.getLytBrMenu());
        viewPlayController.setListener(new ViewPlayController.ViewControlListener() {
            @Override
            public boolean shouldInterceptClick() {
                MediaLog.logDebug(TAG, "videoPlayer click by self");
                // When PlayerTagUtils reports the same position, playback restarts from the source
                // left time and the click is consumed.
                if (PlayerTagUtils.isSamePlayerPosition(player.getCurrentPosition(), player)) {
                    player.seekTo(sourceTrimParams.getChooseLeftTime());
                    player.start();
                    frameView.updateSeekBarRange(sourceTrimParams.getChooseLeftTime(), false);
                    return true;
                }
                return false;
            }

            @Override
            public void onControlClick(ViewPlayController viewPlayController) {
                // Branches on isPauseHandled. In the first branch all players and stickers are
                // paused. In the other, the strip is saved, the tip text is shown and the
                // selection and mask are cleared before the host hears that editing resumed.
                if (player.isPauseHandled()) {
                    MediaLog.logDebug(TAG, "item click, player state : pause");
                    pausePlayersAndStickers();
                } else {
                    MediaLog.logDebug(TAG, "item click, player state : play");
                    frameView.setNeedDrawThumb(false);
                    saveTrimParams();

                    showTimeHint(true);
                    if (currentStickerVm != null && currentStickerVm.getStickerView() != null) {
                        currentStickerVm.getStickerView().setSelected(false);
                    }
                    selectMaskView.setVisibility(View.GONE);
                    if (trimViewAction != null) {
                        trimViewAction.onEditResumed();
                    }
                    stickerEditor.onGestureStateChanged(false, currentStickerVm);
                }
            }
        });

        playerContainer.addPlayer(viewPlayController);
        ImageSourceView imageSourceView = new ImageSourceView(getContext());
        imageSourceView.setImageFromPath(bottomBarEntity.getCoverPath());
        playerContainer.addPlayer(imageSourceView);
        player.setPlayerView(playerContainer);
        player.setEventListener(new ExtendedPlayEventListener() {
            @Override
            public void onPlayStateChanged(int state) {
                MediaLog.logDebug(TAG, "video player state = " + state);
                // A reported state of 5 sends the player back to the source left time.
                if (state == 5) {
                    player.seekTo(sourceTrimParams.getChooseLeftTime());
                }
            }

            @Override
            public void onPlayEvent(int eventCode, @Nullable Bundle bundle) {
                PlayEventDispatcher.dispatchPlayEvent(this, eventCode, bundle);
            }
        });
        player.setListener(new PlayerEventListener() {
            @Override
            public void onProgress(long currentPosition, long duration) {
                // Progress is ignored while the seek bar is dragged, so the thumb under the finger
                // is not moved.
                if (frameView.isSeekBarDragging()) {
                    return;
                }

                // Loop back to the left edge once playback passes the selected range.
                long right = sourceTrimParams != null ? sourceTrimParams.getChooseRightTime() : -1;
                // The loop uses the source range, not the sticker's. For example, with a range of
                // 2000 to 8000, a report at 8020 seeks to 2000 and the strip and stickers use
                // 2000.
                if (right >= 0 && currentPosition >= right) {
                    long left = sourceTrimParams != null ? sourceTrimParams.getChooseLeftTime() : 0;
                    player.seekTo(left);
                    currentPosition = left;
                }
                frameView.updateSeekBarRange(currentPosition, false);
                updateStickersAtTime((int) currentPosition, false);

            }

            @Override
            public void onReady() {
                PlayerEventDispatcher.dispatchReady(this);
            }

            @Override
            public void onPaused() {
                PlayerEventDispatcher.dispatchPaused(this);
            }

            @Override
            public void onSeek(int first, int second, int third) {
                PlayerEventDispatcher.dispatchSeek(this, first, second, third);
            }

            @Override
            public void onCompleted() {
                PlayerEventDispatcher.dispatchCompleted(this);
            }

            @Override
            public void onLifecycleEvent(Lifecycle.Event event) {
                PlayerEventDispatcher.dispatchLifecycle(this, event);
            }

            @Override
            public void onVideoSizeChanged(int videoWidth, int videoHeight, int rotationDegrees) {
                PlayerEventDispatcher.dispatchSizeChanged(this, videoWidth, videoHeight, rotationDegrees);
            }
        });
        // Starts at the sticker's left time, or 0 before setVideoParams, and stays paused until
        // the user plays.
        player.setStartPosition(trimParams != null ? trimParams.getChooseLeftTime() : 0L);
        player.pause();
    }

    /**
     * Picks the string for the time text: text stickers and other stickers each have a trim string
     * and a duration string. With no current sticker, the GIF string is used.
     */
    public final int getTimeTextResId(boolean isTrimAction) {
        if (currentStickerVm != null) {
            if (StickerType.Text.code == currentStickerVm.getType()) {
                return isTrimAction ? R.string.media_edit_crop : R.string.media_edit_adjust_duration_text_format;
            } else {
                return isTrimAction ? R.string.media_edit_adjust_duration_gif : R.string.media_edit_adjust_duration_playback_format;
            }
        }
        return R.string.media_edit_adjust_duration_gif;
    }

    /**
     * The panel's controller holds this view through the view holder. Text and GIF sticker types
     * are registered as actions.
     */
    public final void initStickerManager() {
        stickerManager = new DurationStickerPanel(getContext(),
            new DurationStickerPanel.StickerController(new DurationStickerPanel.StickerViewHolder(this)));

        TextStickerFactory textStickerFactory = new TextStickerFactory<>(true);
        stickerManager.addStickerAction(textStickerFactory);

        GifStickerType gifStickerType = new GifStickerType<>();
        stickerManager.addStickerAction(gifStickerType);
    }

    /**
     * Requires trimParams from setVideoParams: its left time decides each sticker's starting
     * visibility. Scales are multiplied by stickerScale, so this runs once, after
     * updateContainerLayout.
     */
    public void initStickerVms(StickerVm currentStickerVm, List<SSZMediaStickerDurationParam> stickerDurationParams) {
        this.currentStickerVm = currentStickerVm;
        this.stickerDurationParams = stickerDurationParams;
        long curPos = trimParams.getChooseLeftTime();
        if (stickerDurationParams != null) {
            for (SSZMediaStickerDurationParam stickerDuration : stickerDurationParams) {
                StickerVm stickerVm = stickerDuration.getStickerVm();
                if (stickerVm != null) {
                    MediaLog.logDebug(TAG, "initStickerVms stickerVm: " + stickerVm);
                    int vis = View.VISIBLE;
                    stickerVm.setScale(stickerVm.getScale() * stickerScale);
                    stickerVm.setFix_scale(stickerVm.getFix_scale() * stickerScale);
                    stickerVm.controlVisibile = true;
                    if (stickerDuration.getTrimVideoParams() != null) {
                        // The range is inclusive. With 1000 to 4000 and a position of 4000 the
                        // sticker stays visible.
                        if (curPos < stickerDuration.getTrimVideoParams().getChooseLeftTime() ||
                            curPos > stickerDuration.getTrimVideoParams().getChooseRightTime()) {
                            vis = View.INVISIBLE;
                        }
                    }
                    stickerVm.defaultVisibile = vis;
                    // updateStickerVisibility skips stickers while hasInit is false.
                    stickerVm.hasInit = false;
                    stickerManager.addSticker(stickerVm);
                }
            }
        }
        // currentStickerVm must be non-null. Its view is selected only if the view already exists.
        if (currentStickerVm.getStickerView() != null) {
            currentStickerVm.getStickerView().setSelected(true);
        }
    }

    /**
     * Writes the strip's current state into trimParams. The left and right range are set equal to
     * the chosen times, and getStickerDurationRange relies on that. Nothing is written unless the
     * frame view, its seek bar and trimParams all exist.
     */
    public void saveTrimParams() {
        // The scroll fields are stored too, so hasScrollPosition and setScrollPos can restore the
        // strip's scroll on the next setVideoParams.
        if (frameView != null && frameView.getRangeSeekBarView() != null && trimParams != null) {
            RangeSeekBarView rangeSeekBarView = frameView.getRangeSeekBarView();
            if (rangeSeekBarView != null) {
                trimParams.setNormalizedMinValue(rangeSeekBarView.getNormalizedMinValue());
                trimParams.setNormalizedMaxValue(rangeSeekBarView.getNormalizedMaxValue());
            }
            trimParams.setChooseLeftTime(frameView.getCurLeftPos());
            trimParams.setChooseRightTime(frameView.getCurRightPos());
            trimParams.setLeftRange(frameView.getCurLeftPos());
            trimParams.setRightRange(frameView.getCurRightPos());
            trimParams.setScrollX(frameView.getScrollPos());
            trimParams.setScrollPosition(frameView.getScrollPosition());
            trimParams.setOffset(frameView.getScrollOffset());
        }
    }

    /**
     * Runs from a post in updateUiFirstTime, so a destroy in between skips the load.
     */
    private void loadVideoFrames() {
        if (!destroyed) {
            frameView.loadThumbs(getContext(), videoUri, sourceTrimParams.getWidth(), sourceTrimParams.getHeight(), sourceTrimParams.getLeftRange(), sourceTrimParams.getRightRange(), true);
        }
    }

    /**
     * Stores both param sets and starts thumb loading from the source. videoUri is parsed from
     * trimParams' path, while thumbs use the source path.
     */
    public void setVideoParams(TrimVideoParams sourceParams, TrimVideoParams trimParams) {
        this.sourceTrimParams = sourceParams;
        this.trimParams = trimParams;
        videoUri = Uri.parse(trimParams.getVideoPath());
        frameView.initParams(sourceParams);

        frameView.loadFirstThumbs();
        frameView.startShootVideoThumbs(sourceParams.getVideoPath(),
            sourceParams.getWidth(),
            sourceParams.getHeight(),
            sourceParams.getLeftRange(),
            sourceParams.getRightRange());

        // Restores the strip's saved scroll only when trimParams has a non-zero scroll position or
        // offset.
        if (hasScrollPosition()) {
            frameView.setScrollPos(sourceParams);
        }
        // A crop is applied only when a rect exists and the source size is positive.
        if (sourceParams.getVisualCropRect() != null
            && sourceParams.getWidth() > 0 && sourceParams.getHeight() > 0) {
            cropLayout.applyCrop(sourceParams.getVisualCropRect(), sourceParams.getWidth(), sourceParams.getHeight());
        }
        // If a player is already attached, its start moves to the new left time.
        if (player != null) {
            player.setStartPosition(trimParams.getChooseLeftTime());
        }
    }

    public void setCurrentStickerVm(StickerVm stickerVm) {
        currentStickerVm = stickerVm;
    }

    public MediaTrimTopView getMediaTrimTopView() {
        return topView;
    }

    /**
     * Passed to MediaEditEffectBuilder at once, with the player as it is now.
     */
    public void setMediaEditBottomBarEntity(MediaEditBottomBarEntity bottomBarEntity) {
        this.bottomBarEntity = bottomBarEntity;
        MediaEditEffectBuilder.applyToPlayer(player, bottomBarEntity);
    }

    /**
     * Makes a player bound to the activity's lifecycle, sets it up through initPlayer, then hands
     * it to the sticker helper.
     */
    public void attachPlayer(ComponentActivity activity, String subPlayTag) {
        MediaLog.logDebug(TAG, "attach SSZBusinessVideoPlayer  " + subPlayTag);
        player = new SSZBusinessVideoPlayer(activity, subPlayTag);
        player.bindLifecycle(activity.getLifecycle());
        initPlayer();
        stickerEditor.setPlayer(player);
    }

    /**
     * Without an attached player the effect is dropped and only logged.
     */
    public void setEffect(RenderInfo dataRenderInfo) {
        if (player != null) {
            player.setEffectChain(dataRenderInfo);
        } else {
            MediaLog.logDebug(TAG, "player = null , setEffect fail");
        }
    }

    /**
     * Shows stickers for a position. isStickerTrimming makes the current sticker use its own
     * stored range.
     */
    public void updateStickersAtTime(int currentPosition, boolean isStickerTrimming) {
        updateStickerVisibility(currentPosition, isStickerTrimming, false);
    }

    public boolean hasStickersChanged() {
        return stickersChanged;
    }

    /**
     * Skip-reset mode keeps the current sticker selected and visible whatever the position.
     */
    private void syncStickersWithPlayer() {
        updateStickerVisibility((int) player.getCurrentPosition(), false, true);
    }

    /**
     * Needs setVideoParams first, since sourceTrimParams and trimParams are read at once. Layout
     * and frame loading are posted so that sourceView has been measured.
     */
    public void updateUiFirstTime() {
        MediaLog.logDebug(TAG, "update UI for the first time ");
        if (bottomBarEntity != null) {
            post(() -> initLayoutAndStickers());
        } else {
            MediaLog.logDebug(TAG, "mMediaEditBottomBarEntity = null");
        }
        topView.bindParams(sourceTrimParams);
        frameView.setRangeTime(sourceTrimParams.getLeftRange(), sourceTrimParams.getRightRange());
        frameView.initSeekBar(trimParams);
        frameView.showForegroundColor();
        frameView.setNeedBackgroundColor(false);
        frameView.setAllowLineOutSide(true);
        frameView.updateTimeFromParams(trimParams, false);
        post(() -> loadVideoFrames());
        frameView.hideSeekBarLine();
        frameView.updateSeekBarRange(trimParams != null ? trimParams.getChooseLeftTime() : 0L, true);
    }

    /**
     * Sizes the container before adding stickers, because initStickerVms reads stickerScale. The
     * player sync 100 ms later lets the new sticker views settle.
     */
    private void initLayoutAndStickers() {
        updateContainerLayout(bottomBarEntity.getMediaPickLayerMsg());
        initStickerVms(currentStickerVm, stickerDurationParams);
        postDelayed(() -> syncStickersWithPlayer(), 100);
    }

    /**
     * Makes the strip's play button visible with its background.
     */
    public final void showBrButton() {
        frameView.getIvBrBtn().setVisibility(View.VISIBLE);
        frameView.getIvBrBtn().setBackgroundResource(R.drawable.bg_video_btn);
    }

    /**
     * Passing false leaves the time text unchanged.
     */
    public void showTimeHint(boolean isTip) {
        if (isTip) {
            frameView.getTvTime().setText(ResourceUtils.getString(R.string.media_edit_adjust_duration_tip));
        }
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * Marks the view destroyed, releases the strip and stops the mask executor.
     */
    public void onDestroy() {
        MediaLog.logDebug(TAG, "onDestroy");
        destroyed = true;
        if (frameView != null) {
            frameView.release();
        }
        if (maskExecutor != null) {
            maskExecutor.shutdown();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<StickerVm> getHasChangedStickers() {
        return changedStickers;
    }

    /**
     * LayoutParams here resolves to LinearLayout.LayoutParams, so topView must sit in a
     * LinearLayout, as it does in this layout.
     */
    public void setTopViewMargin(int top) {
        LayoutParams layoutParams = (LayoutParams) topView.getLayoutParams();
        layoutParams.topMargin = top;
        topView.setLayoutParams(layoutParams);
    }

    /**
     * Sticker views and the selection mask are added to this container.
     */
    @Override
    public ViewGroup getItemContainer() {
        return stickerContainer;
    }

    @Override
    public RelativeLayout getSourceView() {
        return sourceView;
    }

    /**
     * Receives save and close from the top view.
     */
    public void setOnMediaTrimViewListener(MediaTrimViewListener listener) {
        trimViewListener = listener;
    }

    /**
     * For each sticker with a view and hasInit set, visibility comes from its inclusive chosen
     * range. With no params it stays visible. While paused, the current sticker is also selected
     * and masked only inside its range, and GIF frames are moved to match the position.
     */
    public void updateStickerVisibility(int currentPosition, boolean isStickerTrimming, boolean isSkipReset) {
        if (stickerDurationParams != null) {
            int visibile;
            // While playing, the selection mask is always hidden.
            if (player.isPlaying() && selectMaskView.getVisibility() == View.VISIBLE) {
                selectMaskView.setVisibility(View.GONE);
            }
            for (SSZMediaStickerDurationParam stickerDuration : stickerDurationParams) {
                StickerVm stickerVm = stickerDuration.getStickerVm();

                View stickerView = stickerVm.getStickerView();
                if (stickerView == null || !stickerVm.hasInit) {
                    continue;
                }

                visibile = View.VISIBLE;
                if (stickerDuration.getTrimVideoParams() != null) {
                    if (currentPosition < stickerDuration.getTrimVideoParams().getChooseLeftTime() ||
                        currentPosition > stickerDuration.getTrimVideoParams().getChooseRightTime()) {
                        visibile = View.INVISIBLE;
                    }
                }
                // While paused, the current sticker uses the strip's live range, or its own stored
                // range when trimming. For example, with a range of 1000 to 4000 and a position of
                // 5000, its mask is hidden and the sticker turns invisible.
                if (!player.isPlaying() && currentStickerVm == stickerVm) {
                    long left = frameView.getChooseLeftTime();
                    long right = frameView.getChooseRightTime();
                    if (isStickerTrimming) {
                        if (stickerDuration.getTrimVideoParams() != null) {
                            left = stickerDuration.getTrimVideoParams().getChooseLeftTime();
                            right = stickerDuration.getTrimVideoParams().getChooseRightTime();
                        }
                    }
                    if ((currentPosition >= left && currentPosition <= right) || isSkipReset) {
                        if (selectMaskView.getVisibility() == View.GONE) {
                            selectMaskView.show(stickerVm);
                            stickerVm.getStickerView().setSelected(true);
                        }
                        visibile = View.VISIBLE;
                    } else {
                        selectMaskView.setVisibility(View.GONE);
                        stickerVm.getStickerView().setSelected(false);
                        visibile = View.INVISIBLE;
                    }
                }

                if (StickerType.Gif.code == stickerVm.getType()) {
                    SSZMediaGifImageView gifView = getGifView(stickerVm);
                    // A GIF coming into view while playing is reset from its hidden state. One
                    // already showing is started if stopped.
                    if (player.isPlaying() && visibile == View.VISIBLE) {
                        if (stickerView.getVisibility() == View.GONE
                            || stickerView.getVisibility() == View.INVISIBLE) {
                            gifView.resetGif();
                        } else {
                            if (!gifView.isPlaying()) {
                                gifView.start();
                            }
                        }
                    }
                    if (!player.isPlaying()) {
                        if (gifView.isPlaying()) {
                            gifView.stop();
                        }

                        // Show the GIF frame that matches the paused video position.
                        long left = sourceTrimParams != null ? sourceTrimParams.getChooseLeftTime() : 0;
                        if (stickerVm.equals(currentStickerVm)) {
                            left = frameView.getChooseLeftTime();
                        }
                        int duration = gifView.getDuration();
                        int totalFrame = gifView.getTotalFrame();
                        // Example: base 1000, position 3500, duration 1000 and 20 frames give a
                        // progress of 2500, then 500 into the loop, 0.5, and frame 10. It seeks
                        // only if the decoded frame is more than one frame away.
                        if (totalFrame > 0 && duration > 0) {
                            int updateFrameIndex;
                            long progress = currentPosition - left;
                            int decodedFrameIndex = gifView.getCurrentFrameIndex();

                            if (progress > 0) {
                                long curPlayProgress = ((int) progress) % duration;
                                float progressInDuration = curPlayProgress / (float) duration;

                                updateFrameIndex = (int) (totalFrame * progressInDuration);
                                if (Math.abs(decodedFrameIndex - updateFrameIndex) > 1) {
                                    gifView.seekToFrame(updateFrameIndex);
                                }
                            } else if (decodedFrameIndex > 1) {
                                gifView.seekToFrame(0);
                            }
                        }
                    }
                }
                MediaLog.logDebug(TAG, "visibile = " + visibile);
                // Applied last, after the GIF step has read the view's previous visibility.
                stickerView.setVisibility(visibile);
            }
        }
    }

    /**
     * Stops every GIF sticker in the list and leaves its frame where it is.
     */
    public final void resetGifFrames() {
        if (stickerDurationParams != null) {
            for (SSZMediaStickerDurationParam stickerDuration : stickerDurationParams) {
                StickerVm stickerVm = stickerDuration.getStickerVm();

                if (StickerType.Gif.code == stickerVm.getType()) {
                    SSZMediaGifImageView gifImageView = getGifView(stickerVm);
                    gifImageView.stop();
                }
            }
        }
    }

    /**
     * True when trimParams has a saved scroll position or offset. trimParams must be set.
     */
    public final boolean hasScrollPosition() {
        return trimParams.getScrollPosition() != 0 || trimParams.getOffset() != 0;
    }

    public float getStickerScale() {
        return stickerScale;
    }

    /**
     * Pauses playback, draws the thumb and shows the time text from trimParams. The current
     * sticker, which must have a view, is selected and masked only if it is visible. GIFs stop
     * before the host hears the pause.
     */
    public final void pausePlayersAndStickers() {
        MediaLog.logDebug(TAG, "click to pause players and stickers");
        player.pause();
        frameView.setNeedDrawThumb(true);
        frameView.invalidateSeekBar();
        if (currentStickerVm.getStickerView().getVisibility() == View.VISIBLE) {
            currentStickerVm.getStickerView().setSelected(true);
            selectMaskView.show(currentStickerVm);
        }

        if (trimParams != null) {
            frameView.updateTimeFromParams(trimParams, false);
        }
        resetGifFrames();
        if (trimViewAction != null) {
            trimViewAction.onEditPaused();
        }
    }

    /**
     * Remembers whether playback was running and resets the strip's seek state if so. Needs an
     * attached player.
     */
    public void onPause() {
        MediaLog.logDebug(TAG, "onPause");
        wasPlayingBeforePause = player.isPlaying();

        if (frameView != null) {
            if (wasPlayingBeforePause) {
                frameView.resetSeekState();
            }
        }
    }

    /**
     * Restores the seek bar state only if playback ran before the pause and the player has not
     * handled a pause since.
     */
    public void onResume() {
        MediaLog.logDebug(TAG, "onResume");
        if (frameView != null) {
            if (wasPlayingBeforePause && !player.isPauseHandled()) {
                frameView.updateSeekBarState();
            }
        }
    }

    public void setMediaTrimViewAction(MediaTrimViewAction trimViewAction) {
        this.trimViewAction = trimViewAction;
    }

    /**
     * Replaces the sticker list. initStickerVms later reads this field when called from
     * initLayoutAndStickers.
     */
    public void setSSZMediaStickerDurationParams(List<SSZMediaStickerDurationParam> trimParams) {
        stickerDurationParams = trimParams;
    }
}
