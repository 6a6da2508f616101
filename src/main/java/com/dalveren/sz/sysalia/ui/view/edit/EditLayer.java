/*
 * Hosts sticker, text and audio editing over one video preview: init inflates the layout into this
 * FrameLayout and wires up the text edit view, the music, voice effect and volume controllers, and
 * the MediaStickerInstance that owns the stickers. Each sticker's chosen time window lives in
 * trimParams. With the sticker's geometry, that window is copied into a StickerCompressEntity
 * appended to the bottom bar entity's MediaRenderEntity, and stickerRenderer receives the same
 * range. The constructor registers with EventBus, so release must run to unregister, and page
 * close, sticker duration, music and voice-over events arrive on the main thread. After
 * construction, setJobId, setEntity and setEditMediaParams are expected, and
 * layoutStickerContainer must run before stickers are placed, because applyLayoutMetrics copies
 * the sizes it computes.
 */
package com.dalveren.sz.sysalia.ui.view.edit;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.bgm.trim.TrimAudioParams;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.sticker.framwork.plugin.imageplugin.ImageStickerVm;
import com.dalveren.sz.sysalia.trim.data.TrimVideoParams;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaStickerDurationActivity;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditView;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaRenderEntity;
import com.dalveren.sz.sysalia.ui.view.edit.duration.SSZMediaStickerDurationParam;
import com.dalveren.sz.sysalia.ui.view.edit.gif.GifStickerVm;
import com.dalveren.sz.sysalia.ui.view.edit.gif.SSZMediaGifImageView;
import com.dalveren.sz.sysalia.ui.view.edit.line.MediaPickEditLineView;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.MediaStickerInstance;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.SSZMediaStickerContainer;
import com.dalveren.sz.sysalia.ui.view.edit.sticker.StickerCompressEntity;
import com.dalveren.sz.sysalia.volume.StitchVolumeController;
import com.dalveren.sz.sysalia.widget.SSZDisableMultiFingerView;
import com.dalveren.sz.player.business.BaseBusinessVideoPlayer;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;

import app.files.ColorUtils;
import app.files.FileUtils;
import app.files.MagicPrefs;
import app.files.StringUtils;

import sticker.cache.StickerCompressor;

import sticker.player.CrossPlatformStickerHelper;

import app.sysalia.edit.IntBox;
import app.sysalia.edit.PickEditView;

import events.MusicResultEvent;
import events.EffectSavedEvent;
import events.PageCloseEvent;

import executor.TaskExecutor2;

import font.picker.FontPickerHelper;

import app.sticker.gif.GifStickerType;

import app.log3.MediaLog;

import app.music.edit.MusicEditPlugin;

import res.R;

import resource.ResourceUtils;

import app.image3.SafeRunnable2;

import text.sticker.TextStickerFactory;

import textsticker.ui.TextStickerController;

import sticker.panel.StickerController;
import sticker.panel.StickerSelectView;
import sticker.panel.ToolTipMenuEntity;

import app.media.util.StickerTouchUtils;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import solvirio.VoiceEffectPanel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import renrino.StickerDurationConfig;
import voiceover.VoiceOverResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Most state is public because the controllers built in init receive this layer and the sticker
 * callbacks reach back into its fields. Many methods dereference entity, pickEditView or
 * mEditMediaParams without a null check, so those setters must have run first.
 */
public class EditLayer extends FrameLayout {

    /**
     * Inflating with attachToRoot set to true returns the root passed in, so this holds the layer
     * itself rather than a separate child.
     */
    public View rootView;
    /**
     * Set by layoutStickerContainer. It supplies the status bar offset for touch hit tests and the
     * region that the tooltip menu and tip helper are placed in.
     */
    public AdaptRegion adaptRegion;
    /**
     * Used only to read the playback position and total duration. A null player makes both getters
     * return 0.
     */
    public SSZBusinessVideoPlayer sourcePlayer;
    public FrameLayout sourceFrame;
    public SSZMediaStickerContainer itemContainer;
    public RelativeLayout deleteView;
    public MediaPickEditLineView pickEditLine;

    /**
     * Filled in init from ViewConfiguration. In dispatchTouchEvent, a gesture whose finger moved
     * no more than this many pixels counts as a tap.
     */
    public int touchSlop = 0;

    public FrameLayout getSourceView() {
        return sourceFrame;
    }

    /**
     * The player is also handed to stickerRenderer, which exists from init onward, so this is safe
     * to call any time after construction.
     */
    public void setSourceView(SSZBusinessVideoPlayer playerView) {
        this.sourcePlayer = playerView;
        stickerRenderer.setPlayer(playerView);
    }

    public RelativeLayout getItemContainer() {
        return itemContainer;
    }

    public RelativeLayout getDeleteView() {
        return deleteView;
    }

    public int[] getCenterLocation(){
        return pickEditLine.getCenterLocation();
    }

    /**
     * Despite its name, this toggles only the top guide line of pickEditLine; setEditLineVisible
     * toggles the bottom one.
     */
    public void setPickLayerVisibility(boolean visibility) {
        pickEditLine.setTopLineVisible(visibility);
    }

    public void setEditLineVisible(boolean visibility) {
        pickEditLine.setBottomLineVisible(visibility);
    }

    /**
     * Applies the same clipping to both the source frame and the sticker container, so a sticker
     * dragged past the media edge is either drawn or cut in both.
     */
    public void setEditLayerClipChildren(boolean clipChildren) {
        sourceFrame.setClipChildren(clipChildren);
        getItemContainer().setClipChildren(clipChildren);
    }

    /**
     * Only GIF stickers whose view is currently VISIBLE are stopped or started; hidden ones are
     * left as they are. The flag is recorded at the end so that onVideoProgressUpdated does not
     * restart GIFs while playback is paused.
     */
    public void updateGifPlayback(boolean isPause) {
        List<StickerVm> stickerVmList = this.stickerInstance.getStickers();
        if (stickerInstance != null && stickerVmList != null) {
            SSZMediaGifImageView gifImageView = null;
            for (StickerVm stickerVm : stickerVmList) {
                if (stickerVm != null && stickerVm.getStickerView() != null && StickerType.Gif.code == stickerVm.getType() && stickerVm.getStickerView().getVisibility() == View.VISIBLE) {
                    gifImageView = (SSZMediaGifImageView) stickerVm.getStickerView().findViewById(R.id.gif_sticker_image);
                    if (gifImageView != null) {
                        if (isPause) {
                            gifImageView.stop();
                        } else {
                            gifImageView.start();
                        }
                    }
                }
            }
        }
        isGifPause = isPause;
    }

    /**
     * A click on this view closes whichever audio panel is open, through pauseAudioEditors.
     */
    public SSZDisableMultiFingerView multiFingerView;

    public SSZDisableMultiFingerView getDisableMultiFingerView() {
        return multiFingerView;
    }

    private void onDisableViewClick(View v) {
        pauseAudioEditors();
    }

    /**
     * Each panel is checked for null and visibility separately, so several panels can close in one
     * call. The music panel stays open while its trim view is showing.
     */
    public final void pauseAudioEditors() {
        // 音乐裁切面板
        if (musicEditor != null && musicEditor.isMusicPanelVisible() && !musicEditor.isTrimViewVisible()) {
            musicEditor.hideMusicPanel(false);
        }
        // 变声 面板
        if (voiceEffectEditor != null && voiceEffectEditor.isPanelVisible()) {
            voiceEffectEditor.animateOut();
        }
        // 旋音量 面板
        if (volumeEditor != null && volumeEditor.isPanelVisible()) {
            volumeEditor.hidePanel();
        }
    }

    /**
     * Created in init before the text and GIF plugins are registered on it, and before
     * stickerRenderer, which wraps it.
     */
    public MediaStickerInstance stickerInstance;

    public void setPickEditView(PickEditView editView) {
        this.pickEditView = editView;
    }

    public PickEditView getPickEditView() {
        return pickEditView;
    }

    public MediaStickerInstance getStickerInstance() {
        return stickerInstance;
    }

    /**
     * Stays empty until setJobId runs. businessId is only set there, and only when the job's
     * global and general configs exist, so it can remain null.
     */
    public String jobId = "";
    public String businessId;

    public String getJobId() {
        return jobId;
    }

    // Numbering starts from 1
    private int getIndexNumber() {
        // For example, an entity at position 2 gives 3. With no entity the number falls back to 1.
        return (entity != null) ? entity.getPosition() + 1 : 1;
    }

    public MediaEditBottomBarEntity entity;

    /**
     * musicEditor and volumeEditor are built in init, so they are never null here, unlike in
     * setEditMediaParams.
     */
    public void setEntity(MediaEditBottomBarEntity entity) {
        this.entity = entity;
        musicEditor.setEntity(entity);
        volumeEditor.setEntity(entity);
    }

    public MediaEditBottomBarEntity getEntity() {
        return entity;
    }

    /**
     * Text editing entry
     */
    public TextEditView textEditView;

    public TextEditView getTevEdit() {
        return textEditView;
    }

    /**
     * Music editing entry
     */
    public MusicEditPlugin musicEditor;

    /**
     * Voice effect editing entry
     */

    public VoiceEffectPanel voiceEffectEditor;

    /**
     * Stitch volume editing
     */
    public StitchVolumeController volumeEditor;

    /**
     * Registered with stickerInstance in init as one of its two sticker actions; the GIF plugin is
     * the other.
     */
    public TextStickerFactory ssZMediaStickerTextPlugin;
    public GifStickerType ssZMediaStickerGifPlugin;

    public TextStickerFactory getTextStickerPlugin() {
        return ssZMediaStickerTextPlugin;
    }

    /**
     * bi statistics
     */
    public Tracker biTrack;

    public Tracker getBiTrack() {
        return biTrack;
    }

    public Map<StickerVm, StickerCompressEntity> getStickerCompressEntitys() {
        return stickerCompressEntitys;
    }

    /**
     * Keyed by sticker. addStickerCompressEntity reuses an entry found here instead of compressing
     * again. updateTextSticker removes a text sticker's entry and deletes its file, so the next
     * build compresses the sticker afresh. The concurrent map allows access from threads other
     * than the main one.
     */
    public final Map<StickerVm, StickerCompressEntity> stickerCompressEntitys = new ConcurrentHashMap<>();


    public EditMediaParams mEditMediaParams;

    /**
     * Each editor is checked for null because this may be called before or after init has built
     * it.
     */
    public void setEditMediaParams(EditMediaParams editMediaParams) {
        this.mEditMediaParams = editMediaParams;
        if(textEditView != null){
            textEditView.setEditMediaParams(mEditMediaParams);
        }
        if(voiceEffectEditor != null){
            voiceEffectEditor.setEditMediaParams(mEditMediaParams);
        }
        if(this.musicEditor != null){
            this.musicEditor.setEditMediaParams(mEditMediaParams);
        }
        if(this.volumeEditor != null){
            this.volumeEditor.setEditMediaParams(mEditMediaParams);
        }

    }

    public EditMediaParams getEditMediaParams() {
        return mEditMediaParams;
    }

    public EditLayer(Context context) {
        this(context, null);
    }

    public EditLayer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditLayer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Registration happens before init, so an event delivered during init would reach fields
        // that are still null. release undoes it.
        EventBus.getDefault().register(this);
        init(context);
    }

    /**
     * Written by layoutStickerContainer. halfUiWidth and halfUiHeight hold the left and top offset
     * of the shown media inside the UI, not half sizes. containerWidth and containerHeight hold
     * the shown media size.
     */
    public int uiWidth, uiHeight, halfUiWidth, halfUiHeight, containerWidth, containerHeight;

    /**
     * restoreStickerDurationParams sets this and returns early while it is true, so the restore is
     * posted at most once unless something clears it.
     */
    public boolean refreshPosted;

    /**
     * Copies the sizes from the last layoutStickerContainer call. Before that call every value is
     * 0.
     */
    public final void applyLayoutMetrics(StickerVm sticker) {
        sticker.setUiHeight(uiHeight);
        sticker.setUiWidth(uiWidth);
        sticker.setContainerHeight(containerHeight);
        sticker.setContainerWidth(containerWidth);
        sticker.setHalfUiHeight(halfUiHeight);
        sticker.setHalfUiWidth(halfUiWidth);
    }

    /**
     * Layout total UI size. Media size, offset width, offset height
     *
     * @param mediaWidth  width
     * @param mediaHeight height
     */
    public void layoutStickerContainer(int mediaWidth, int mediaHeight, AdaptRegion adaptRegion) {
        this.adaptRegion = adaptRegion;
        uiWidth = adaptRegion.getUiWidth();
        uiHeight = adaptRegion.getUiHeight();

        float mediaRatio = mediaWidth * 1.0f / mediaHeight;  // Media aspect ratio
        float uiRatio = uiWidth * 1.0f / uiHeight;  // UI aspect ratio
        int left = 0;
        int top = 0;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) itemContainer.getLayoutParams();
        int showWidth, showHeight, topGap;

        // Wider media than the UI is limited by width; otherwise it is limited by height. Equal
        // ratios take the height branch, which gives the same size.
        if (mediaRatio > uiRatio) {
            // The horizontal direction needs to fill, and the excess in the vertical direction is cropped out proportionally.
            showWidth = uiWidth;
            showHeight = (int) (showWidth / mediaRatio);
            // Integer division drops an odd pixel. For example, a 41 px difference gives a 20 px
            // gap.
            topGap = (uiHeight - showHeight) / 2;
            left = 0;
            top = topGap;
        } else {
            // The vertical direction needs to fill, and the excess in the horizontal direction is cropped out proportionally.
            showHeight = uiHeight;
            showWidth = (int) (showHeight * mediaRatio);
            left = (uiWidth - showWidth) / 2;
            top = 0;
            topGap = 0;
        }
        params.width = showWidth;
        params.height = showHeight;
        // Only the top offset becomes a margin. The horizontal offset comes from the
        // CENTER_HORIZONTAL gravity below, and left is recorded only for the metrics and the
        // message.
        params.topMargin = topGap;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // These two fields receive the offsets, which stickers later read through
        // applyLayoutMetrics.
        halfUiWidth = left;
        halfUiHeight = top;
        containerWidth = showWidth;
        containerHeight = showHeight;

        itemContainer.setLayoutParams(params);
        // The guide lines span the whole UI region, not just the shown media.
        pickEditLine.setContainerSize(adaptRegion.getUiWidth(), adaptRegion.getUiHeight());

        if (entity != null) {
            // Publishes the shown size, its offset and the full UI size on the entity, so other
            // code holding the entity can place things over the same media area.
            entity.setMediaPickLayerMsg(new MediaPickLayerMsg(showWidth, showHeight, left, top, adaptRegion.getUiWidth(), adaptRegion.getUiHeight()));
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void init(Context context) {
        mContext = context;
        biTrack = MediaTracker.getTrackingClient();
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.native_sticker_edit_layout, this, true);
        deleteView = rootView.findViewById(R.id.layout_delete);
        sourceFrame = rootView.findViewById(R.id.fl_source);
        itemContainer = rootView.findViewById(R.id.rl_container);
        pickEditLine = rootView.findViewById(R.id.edit_line);
        multiFingerView = rootView.findViewById(R.id.disable_multi_finger_view);
        textEditView = rootView.findViewById(R.id.tev_edit);
        // Each audio controller receives this layer and later reads its state. setEntity, setJobId
        // and setEditMediaParams forward values to them.
        musicEditor = new MusicEditPlugin(getContext(), this);
        voiceEffectEditor = new VoiceEffectPanel(getContext(), this);
        volumeEditor = new StitchVolumeController(getContext(), this);

        initStickerToolTip();
        toolTipMenu = new StickerController(mContext);
        // Both listeners hold the layer only through a WeakReference, so the menu and helper do
        // not keep it from being collected.
        toolTipMenu.setListener(new ToolTipMenuListener(this));
        stickerHelper = new TextStickerController(mContext);
        stickerHelper.setListener(new StickerHelperCallback(this));


        textEditCallback = new TextEditCallback();
        textEditView.setTextEditViewCallback(textEditCallback);
        // The sticker list reports back to this layer through StickerViewHost, which receives
        // this.
        stickerInstance = new MediaStickerInstance(context, new MediaStickerInstance.StickerListener(new MediaStickerInstance.StickerViewHost(this)));

        ssZMediaStickerTextPlugin = new TextStickerFactory<>(true);
        stickerInstance.addStickerAction(ssZMediaStickerTextPlugin);
        ssZMediaStickerGifPlugin = new GifStickerType<>();
        stickerInstance.addStickerAction(ssZMediaStickerGifPlugin);

        // The method reference keeps the click handler on this instance without an anonymous
        // class.
        multiFingerView.setOnClickListener(this::onDisableViewClick);

        // Created last, because it needs the finished stickerInstance. setSourceView later passes
        // it the player.
        stickerRenderer = new CrossPlatformStickerHelper(stickerInstance);
    }

    /**
     * The frame is a wrap_content child of itemContainer and starts GONE. show and hide on
     * StickerSelectView later place it around a sticker.
     */
    public final void initStickerToolTip() {
        stickerToolTip = new StickerSelectView(mContext);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        stickerToolTip.setVisibility(View.GONE);
        itemContainer.addView(stickerToolTip, params);
    }

    public Context mContext;
    public StickerSelectView stickerToolTip;
    public StickerController toolTipMenu;

    /**
     * Must follow init, because every forwarded target is built there. If the job or its configs
     * are missing, businessId keeps its previous value, and that value is still forwarded.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
        SSZMediaJob ssvMediaJobData = SSZMediaManager.getInstance().getJob(jobId);
        if (ssvMediaJobData != null && ssvMediaJobData.getGlobalConfig() != null
                && ssvMediaJobData.getGlobalConfig().getGeneralConfig() != null) {
            this.businessId = ssvMediaJobData.getGlobalConfig().getGeneralConfig().getBusinessId();
        }
        MediaLog.logDebug("EditLayer", "setJobId: businessId = " + businessId);
        textEditView.setJobId(jobId);
        musicEditor.setJobId(jobId);
        musicEditor.setIdentifyId(businessId);
        voiceEffectEditor.setJobId(jobId);
        voiceEffectEditor.setIdentifyId(businessId);
        volumeEditor.setJobId(jobId);
        volumeEditor.setIdentifyId(businessId);
        stickerHelper.setSourceId(jobId);
        toolTipMenu.setSceneId(jobId);

    }

    /**
     * Static nested class, so it holds no implicit reference to the layer. Each callback re-reads
     * the weak reference and does nothing once the layer is gone.
     */
    public static class ToolTipMenuListener implements StickerController.StickerListener {

        public final WeakReference<EditLayer> editLayerWeakReference;

        public ToolTipMenuListener(EditLayer editLayer) {
            editLayerWeakReference = new WeakReference<>(editLayer);
        }

        @Override
        public void onStickerItemSelected(ToolTipMenuEntity menuEntity, int pos, StickerVm stickerVm) {
            if (editLayerWeakReference.get() != null) {
                editLayerWeakReference.get().handleToolTipMenuClick(menuEntity, pos, stickerVm);
            }
        }

        @Override
        public void onStickerSelected(StickerVm stickerVm) {
            if (editLayerWeakReference.get() != null) {
                editLayerWeakReference.get().stickerToolTip.hide();
                if (!editLayerWeakReference.get().bEditingText) {
                    editLayerWeakReference.get().resumeEditing();
                }
            }
        }
    }

    /**
     * The menu is cleared first in every case. Types other than 0 and 1 only clear it.
     */
    public final void handleToolTipMenuClick(ToolTipMenuEntity menuEntity, int pos, StickerVm stickerVm) {
        toolTipMenu.clear();
        // 0: edit duration, 1: edit text
        if (menuEntity.getType() == 0) {
            openStickerDurationEditor(stickerVm);
        } else if(menuEntity.getType() == 1){
            MediaLog.logDebug("EditLayer", "EditLayer handleToolTipMenuClick : showTextEditView");
            showTextEditView();
        }
    }

    /**
     * Playback and GIFs pause while the editor is open. selectedSticker must be null or a
     * TextEditInfo, since it is cast for show. bPendingTextEdit becomes true for a new or empty
     * text sticker, so that addSticker later pushes it through applyTextEdit.
     */
    public final void showTextEditView() {
        MediaLog.logDebug("EditLayer", "EditLayer : showTextEditView");
        pickEditView.pausePlayback();
        updateGifPlayback(true);
        bPendingTextEdit = (selectedSticker == null || (selectedSticker instanceof TextEditInfo && TextUtils.isEmpty(((TextEditInfo) selectedSticker).getText())));
        textEditView.show((TextEditInfo) selectedSticker, entity.getPosition());
        // IntBox(1) is posted when the editor opens, and onEditDone posts IntBox(2) when it
        // closes, so subscribers can track the open state.
        EventBus.getDefault().post(new IntBox(1));
        setPickLayerVisibility(false);
        setEditLineVisible(false);

        // Kept forced while the editor is open; onEditDone sets it back to false.
        itemContainer.setForceIntercept(true);
    }

    public PickEditView pickEditView;

    /**
     * Must be set before addStickerCompressEntity asks for compression, which happens for a
     * non-GIF sticker with no cached entry when needCompress is true.
     */
    public void setStickerCompressManager(StickerCompressor stickerCompressManager) {
        this.stickerCompressManager = stickerCompressManager;
    }

    public StickerCompressor stickerCompressManager;

    public StickerCompressor getStickerCompressManager() {
        return stickerCompressManager;
    }

    /**
     * Builds one render record for a sticker and appends it to the entity's MediaRenderEntity,
     * creating that container if needed. The record's source is chosen in this order: a GIF gets a
     * new entity on its file path each time, a cached entry is reused, needCompress asks the
     * compressor, and otherwise the entity has an empty path. Nothing removes an older record for
     * the same sticker, so repeated calls append duplicates unless the list was cleared first, as
     * fillRenderEntity does.
     */
    public void addStickerCompressEntity(
            MediaEditBottomBarEntity entity,
            StickerVm sticker,
            boolean needCompress,
            boolean force
    ) {
        if (entity == null || sticker == null) {
            return;
        }
        MediaRenderEntity rendrentity = entity.getMediaRenderEntity();
        if (rendrentity == null) {
            rendrentity = new MediaRenderEntity();
            entity.setMediaRenderEntity(rendrentity);
        }

        StickerCompressEntity stickerCompressEntity = null;
        if (sticker instanceof GifStickerVm) {
            // Gif stickers get an entity pointing at the gif file
            stickerCompressEntity = new StickerCompressEntity(((GifStickerVm) sticker).gifFilePath);
            stickerCompressEntity.setGif(true);
        } else if (stickerCompressEntitys.containsKey(sticker)) {
            stickerCompressEntity = stickerCompressEntitys.get(sticker);
        } else if (needCompress) {
            stickerCompressEntity = stickerCompressManager.compressSticker(sticker, this, false);
        } else {
            stickerCompressEntity = new StickerCompressEntity("");
        }
        // A null result from the compressor ends the call here, but the MediaRenderEntity created
        // above stays on the entity, with no record added.
        if (stickerCompressEntity == null || itemContainer == null) {
            return;
        }
        // The view is needed for its measured size below. Without a view, nothing is appended.
        if (sticker.getStickerView() == null) {
            return;
        }
        stickerCompressEntity.setPivotCenterXPos(sticker.pivotXPos);
        stickerCompressEntity.setPivotCenterYPos(sticker.pivotYPos);
        stickerCompressEntity.setScale(sticker.scale);
        stickerCompressEntity.setRotate(sticker.angle);
        // Measured sizes are 0 until a layout pass has run, so records built before layout carry
        // zero sizes.
        stickerCompressEntity.setVideoParentWidth(itemContainer.getMeasuredWidth());
        stickerCompressEntity.setVideoParentHeight(itemContainer.getMeasuredHeight());
        stickerCompressEntity.setStickerVm(sticker);
        stickerCompressEntity.setStickerWidth(sticker.getStickerView().getMeasuredWidth());
        stickerCompressEntity.setStickerHeight(sticker.getStickerView().getMeasuredHeight());
        // Called once the pivot, scale, rotation and sizes above have all been set.
        stickerCompressEntity.calculationPoints();

        stickerCompressEntity.setStickerId(sticker.id);

        // Cleared first because a reused cached entry may still hold params from earlier.
        // applyTrimToEntity sets them again only when trimParams has an entry for this sticker.
        stickerCompressEntity.setRenriNoParams(null);
        applyTrimToEntity(entity, stickerCompressEntity, sticker, force);

        if (sticker instanceof TextEditInfo) {
            TextEditInfo editInfo = (TextEditInfo) sticker;
            stickerCompressEntity.setText(editInfo.getText());
            stickerCompressEntity.setTextFont(editInfo.getTextSize());
            stickerCompressEntity.setTextColor(ColorUtils.formatColor(editInfo.getFontColorId()));
            stickerCompressEntity.setFontType(FontPickerHelper.INSTANCE.getFontName(editInfo.getFontId()));
            // Marks the render container as using text or using stickers, depending on the kind of
            // this sticker.
            rendrentity.setUseTextState(1);
        } else {
            rendrentity.setUseStickerState(1);
        }
        TrimVideoParams trimVideoParams = trimParams.get(sticker);
        // 1 only when the sticker has a time window whose isMoveThumb is true; otherwise 0.
        stickerCompressEntity.setIsUseEffectiveDuration(trimVideoParams != null && trimVideoParams.isMoveThumb() ? 1 : 0);
        stickerCompressEntity.setMoveTime(sticker.moveTime);
        stickerCompressEntity.setRotateTime(sticker.rotateTime);
        stickerCompressEntity.setResizeTime(sticker.resizeTime);
        stickerCompressEntity.setAccumulate(sticker.accumulate);
        stickerCompressEntity.setExtraInfo(stickerRenderer.getExtraInfo(sticker.objectId));
        rendrentity.addStickerCompressEntity(stickerCompressEntity);
    }

    /**
     * Rebuilds the render list from scratch. With no stickers, the render entity is dropped to
     * null. Otherwise the list is emptied, and each sticker is rebuilt with compression allowed,
     * so uncached stickers get compressed. forceTrim reaches applyTrimToEntity and keeps each
     * sticker's raw time window.
     */
    public void fillRenderEntity(MediaEditBottomBarEntity entity, boolean forceTrim) {
        List<StickerVm> mStickerList = this.stickerInstance.getStickers();
        if (mStickerList == null || mStickerList.size() <= 0) {
            entity.setMediaRenderEntity(null);
            return;
        }
        MediaRenderEntity rendrentity = entity.getMediaRenderEntity();
        if (rendrentity == null) {
            rendrentity = new MediaRenderEntity();
            entity.setMediaRenderEntity(rendrentity);
        } else {
            List<StickerCompressEntity> stickerList = rendrentity.getStickerCompressEntityList();
            stickerList.clear();
        }
        // This clears the list on the entity field; the lines above cleared the list of the entity
        // passed in, which is normally the same object.
        clearRenderEntities();
        for (StickerVm sticker : mStickerList) {
            addStickerCompressEntity(entity, sticker, true, forceTrim);
        }
    }

    /**
     * Uses the entity field, which must be set. A missing render entity is skipped.
     */
    public final void clearRenderEntities() {
        MediaRenderEntity entity = this.entity.getMediaRenderEntity();
        if (entity != null) {
            List<StickerCompressEntity> entityList = entity.getStickerCompressEntityList();
            entityList.clear();
        }
    }

    /**
     * Showing the menu also pauses the video and GIFs, and they stay paused until resumeEditing
     * runs, for example when the menu reports a selection.
     */
    public final void showToolTipForSticker(View target, StickerVm sticker, AdaptRegion adaptRegion) {
        toolTipMenu.show(target, sticker, adaptRegion, getIndexNumber());
        pauseEditing();
    }

    public TextStickerController stickerHelper;

    /**
     * Called when the text or sticker tip bubble completes. It makes that sticker the selection,
     * shows its menu and frame, closes the bubble and reports the menu opening.
     */
    public static class StickerHelperCallback implements TextStickerController.CompleteListener {
        public final WeakReference<EditLayer> editLayerWeakReference;

        public StickerHelperCallback(EditLayer editLayer) {
            editLayerWeakReference = new WeakReference<>(editLayer);
        }

        @Override
        public void onComplete() {
            if (editLayerWeakReference.get() != null) {
                StickerVm stickerVm = editLayerWeakReference.get().stickerHelper.getSticker();
                editLayerWeakReference.get().selectedSticker = stickerVm;
                editLayerWeakReference.get().showToolTipForSticker(editLayerWeakReference.get(), stickerVm, editLayerWeakReference.get().adaptRegion);
                editLayerWeakReference.get().stickerToolTip.show(stickerVm);
                editLayerWeakReference.get().stickerHelper.dismiss();
                editLayerWeakReference.get().trackStickerClick(true, stickerVm);
            }
        }
    }

    public TextEditCallback textEditCallback;

    /**
     * Inner, non-static class, so it works directly on the layer's fields such as selectedSticker
     * and stickerCompressEntitys.
     */
    public class TextEditCallback implements TextEditView.TextEditCallback {

        @Override
        public void onEditPanelVisibility(boolean isShow) {
            if (!isShow) {
                selectedSticker.setVisibility(View.GONE);
                stickerRenderer.notifyStickerChanged(selectedSticker, true);
            }
        }

        @Override
        public void onTextEditCancel() {
        }

        @Override
        public void onEditDone(TextEditInfo textEditInfo, boolean bChange, boolean textAccumulate) {
            bPendingTextEdit = textAccumulate;
            if (textAccumulate) {
                updateTextSticker(textEditInfo, textAccumulate);
                MediaLog.logDebug("EditLayer", " onEditDone: create text accumulate = " + textEditInfo.accumulate);
                if (!TextUtils.isEmpty(textEditInfo.getText())) {
                    trackTextAction(textEditInfo, "add");
                }
            } else {
                if (TextUtils.isEmpty(textEditInfo.getText())) {
                    getStickerInstance().removeSticker(textEditInfo);
                } else {
                    applyTextEdit(textEditInfo);
                }
            }

            if (!TextUtils.isEmpty(textEditInfo.getText())) {
                // The view is made visible here only in the non-accumulate case.
                if (textEditInfo.getStickerView() != null && !textAccumulate) {
                    textEditInfo.getStickerView().setVisibility(View.VISIBLE);
                }
            }
            // These steps undo what showTextEditView did: the editor hides, IntBox(2) is posted,
            // playback and GIFs resume, and the container stops forcing interception.
            textEditView.setVisibility(View.GONE);
            EventBus.getDefault().post(new IntBox(2));
            pickEditView.resumePlayback();
            updateGifPlayback(false);
            itemContainer.setForceIntercept(false);
        }

        @Override
        public String getKey() {
            return String.valueOf(hashCode());
        }

        @Override
        public void onTextExitAnimationStart(TextEditInfo stickerVm, boolean needAccumulate, boolean isNew, boolean bChange) {
            stickerVm.controlVisibile = true;
            stickerVm.defaultVisibile = View.GONE;
            stickerVm.hasInit = false;
            updateTextSticker(stickerVm, isNew);
            MediaLog.logDebug("EditLayer", " onTextExitAnimationStart: bChange text = " + bChange);
            if (bChange) {
                MediaLog.logDebug("EditLayer", " onTextExitAnimationStart: change text accumulate = " + stickerVm.accumulate);
                trackTextAction(stickerVm, "edit");
            }
        }

        /**
         * When not accumulating, the cached compress entry is dropped and its file is deleted in
         * the background, so the changed text is compressed again later. The sticker is then
         * removed in every case and re-added only if its text is non-empty, which makes empty text
         * a deletion.
         */
        public final void updateTextSticker(TextEditInfo stickerVm, boolean needAccumulate) {
            if (!needAccumulate && stickerCompressEntitys.containsKey(stickerVm)) {
                StickerCompressEntity entity = stickerCompressEntitys.remove(stickerVm);
                if (entity != null) {
                    if (!TextUtils.isEmpty(entity.getPath())) {
                        List<String> pendingRemoved = new ArrayList<>();
                        pendingRemoved.add(entity.getPath());
                        FileUtils.deleteFilesAsync(pendingRemoved);
                    }
                }
            }
            getStickerInstance().removeSticker(stickerVm);
            if (!TextUtils.isEmpty(stickerVm.getText())) {
                stickerVm.needAccumulate = needAccumulate;
                getStickerInstance().addSticker(stickerVm);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onEditToolClick(PageCloseEvent event) {
        if (toolTipMenu != null && toolTipMenu.isShowing()) {
            toolTipMenu.clear();
        }
        if (stickerHelper != null && stickerHelper.isShowing()) {
            stickerHelper.dismiss();
        }
    }

    /**
     * Set by updateGifPlayback and cleared by resumeEditing. onVideoProgressUpdated starts GIFs
     * only while it is false.
     */
    public boolean isGifPause;
    public boolean bEditingText = false;

    /**
     * Pauses both the video and the visible GIFs, and marks GIFs as paused.
     */
    public final void pauseEditing() {
        pickEditView.pausePlayback();
        updateGifPlayback(true);
    }

    /**
     * Only clears the pause flag; GIFs restart on the next onVideoProgressUpdated tick, which
     * starts visible ones that are not playing.
     */
    public final void resumeEditing() {
        isGifPause = false;
        pickEditView.resumePlayback();
    }

    /**
     * Recorded on ACTION_DOWN only while the sticker frame and menu are both showing. The move and
     * up checks compare against these values.
     */
    public int downRawX;
    public int downRawY;

    public int upRawX;
    public int upRawY;

    /**
     * isLongPressed latches during a move, and isMove makes the menu clear at most once per
     * gesture. Both reset on ACTION_UP.
     */
    public boolean isLongPressed;
    public boolean isMove;
    public StickerVm selectedSticker;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any new touch closes the tip bubble.
            if (stickerHelper.isShowing()) {
                stickerHelper.dismiss();
            }
            if (stickerToolTip.isShown() && toolTipMenu.isShowing()) {
                StickerVm sticker = stickerToolTip.getCurStickerVm();
                Rect stickerRect = StickerTouchUtils.getStickerRect(sticker, adaptRegion.isUseStatusBar(), adaptRegion.getStatusBarHeight());

                downRawX = (int) ev.getRawX();
                downRawY = (int) ev.getRawY();
                // A touch outside the framed sticker's rectangle, rotated by its angle, closes the
                // menu. A touch inside keeps it open.
                if (!StickerTouchUtils.containsRotated(downRawX, downRawY, stickerRect, sticker.getAngle())) {
                    toolTipMenu.clear();
                }

            }
        }
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            if (!isLongPressed) {
                // Once StickerTouchUtils.isTap returns true for the down point, the current point,
                // both event times and 300 ms, the flag stays set for the rest of the gesture.
                isLongPressed = StickerTouchUtils.isTap(downRawX, downRawY, ev.getRawX(), ev.getRawY(), ev.getDownTime(), ev.getEventTime(), 300L);
            }

            if (isLongPressed && !isMove) {
                toolTipMenu.clear();
                isMove = true;
            }

            // Straight-line distance from the down point. For example, with a slop of 8, moving
            // from (100,100) to (106,108) gives 10 and closes the menu.
            double distance = Math.sqrt(Math.pow(Math.abs(downRawX - ev.getRawX()), 2) + Math.pow(Math.abs(downRawY - ev.getRawY()), 2));
            if (distance > touchSlop) {
                if (toolTipMenu.isShowing()) {
                    toolTipMenu.clear();
                }
            }
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            if (isLongPressed) {
                isLongPressed = false;
                isMove = false;
            }

            upRawX = (int) ev.getRawX();
            upRawY = (int) ev.getRawY();

            // 在抬起手指时 检测是否有进行滑动 如果滑动则按正常事件返回
            double distance = Math.sqrt(Math.pow(Math.abs(downRawX - upRawX), 2) + Math.pow(Math.abs(downRawY - upRawY), 2));
            // A finger that moved within the slop counts as a tap. For example, from (100,100) to
            // (103,104) gives 5, which is at most 8.
            if (distance <= touchSlop) {
                if (stickerToolTip.isShown() && toolTipMenu.isShowing()) {
                    // A tap while a text sticker is framed reports the menu closing, clears the
                    // menu and opens the text editor. The event is consumed, so children do not
                    // receive this ACTION_UP.
                    if(stickerToolTip.getCurStickerVm().getType() == StickerType.Text.code) {
                        trackStickerClick(false, stickerToolTip.getCurStickerVm());
                        toolTipMenu.clear();
                        MediaLog.logDebug("EditLayer","EditLayer dispatchTouchEvent : showTextEditView");

                        showTextEditView();
                        return true;
                    }

                    StickerVm tempSticker = stickerToolTip.getCurStickerVm();
                    stickerToolTip.hide();
                    toolTipMenu.clear();

                    // A tap on another sticker's frame hides it, then shows the frame and menu
                    // again 100 ms later for the same captured sticker, after the event has been
                    // dispatched.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            stickerToolTip.show(tempSticker);
                            showToolTipForSticker(EditLayer.this, tempSticker, adaptRegion);
                        }
                    }, 100);
                    trackStickerClick(true, tempSticker);
                    return super.dispatchTouchEvent(ev);
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Sends a GIF or image sticker's time window to stickerRenderer and appends its render record
     * without compressing. The window is 0 to Integer.MAX_VALUE when none is set, and other
     * sticker kinds are ignored.
     */
    public void applyStickerDuration(StickerVm stickerVm, String objectId) {
        long[] range = this.getTrimRange(stickerVm);
        if (stickerVm instanceof GifStickerVm) {
            stickerRenderer.addGifSticker((GifStickerVm) stickerVm, objectId, range[0], range[1]);
            addStickerCompressEntity(entity, stickerVm, false, false);
        } else if (stickerVm instanceof ImageStickerVm) {
            stickerRenderer.addImageSticker((ImageStickerVm) stickerVm, objectId, range[0], range[1]);
            addStickerCompressEntity(entity, stickerVm, false, false);
        }
    }

    /**
     * Text stickers report their content and accumulate value with isOpen. Other stickers report
     * their id and accumulate value.
     */
    public final void trackStickerClick(boolean isOpen, StickerVm stickerVm) {
        if(stickerVm.getType() == StickerType.Text.code) {
            TextEditInfo textEditInfo = (TextEditInfo)stickerVm;

            JsonObject stickerShowData = new JsonObject();
            stickerShowData.addProperty("text_content", textEditInfo.getText());
            stickerShowData.addProperty("text_accumulate",stickerVm.accumulate);

            biTrack.trackTextMenuClick(jobId, "video", getIndexNumber(), stickerShowData, isOpen);

        }else {
            JsonObject stickerShowData = new JsonObject();
            stickerShowData.addProperty("sticker_id", stickerVm.id);
            stickerShowData.addProperty("sticker_accumulate",stickerVm.accumulate);

            biTrack.trackStickerClick(jobId, "video", getIndexNumber(), getIndexNumber(), stickerShowData, true);
        }
    }

    /**
     * Reports the gesture and duration state of each given sticker (or of all stickers when none are given)
     * for the given action.
     */
    public void trackStickerOperation(@NonNull String action, List<StickerVm> stickers) {
        // An empty or null list means every sticker in stickerInstance.
        List<StickerVm> allStickers = stickerInstance.getStickers();
        if (stickers == null || stickers.size() <= 0) {
            stickers = allStickers;
        }
        if (stickers != null && stickers.size() > 0) {
            for (StickerVm sticker : stickers) {
                // Media type is "photo" when the entity's picture type starts with "image",
                // otherwise "video". getPictureType must be non-null.
                String mediaType = entity.getPictureType().startsWith("image") ? "photo" : "video";
                JsonObject data = new JsonObject();
                int angle = sticker.getAngle();
                float scale = sticker.getScale();
                float pivotXPos = sticker.getPivotXPos();
                float pivotYPos = sticker.getPivotYPos();
                boolean isMoved = false;
                data.addProperty("is_rotated", angle != 0);
                data.addProperty("is_resized", scale != 1.0F);
                // The sticker counts as moved once its pivot leaves the centre (0.5, 0.5). For
                // example, a pivot of (0.5, 0.7) is moved, and a scale of 1.2 is resized.
                if (pivotXPos != 0.5F || pivotYPos != 0.5F) {
                    isMoved = true;
                }
                data.addProperty("is_moved", isMoved);
                data.addProperty("rotate_time", sticker.rotateTime);
                data.addProperty("move_time", sticker.moveTime);
                data.addProperty("resize_time", sticker.resizeTime);
                data.addProperty("duration", getStickerDurationInVideo(sticker));
                data.addProperty("in_video", isStickerInVideo(sticker));
                if (sticker instanceof TextEditInfo) {
                    data.addProperty("text_accumulate", sticker.accumulate);
                    data.addProperty("text_content", ((TextEditInfo) sticker).getText());
                    biTrack.trackTextChangedAction(jobId, data, mediaType, action, entity.getPosition() + 1);
                    // A delete also reports a "cancel" through trackTextAction or
                    // trackStickerAction.
                    if ("delete".equals(action)) {
                        trackTextAction(sticker, "cancel");
                    }
                    continue;
                }
                data.addProperty("sticker_accumulate", sticker.accumulate);
                data.addProperty("sticker_id", sticker.id);
                biTrack.trackStickerChangedAction(jobId, data, mediaType, action, entity.getPosition() + 1);
                if ("delete".equals(action)) {
                    trackStickerAction(sticker, "cancel");
                }
            }
        }
    }

    /**
     * Reports text and sticker data of each given sticker (or of all stickers when none are given);
     * gesture counts are only included when requested.
     */
    public void trackStickerSummary(@NonNull String source, List<StickerVm> stickers, boolean includeGestures) {
        List<StickerVm> allStickers = stickerInstance.getStickers();
        if (stickers == null || stickers.size() <= 0) {
            stickers = allStickers;
        }
        if (stickers != null && stickers.size() > 0) {
            for (StickerVm sticker : stickers) {
                String mediaType = entity.getPictureType().startsWith("image") ? "photo" : "video";
                JsonObject textData = new JsonObject();
                JsonObject stickerData = new JsonObject();
                int type = sticker.getType();
                int textCode = StickerType.Text.code;
                int resizeTime = 0;
                // A sticker is treated as text only when both its type code and its class say so;
                // anything else fills stickerData.
                if (type == textCode && sticker instanceof TextEditInfo) {
                    TextEditInfo textEditInfo = (TextEditInfo) sticker;
                    textData.addProperty("text_content", textEditInfo.getText());
                    // Without includeGestures, the move, rotate and resize counts are reported as
                    // 0.
                    textData.addProperty("move_time", includeGestures ? textEditInfo.moveTime : 0);
                    textData.addProperty("rotate_time", includeGestures ? textEditInfo.rotateTime : 0);
                    if (includeGestures) {
                        resizeTime = textEditInfo.resizeTime;
                    }
                    textData.addProperty("resize_time", resizeTime);
                    textData.addProperty("duration", getStickerDurationInVideo(sticker));
                    textData.addProperty("text_accumulate", textEditInfo.accumulate);
                    textData.addProperty("in_video", isStickerInVideo(sticker));
                } else {
                    stickerData.addProperty("sticker_id", sticker.id);
                    stickerData.addProperty("move_time", includeGestures ? sticker.moveTime : 0);
                    stickerData.addProperty("rotate_time", includeGestures ? sticker.rotateTime : 0);
                    if (includeGestures) {
                        resizeTime = sticker.resizeTime;
                    }
                    stickerData.addProperty("resize_time", resizeTime);
                    stickerData.addProperty("duration", getStickerDurationInVideo(sticker));
                    stickerData.addProperty("sticker_accumulate", sticker.accumulate);
                    stickerData.addProperty("in_video", isStickerInVideo(sticker));
                }
                // One report per sticker; one of the two objects stays empty, depending on the
                // sticker's kind.
                biTrack.trackDurationSaveAction(jobId, textData, mediaType, getIndexNumber(), stickerData);
            }
        }
    }

    private static final String TAG = "EditLayer";

    /**
     * A text sticker with no time window gets 0 to Integer.MAX_VALUE, then gets a render record
     * without compression.
     */
    public final void applyTextEdit(TextEditInfo textEditInfo) {
        long[] range = this.getTrimRange(textEditInfo);
        stickerRenderer.addTextSticker(textEditInfo, range[0], range[1]);
        addStickerCompressEntity(entity, textEditInfo, false, false);
    }

    /**
     * Posted to itemContainer so it runs after the current layout work. Stickers are re-added from
     * the render list only when its size differs from the current sticker count. For example, 3
     * records and no stickers re-adds all 3, while equal counts change nothing. Saved time windows
     * come back from each record's params unless trimParams already has one.
     */
    public void restoreStickerDurationParams() {
        if (itemContainer == null || refreshPosted) return;
        refreshPosted = true;
        itemContainer.post(new Runnable() {
            @Override
            public void run() {
                if (entity != null && entity.getMediaRenderEntity() != null &&
                        entity.getMediaRenderEntity().getStickerCompressEntityList() != null &&
                        entity.getMediaRenderEntity().getStickerCompressEntityList().size() != (stickerInstance.getStickers() == null ? 0 : stickerInstance.getStickers().size())) {
                    for (StickerCompressEntity compressEntity : entity.getMediaRenderEntity().getStickerCompressEntityList()) {
                        StickerVm stickerVm = compressEntity.getStickerVm();
                        if (stickerVm != null) {
                            stickerVm.resetMoveTime();
                            if (!trimParams.containsKey(stickerVm) && compressEntity.getRenriNoParams() != null) {
                                trimParams.put(stickerVm, compressEntity.getRenriNoParams());
                            }
                            // Makes addSticker push restored text stickers through applyTextEdit.
                            bPendingTextEdit = true;
                            stickerInstance.addSticker(stickerVm);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one entry for every sticker, carrying its window or null, and opens the duration page
     * for them with the video's minimum and maximum duration. The context must be an Activity.
     * Nothing opens when there are no stickers. The page's result returns through
     * onStickerDurationConfig, matched by pickEditView's job id.
     */
    public void openStickerDurationEditor(StickerVm selectedSticker) {
        if (selectedSticker == null) {
            return;
        }
        long min = entity.getVideoMinDuration();
        long max = entity.getVideoMaxDuration();

        List<StickerVm> stickerVmList = stickerInstance.getStickers();
        List<SSZMediaStickerDurationParam> videoEditParams = new ArrayList<>();
        if (stickerVmList != null && stickerVmList.size() > 0) {
            for (StickerVm sticker : stickerVmList) {
                TrimVideoParams params = null;
                if (trimParams.containsKey(sticker)) {
                    params = trimParams.get(sticker);
                }
                SSZMediaStickerDurationParam ssZMediaStickerDurationParam = new SSZMediaStickerDurationParam(sticker, params);
                videoEditParams.add(ssZMediaStickerDurationParam);
            }
            SSZMediaStickerDurationActivity.launch((Activity) getContext(), entity, 0, min, max,
                    ResourceUtils.getString(R.string.media_sticker_duration), selectedSticker, videoEditParams, pickEditView.getJobId());
        }
    }

    /**
     * A sticker without an entry spans the whole video. getTrimRange, onVideoProgressUpdated and
     * the tracking methods all read this map.
     */
    public final Map<StickerVm, TrimVideoParams> trimParams = new HashMap<>();
    /**
     * When true, addSticker sends text stickers through applyTextEdit.
     */
    public boolean bPendingTextEdit;

    /**
     * The sticker duration page's save: its config carries the identify id openStickerDurationEditor
     * handed it, the stickers' ranges and the stickers it changed; the page on screen takes it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onStickerDurationConfig(StickerDurationConfig config) {
        // isAttachedToWindow keeps a detached layer with the same job id from applying the result.
        if (pickEditView != null && TextUtils.equals(config.name, pickEditView.getJobId()) && isAttachedToWindow()) {
            onStickerDurationResult(config.trimParams, config.stickers);
        }
    }

    // Sticker duration result callback
    public void onStickerDurationResult(@NonNull List<SSZMediaStickerDurationParam> editParams, List<StickerVm> smList) {
        trimParams.clear();
        if (smList != null && smList.size() > 0) {
            bPendingTextEdit = true;
            for (StickerVm sm : smList) {
                // Cleared before the re-add.
                sm.controlVisibile = false;
                StickerVm newSticker = stickerInstance.replaceSticker(sm);
                if (newSticker != null) {
                    // 需要记住的维度状态
                    sm.resizeTime = newSticker.resizeTime;
                    sm.moveTime = newSticker.moveTime;
                    sm.rotateTime = newSticker.rotateTime;
                }
                sm.needAccumulate = false;
                stickerInstance.removeSticker(sm);
                MediaLog.logDebug("EditLayer", " #onViewShapeChanged onStickerDurationResult stickerVm:" + sm.toString());
                stickerInstance.addSticker(sm);
            }
        }
        // This local render entity shadows the field name; applyTrimToEntity still receives the
        // bottom bar entity through this.entity.
        MediaRenderEntity entity = this.entity.getMediaRenderEntity();
        for (SSZMediaStickerDurationParam param : editParams) {
            StickerVm bakSticker = param.getStickerVm();
            TrimVideoParams bakParam = param.getTrimVideoParams();

            StickerVm sticker = getStickerInstance().replaceSticker(bakSticker);
            if (sticker != null && bakParam != null) {
                trimParams.put(sticker, bakParam);
                stickerRenderer.updateStickerRange(sticker, bakParam.getChooseLeftTime(), bakParam.getChooseRightTime(), false);

                if (entity != null) {
                    for (StickerCompressEntity compressEntity : entity.getStickerCompressEntityList()) {
                        if (sticker.equals(compressEntity.getStickerVm())) {
                            applyTrimToEntity(this.entity, compressEntity, sticker, false);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns how long the sticker's window overlaps the trimmed video. For example, with a 10000
     * ms video trimmed to 3000–8000 and a sticker set to 2000–6000, the overlap is 3000–6000,
     * which is 3000 ms. Without a window the sticker spans 0 to the duration. Without trim data
     * the video does too. No overlap returns 0.
     */
    public long getStickerDurationInVideo(StickerVm curSticker) {
        long laterStart = 0;
        long earlierEnd = 0;
        long videoStart = 0;
        long videoEnd = 0;
        long stickerStart = 0;
        long stickerEnd = 0;
        long duration = 0;

        stickerStart = 0;
        stickerEnd = entity.getDuration();
        videoStart = 0;
        videoEnd = entity.getDuration();
        if (trimParams.containsKey(curSticker)) {
            TrimVideoParams params = trimParams.get(curSticker);
            if (params != null) {
                stickerStart = params.getChooseLeftTime();
                stickerEnd = params.getChooseRightTime();
            }
        }
        if (entity.getTrimmerEntity() != null && entity.getTrimmerEntity().getTrimVideoParams() != null) {
            videoStart = entity.getTrimmerEntity().getVideoStartTime();
            // The video start comes from the trimmer's start time, while the end comes from its
            // params' right time.
            videoEnd = entity.getTrimmerEntity().getTrimVideoParams().getChooseRightTime();

            duration = videoEnd - videoStart;
        }
        MediaLog.logDebug(TAG, "getStickerIsInVideo: videoStartTime = " + videoStart);
        MediaLog.logDebug(TAG, "getStickerIsInVideo: videoEndTime = " + videoEnd);

        MediaLog.logDebug(TAG, "getStickerIsInVideo: stickerStartTime = " + stickerStart);
        MediaLog.logDebug(TAG, "getStickerIsInVideo: stickerEndTime = " + stickerEnd);

        MediaLog.logDebug(TAG, "getStickerIsInVideo: duration = " + duration);
        // Strict comparisons: a sticker ending exactly where the video starts does not overlap.
        if (videoStart < stickerEnd && videoEnd > stickerStart) {

            laterStart = Math.max(stickerStart, videoStart);
            earlierEnd = Math.min(stickerEnd, videoEnd);
            duration = earlierEnd - laterStart;
            return duration;
        } else {
            return 0;
        }
    }

    /**
     * Uses the same overlap test as getStickerDurationInVideo, returned as a flag. For example, a
     * sticker at 0–3000 and video starting at 3000 gives false.
     */
    public boolean isStickerInVideo(StickerVm curSticker) {
        long startTime = 0;
        long endTime = entity.getDuration();
        long videoStartTime = 0;
        long videoEndTime = entity.getDuration();

        if (!trimParams.containsKey(curSticker)) {
            startTime = 0;
            endTime = entity.getDuration();
        } else {
            TrimVideoParams params = trimParams.get(curSticker);
            if (params != null) {
                startTime = params.getChooseLeftTime();
                endTime = params.getChooseRightTime();
            }
        }
        if (entity.getTrimmerEntity() != null && entity.getTrimmerEntity().getTrimVideoParams() != null) {
            videoStartTime = entity.getTrimmerEntity().getVideoStartTime();
            videoEndTime = entity.getTrimmerEntity().getTrimVideoParams().getChooseRightTime();
        }

        return (videoStartTime < endTime && videoEndTime > startTime);
    }

    /**
     * Returns a start and end pair, 0 and Integer.MAX_VALUE (2147483647) when no window is stored,
     * so the renderer shows the sticker for the whole timeline.
     */
    public long[] getTrimRange(StickerVm sticker) {
        long curChooseLeftTime = 0;
        long curChooseRightTime = Integer.MAX_VALUE;
        TrimVideoParams curTrimParam = trimParams.get(sticker);
        if (curTrimParam != null && sticker != null) {
            curChooseLeftTime = curTrimParam.getChooseLeftTime();
            curChooseRightTime = curTrimParam.getChooseRightTime();
        }
        return new long[]{curChooseLeftTime, curChooseRightTime};
    }


    /**
     * Applies the sticker's trim range to its compress entity. The range is clipped to the
     * video's trim range, unless forced or the sticker lies outside the video.
     */
    public void applyTrimToEntity(
            MediaEditBottomBarEntity entity,
            StickerCompressEntity stickerEntity,
            StickerVm stickerVm,
            boolean force
    ) {
        if (entity == null || stickerVm == null) return;
        long newChooseLeftTime = 0;
        long newChooseRightTime = entity.getDuration();

        SSZTrimmerEntity trimData = entity.getTrimmerEntity();
        TrimVideoParams trimVideoParams = null;
        if (trimData != null) {
            trimVideoParams = trimData.getTrimVideoParams();
        }
        if (trimVideoParams != null) {
            newChooseLeftTime = trimVideoParams.getChooseLeftTime();
            newChooseRightTime = trimVideoParams.getChooseRightTime();
        }

        MediaRenderEntity rendrentity = entity.getMediaRenderEntity();
        // A render entity must exist on the entity even though the record is passed in directly.
        if (rendrentity == null || stickerEntity == null) return;

        if (trimParams.containsKey(stickerVm)) {
            TrimVideoParams stickerDurationParam = trimParams.get(stickerVm);

            if (stickerDurationParam == null) {
                return;
            }

            stickerEntity.setRenriNoParams(stickerDurationParam);

            // The ends are compared inclusively. A sticker starting exactly at the video's right
            // time still counts as inside and is clipped to a zero-length span.
            if (stickerDurationParam.getChooseLeftTime() > newChooseRightTime ||
                    stickerDurationParam.getChooseRightTime() < newChooseLeftTime ||
                    force) {
                MediaLog.logNotice(TAG, "handleStickerCompressEntity: sticker不在视频范围内");
                stickerEntity.setStartTime(stickerDurationParam.getChooseLeftTime());
                stickerEntity.setEndTime(stickerDurationParam.getChooseRightTime());
            } else {
                stickerEntity.setStartTime(Math.max(stickerDurationParam.getChooseLeftTime(), newChooseLeftTime));
                stickerEntity.setEndTime(Math.min(stickerDurationParam.getChooseRightTime(), newChooseRightTime));
            }
        }
    }

    /**
     * Background music
     */

    public void setMusicMuted(boolean isVisible) {
        musicEditor.hideMusicPanel(isVisible);
    }

    public void applyAudioTrim(TrimAudioParams trimAudioParams, boolean isCorpad){
        musicEditor.showMusicPanel(trimAudioParams, isCorpad);
    }
    public void stopMusicPreview() {
        musicEditor.dismissTrimViewWithCallback();
    }
    public void stopMusicPlayback(boolean isFittingRoom) {
        musicEditor.hideTrimView(true);
    }

    /**
     * Sets up the trim view for the track and reports an impression with the track's id, title,
     * duration and file name. music and its path must be non-null.
     */
    public void setMusic(MusicInfo music, long diffTime) {
        musicEditor.setupTrimView(music, diffTime);
        biTrack.trackDynamicMusicImpression(jobId, getIndexNumber(), music.musicId, music.title, music.duration, "media_edit_music", FileUtils.getFileName(music.musicPath));
    }

    /**
     * The music library page that the panel's entry opens (target 2) hands its confirmed music
     * back through MusicResultEvent when it sets no result (no multiple-video edit): it is this
     * page's pick, as one made in the panel, and the panel shows again with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onMusicResultEvent(MusicResultEvent event) {
        if (event.type == 2 && event.confirmed && musicEditor != null && getEntity() != null && isAttachedToWindow()) {
            musicEditor.musicPanel.applyMusicWithVolume(event.musicInfo, -1);
            applyAudioTrim(null, false);
        }
    }

    /**
     * The voice-over page opened on this page's video posts its VoiceOverResult when it closes
     * (one video sets no result): its voice-overs and keep-sound choice become this page's.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Keep
    public void onVoiceOverResult(VoiceOverResult result) {
        if (getEntity() != null && isAttachedToWindow()) {
            entity.setVoiceoverList(result.getVoiceoverList());
            entity.setKeepVideoSound(result.getKeepVideoSound());
        }
    }

    public void applyMusicVolume(float volume2Mute) {
        if(musicEditor !=null) {
            musicEditor.updateTrimProgress(volume2Mute);
        }
    }

    public boolean isMusicPlaybackActive() {
        return musicEditor.isTrimViewVisible();
    }

    public boolean isMusicEditing() {
        return musicEditor.isMusicPanelVisible();
    }

    /**
     * Voice Effect Functions
     */

    public boolean isVoiceEffectActive() {
        return voiceEffectEditor.isPanelVisible();
    }

    public void stopVoiceEffect() {
        voiceEffectEditor.animateOut();
    }

    /**
     * Shows the panel, then reports the opening. The business id is parsed with parseIntSafe, and
     * the previous-page tag uses an empty sub-page name when no params are set.
     */
    public void openVoiceEffectPanel() {
        if (voiceEffectEditor != null) {
            voiceEffectEditor.show();
            String businessID = SSZMediaManager.getInstance().getBusinessId(jobId);
            String foreignId = (mEditMediaParams == null) ?  "" : mEditMediaParams.getRouteSubPageName();
            EventReporter.getInstance().reportSubtitle(MediaPageHelper.parseIntSafe(businessID),
                    "video_edit_page",
                    MediaPageHelper.getPrePageTag(jobId, foreignId),
                    jobId, "voice_effect");
        }
    }

    public void setDefaultSelectedVoiceEffect(int selectedVoiceEffect){
        if (voiceEffectEditor != null) {
            voiceEffectEditor.selectVoiceEffect(selectedVoiceEffect);
        }
    }
    /**
     * Volume Editing Functions
     */

    public boolean isVolumeActive() {
        return volumeEditor.isPanelVisible();
    }

    public void stopVolumeEditing() {
        volumeEditor.hidePanel();
    }
    public void resetVolume() {
        if (volumeEditor != null) {
            volumeEditor.show();
        }
    }

    /**
     * The same visibility and volume go to both the music panel and the volume controller.
     */
    public void setAudioVolume(boolean isVisible, float volume) {
        musicEditor.updateMusicPanel(isVisible, volume);
        volumeEditor.updateSeekEnable(isVisible, volume);
    }

    public void setStitchVolume(float volume) {
        volumeEditor.setStitchSoundRate(volume);
    }

    /**
     * With a non-empty stitch id the volume controller takes the original sound rate; otherwise
     * the music editor does. mEditMediaParams must be set.
     */
    public void setOriginalVolume(float volume) {
        SSZMediaManager.getInstance().getJob(jobId);
        if (!StringUtils.isEmpty(mEditMediaParams.getStitchId())) {
            volumeEditor.setOriginalSoundRate(volume);
        }else{
            musicEditor.setOriginalVolume(volume);
        }
    }

    public void setStitchVolumeDisable(boolean disable) {
        volumeEditor.setStitchDisabled(disable);
    }

    /**
     * Called with the playback position in milliseconds. Each initialised sticker with a view is
     * shown inside its window and made INVISIBLE outside it; stickers without a window stay
     * visible. For example, a window of 2000–5000 at 5500 hides the sticker. If that sticker is
     * framed, its frame and menu close too.
     */
    public void onVideoProgressUpdated(int currentProgress) {
        List<StickerVm> stickerList = stickerInstance.getStickers();
        if (stickerList == null) return;
        for (StickerVm sm : stickerList) {
            View stickerView = sm.getStickerView();
            TrimVideoParams curTrimParam = trimParams.get(sm);
            if (stickerView != null && sm.hasInit) {
                int aim = View.VISIBLE;
                if (curTrimParam != null) {
                    if (currentProgress < curTrimParam.getChooseLeftTime() || currentProgress > curTrimParam.getChooseRightTime()) {
                        aim = View.INVISIBLE;
                        MediaLog.logDebug(TAG, "onVideoProgressUpdated " +
                                " currentProgress:" + currentProgress +
                                " getChooseLeftTime=" + curTrimParam.getChooseLeftTime() +
                                " getChooseRightTime=" + curTrimParam.getChooseRightTime()
                        );
                        if (stickerToolTip.getVisibility() == View.VISIBLE && sm == stickerToolTip.getCurStickerVm()) {
                            stickerToolTip.setVisibility(View.GONE);
                            toolTipMenu.clear();
                        }
                    }
                }
                if (StickerType.Gif.code == sm.getType()) {
                    SSZMediaGifImageView gif = (SSZMediaGifImageView) sm.getStickerView().findViewById(R.id.gif_sticker_image);
                    if (gif != null) {
                        // Compares the view's previous visibility, so the frame is resynced only
                        // on the tick where a GIF turns visible again.
                        if (stickerView.getVisibility() != View.VISIBLE &&
                                aim == View.VISIBLE) {
                            syncGifFrame(curTrimParam, gif);
                        }

                        // Starting requires the view to have been visible already before this
                        // tick, so a GIF that just reappeared starts on the following tick.
                        if (!isGifPause &&
                                stickerView.getVisibility() == View.VISIBLE &&
                                aim == View.VISIBLE &&
                                !gif.isPlaying()) {
                            gif.start();
                        }
                    }
                }
                stickerView.setVisibility(aim);
            }
        }
    }

    /**
     * Resyncs the frame of every initialised GIF sticker, whatever its visibility.
     */
    public void refreshGifFrames() {
        List<StickerVm> stickerList = stickerInstance.getStickers();
        if (stickerList == null) return;
        for (StickerVm sm : stickerList) {
            View stickerView = sm.getStickerView();
            TrimVideoParams curTrimParam = trimParams.get(sm);
            if (stickerView != null && sm.hasInit && StickerType.Gif.code == sm.getType()) {
                syncGifFrame(curTrimParam, (SSZMediaGifImageView) sm.getStickerView().findViewById(R.id.gif_sticker_image));
            }
        }
    }

    /**
     * Seeks the GIF to the frame matching how far the trimmed start lies past the sticker's start.
     * For example, a trim offset of 3000 and a sticker start of 1000 give 2000 ms. With a 1500 ms,
     * 30-frame GIF, 2000 % 1500 = 500, and 500 / 1500 × 30 gives frame 10. A sticker starting
     * after the offset gives a negative time, which is clamped to 0 and means frame 0.
     */
    public final void syncGifFrame(TrimVideoParams curTrimParam, SSZMediaGifImageView gif) {
        if (gif == null) return;
        // When the visible area changes, resynchronize the current frame.
        SSZTrimmerEntity trimData = getEntity().getTrimmerEntity();
        long trimOffset = 0;
        if (trimData != null) {
            trimOffset = trimData.getVideoStartTime();
        }

        long stickerStartTime = curTrimParam == null ? 0 : curTrimParam.getChooseLeftTime();
        long realStartTime = trimOffset - stickerStartTime;
        realStartTime = realStartTime >= 0 ? realStartTime : 0;

        int duration = gif.getDuration();
        int totalFrame = gif.getTotalFrame();
        // A GIF reporting zero frames or zero duration is left alone, which also avoids dividing
        // by zero.
        if (totalFrame > 0 && duration > 0) {
            int mCurFrameIndex = (int) realStartTime;
            int gifOffset = (int) ((float) (mCurFrameIndex % duration) / duration * totalFrame);
            // Seeks only when the frame differs, so repeated calls at the same position do no
            // work.
            if (gifOffset != gif.getCurrentFrameIndex()) {
                gif.seekToFrame(gifOffset);
            }
        }
    }

    public int getCurrentPosition() {
        BaseBusinessVideoPlayer videoPlayer = sourcePlayer;
        return videoPlayer != null ? (int) videoPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        BaseBusinessVideoPlayer videoPlayer = sourcePlayer;
        return videoPlayer != null ? videoPlayer.getTotalDuration() : 0;
    }

    /**
     * Copies the layout sizes, marks the view selected, shows the frame and menu (which pauses
     * playback) and reports the menu opening. The sticker's view must exist.
     */
    public void selectSticker(StickerVm sticker) {
        applyLayoutMetrics(sticker);
        selectedSticker = sticker;
        sticker.getStickerView().setSelected(true);
        stickerToolTip.show(sticker);
        showToolTipForSticker(this, sticker, adaptRegion);
        trackStickerClick(true, sticker);
    }
    /**
     * The first text sticker and the first other sticker for each businessId show the tip bubble
     * once; MagicPrefs records that it was shown. Only non-text stickers report "add" here.
     * Stickers restored from a draft post no EffectSavedEvent.
     */
    public void addSticker(StickerVm sticker) {
        applyLayoutMetrics(sticker);
        if (sticker.getType() == StickerType.Text.code) {
            if (!MagicPrefs.hasShownTextTip(mContext, businessId)) {
                stickerHelper.show(this, sticker, adaptRegion, getIndexNumber());
                MagicPrefs.setTextTipShown(mContext, true, businessId);
            }
        } else {
            if (!MagicPrefs.hasShownStickerTip(mContext, businessId)) {
                stickerHelper.show(this, sticker, adaptRegion, getIndexNumber());
                MagicPrefs.setStickerTipShown(mContext, true, businessId);
            }
            trackStickerAction(sticker, "add");
        }

        if (!sticker.addFromDraft) {
            EventBus.getDefault().post(new EffectSavedEvent());
        }
        if (bPendingTextEdit && (sticker instanceof TextEditInfo)) {
            applyTextEdit((TextEditInfo) sticker);
        }
    }

    /**
     * Notifies stickerRenderer, then drops the sticker's render record; the compress cache and
     * trimParams keep their entries.
     */
    public void removeSticker(StickerVm sticker) {
        stickerRenderer.onStickerRemoved(sticker);
        removeStickerCompressEntity(sticker);
    }

    /**
     * Pauses playback and GIFs while text is being edited and resumes afterwards. The flag also
     * stops the menu's selection callback from resuming playback mid-edit.
     */
    public void onStickerEditingChanged(boolean editingText, StickerVm sticker){
        bEditingText = editingText;
        if(editingText) {
            pauseEditing();
        }
        else{
            resumeEditing();
        }
        stickerRenderer.onGestureStateChanged(editingText, sticker);
    }

    /**
     * Removes the first record whose sticker equals this one. The break leaves the for-each loop
     * right after the removal, so its iterator is never advanced over the changed list.
     */
    public final void removeStickerCompressEntity(StickerVm sticker) {
        if (entity == null || sticker == null) {
            return;
        }
        MediaRenderEntity rendrentity = entity.getMediaRenderEntity();
        if (rendrentity == null) {
            return;
        }
        for (StickerCompressEntity compressEntity : rendrentity.getStickerCompressEntityList()) {
            // Every record in the list must hold a non-null sticker, since equals is called on it.
            if (compressEntity.getStickerVm().equals(sticker)) {
                rendrentity.getStickerCompressEntityList().remove(compressEntity);
                break;
            }
        }
    }

    /**
     * Reports only non-text stickers. The range flag is 1 with a window and 0 without one, and the
     * start and end are -1 when no window is set.
     */
    public final void trackStickerAction(StickerVm stickerVm, String action) {
        if (stickerVm.getType() != StickerType.Text.code) {
            TrimVideoParams sticker_params = trimParams.get(stickerVm);
            EventReporter.getInstance().reportMerge(businessId,
                    "video_edit_page",
                    MediaPageHelper.getPrePageTag(jobId, mEditMediaParams.getRouteSubPageName()),
                    jobId,
                    (sticker_params == null) ? 0 : 1,
                    stickerVm.id,
                    (sticker_params == null) ? -1 : (int) sticker_params.getChooseLeftTime(),
                    (sticker_params == null) ? -1 : (int) sticker_params.getChooseRightTime(),
                    action);
        }
    }

    /**
     * Reports only text stickers. The times default to 0 through the entity's duration when no
     * window is set, and the font name comes from FontPickerHelper.
     */
    public final void trackTextAction(StickerVm stickerVm, String action) {
        if (stickerVm.getType() == StickerType.Text.code) {
            TextEditInfo textEditInfo = (TextEditInfo) stickerVm;
            long bsTime = 0;
            long beTime = entity.getDuration();
            TrimVideoParams sticker_params = trimParams.get(stickerVm);
            if (sticker_params != null) {
                bsTime = sticker_params.getChooseLeftTime();
                beTime = sticker_params.getChooseRightTime();
            }
            String colorString = ColorUtils.formatColor(textEditInfo.getFontColorId());
            FontPickerHelper mFontPickerHelper = FontPickerHelper.INSTANCE;
            MediaLog.logDebug(TAG,"Report font style: " + mFontPickerHelper.getFontName(textEditInfo.getFontId()));
            EventReporter.getInstance().reportProjectSave(businessId,
                    "video_edit_page",
                    MediaPageHelper.getPrePageTag(jobId, mEditMediaParams == null ? "" : mEditMediaParams.getRouteSubPageName()),
                    jobId,
                    stickerVm.accumulate,
                    textEditInfo.getTextSize(),
                    colorString,
                    textEditInfo.getText(),
                    trimParams.containsKey(stickerVm) ? 1 : 0,
                    bsTime,
                    beTime,
                    action,
                    mFontPickerHelper.getFontName(textEditInfo.getFontId()));
        }
    }

    public int getStickerCount() {
        List<StickerVm> stickers = stickerInstance.getStickers();
        if (stickers != null) {
            return stickers.size();
        }
        return 0;
    }

    /**
     * Runs at once on the main thread; from any other thread it is wrapped in SafeRunnable2 and
     * posted to TaskExecutor2.
     */
    public void runOnMainThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            TaskExecutor2.getInstance().post(new SafeRunnable2(runnable));
        }
    }

    /**
     * After this, the layer gets no more EventBus events; textEditView is released first when
     * present.
     */
    public void release() {
        if (textEditView != null) {
            textEditView.release();
        }
        EventBus.getDefault().unregister(EditLayer.this);
        stickerInstance.onPauseSticker();
        stickerInstance.onResumeSticker();

    }

    /**
     * Resets every GIF sticker only when the entity has no trimmer data or force is set. Each GIF
     * sticker's view and its GIF image view must exist.
     */
    public void stopGifAnimations(MediaEditBottomBarEntity entity, boolean force) {
        final List<StickerVm> stickers = stickerInstance.getStickers();
        if ((entity.getTrimmerEntity() == null || force) && stickers != null && stickers.size() > 0) {
            for (StickerVm sTicker : stickers) {
                if (sTicker instanceof GifStickerVm) {
                    SSZMediaGifImageView gif = (SSZMediaGifImageView) (sTicker.getStickerView().findViewById(R.id.gif_sticker_image));
                    gif.resetGif();
                }
            }
        }
    }

    public float getMusicVolume()
    {
        return musicEditor.getMusicPanelVolume();
    }
    /**
     * Built at the end of init around stickerInstance. It receives sticker ranges, removals and
     * gesture states, and supplies the extra info stored in each render record.
     */
    public CrossPlatformStickerHelper stickerRenderer;
}
