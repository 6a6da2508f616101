package com.dalveren.sz.sysalia.ui.view.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;
import com.dalveren.sz.sysalia.ui.view.EditMediaParams;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaEditBottomBarEntity;
import com.dalveren.sz.sysalia.ui.view.bottombar.MediaPickEditBottomBarView;

import java.util.ArrayList;
import java.util.List;

import app.media.tracking.Tracker;
import app.sysalia.edit.IntBox;
import app.mediaedit.state.EditFragmentArgs;
import app.sysalia.edit.MediaEditFragment;
import app.sysalia.edit.TrimmerHolder;
import app.trimmer.TrimmerHandlerRegistry;
import bottombar.action.BaseBottomBarMenu;
import bottombar.action.MenuFactory;
import bottombar.action.MusicMenu;
import com.dalveren.sz.sszplayer.SSZBusinessVideoPlayer;
import sticker.cache.StickerCompressor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The single/picked-media edit page (SSZMediaEditActivity, the draft box): one MediaEditFragment
 * per picked media in a page container, the bottom bar with the menus of the current media, and
 * the page's back/discard flow. Edits are counted per page so a back asks before dropping them.
 */
public class MediaPickMediaEditView extends FrameLayout {

    public interface OnEditViewListener {
        void onCloseClick();

        void onFinish();
    }

    public interface MediaEditCallback {
        void onEditDismiss();

        void onEditConfirm();
    }

    public OnEditViewListener editViewListener;
    public MediaEditCallback editCallback;
    public Tracker biTrack;
    public EditMediaParams editMediaParams;
    public MediaPickEditViewManager manager;
    public FragmentActivity activity;
    public final FrameLayout pageContainer;
    public final MediaPickEditBottomBarView bottomBar;
    public final ProgressBar loadingView;
    public AdaptRegion adaptRegion;
    public boolean fullScreenMode;
    public boolean editorFlag;
    public int editCount;

    /**
     * The trimmer's "done" for this page's video (TrimAction opens it with source 0): its trim goes to
     * the current page and the trimmer closes. A trim of another job's page is left to its own page.
     */
    public final TrimmerHandlerRegistry.TrimmerHandler trimmerHandler = new TrimmerHandlerRegistry.TrimmerHandler() {
        @Override
        public boolean handle(FragmentActivity trimmer, SSZTrimmerEntity entity, Object source) {
            MediaEditFragment page = manager == null ? null : manager.getFragment(manager.getCurrentIndex());
            if (page == null || !(source instanceof MediaEditBottomBarEntity)
                    || !editMediaParams.getJobId().equals(((MediaEditBottomBarEntity) source).getJobId())) {
                return false;
            }
            TrimmerHolder holder = new TrimmerHolder();
            holder.trimmerEntity = entity;
            page.applyTrimmerHolder(holder);
            editCount++;
            trimmer.finish();
            return true;
        }

        @Override
        public void cancel(FragmentActivity trimmer) {
        }
    };

    public MediaPickMediaEditView(Context context) {
        this(context, null);
    }

    public MediaPickMediaEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pageContainer = new FrameLayout(context);
        pageContainer.setId(View.generateViewId());
        addView(pageContainer, new LayoutParams(-1, -1));
        bottomBar = new MediaPickEditBottomBarView(context, null);
        LayoutParams barParams = new LayoutParams(-1, -2);
        barParams.gravity = android.view.Gravity.BOTTOM;
        addView(bottomBar, barParams);
        loadingView = new ProgressBar(context);
        LayoutParams loadingParams = new LayoutParams(-2, -2);
        loadingParams.gravity = android.view.Gravity.CENTER;
        loadingView.setVisibility(GONE);
        addView(loadingView, loadingParams);
        bottomBar.setMenuClickListener(() -> {
            if (editCallback != null) {
                editCallback.onEditConfirm();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * A panel, the text editor or a sticker drag posts 1 as it opens and 2 once it has ended: the bottom bar
     * leaves the bottom edge to them meanwhile.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBottomBarEvent(IntBox event) {
        bottomBar.setVisibility(event.value == 1 ? GONE : VISIBLE);
    }

    public void setMediaEditView(OnEditViewListener listener) {
        this.editViewListener = listener;
    }

    public void setMediaEditView(MediaEditCallback callback) {
        this.editCallback = callback;
    }

    public void setBITrack(Tracker tracker) {
        this.biTrack = tracker;
    }

    public EditMediaParams getEditMediaParams() {
        return editMediaParams;
    }

    /** Builds one page per picked media and shows the first. */
    public void bindData(EditMediaParams params, Activity host) {
        this.editMediaParams = params;
        this.activity = (FragmentActivity) host;
        this.fullScreenMode = adaptRegion != null && adaptRegion.isUseStatusBar();
        if (manager != null) {
            manager.release();
        }
        manager = new MediaPickEditViewManager(params.getJobId());
        TrimmerHandlerRegistry.getInstance().addHandler(0, trimmerHandler);
        List<MediaEditFragment> pages = new ArrayList<>();
        // The page's sticker compressor: each page's layer renders its stickers with it.
        StickerCompressor stickerCompressor = new StickerCompressor(params.getJobId());
        ArrayList<MediaEditBottomBarEntity> entities = params.getMediaArrayList();
        if (entities != null) {
            for (int i = 0; i < entities.size(); i++) {
                MediaEditBottomBarEntity entity = entities.get(i);
                entity.setJobId(params.getJobId());
                EditFragmentArgs args = new EditFragmentArgs();
                args.editMediaParams = params;
                args.editBottomBarEntity = entity;
                args.position = i;
                args.identifyId = params.getJobId();
                args.adaptRegion = adaptRegion;
                if (adaptRegion != null) {
                    args.uiWidth = adaptRegion.getUiWidth();
                    args.uiHeight = adaptRegion.getUiHeight();
                }
                MediaEditFragment page = MediaEditFragment.newInstance(args);
                page.onEditOptionChanged(stickerCompressor);
                pages.add(page);
            }
        }
        manager.setFragments(pages);
        bottomBar.setEditMediaParams(params);
        bottomBar.clearMenu();
        for (BaseBottomBarMenu menu : MenuFactory.createMenus(getContext(), manager, params)) {
            bottomBar.addMenuItem(menu, params.getType());
            // The music menu shows its icon and title on the views bound to it: its own bar item's.
            if (menu instanceof MusicMenu) {
                ((MusicMenu) menu).bindViews(null, menu.menuView.icon, menu.menuView.text);
            }
        }
        showPage(0);
    }

    public void bindEditParams(EditMediaParams params, Activity host) {
        bindData(params, host);
    }

    public void showPage(int index) {
        MediaEditFragment page = manager == null ? null : manager.getFragment(index);
        if (page == null || activity == null) {
            return;
        }
        manager.setCurrentIndex(index);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(pageContainer.getId(), page)
                .commitNowAllowingStateLoss();
        // The page's own media: its fragment reads it from its arguments only once its view is made.
        // The menus take their icons and titles from it, and show as the host's menus ask.
        bottomBar.updateMenuItems(editMediaParams.getMediaArrayList().get(index));
        bottomBar.bindMenuItems(editMediaParams.getMediaArrayList().get(index));
    }

    public MediaEditBottomBarEntity getCurrentEntity() {
        return manager == null ? null : manager.getCurrentEntity();
    }

    /** Writes the current page's stickers into its entity and lets the menus show it. */
    public void refreshCurrentEntity() {
        MediaEditBottomBarEntity entity = getCurrentEntity();
        if (entity == null) {
            return;
        }
        manager.handleEditLayer(manager.getCurrentIndex(), entity, false);
        bottomBar.refreshMenuItems(entity, manager);
    }

    public void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? VISIBLE : GONE);
    }

    public void applyAdaptRegion(AdaptRegion region, boolean menuVisible) {
        this.adaptRegion = region;
        this.fullScreenMode = region != null && region.isUseStatusBar();
        bottomBar.updateFunctionBottom(region, menuVisible);
        // The region is measured once the host's creation is done, after bindData built the pages: they take it too.
        if (manager != null) {
            for (MediaEditFragment page : manager.fragments) {
                page.requireArguments().putSerializable("key_adapt_region", region);
                page.viewModel.adaptRegion = region;
            }
        }
    }

    public boolean isFullScreenMode() {
        return fullScreenMode;
    }

    /** The magic-effect screen's result (its "magic_entity", null when cleared) goes to the current page. */
    public void applyMagicEffect(Intent data, boolean ok) {
        if (!ok || manager == null) {
            resumeEditor();
            return;
        }
        SSZMediaMagicEffectEntity magic = data == null || data.getExtras() == null ? null
                : (SSZMediaMagicEffectEntity) data.getExtras().get("magic_entity");
        MediaEditBottomBarEntity entity = getCurrentEntity();
        if (entity != null) {
            entity.setMagicEffectEntity(magic);
        }
        MediaEditFragment page = manager.getFragment(manager.getCurrentIndex());
        if (page != null) {
            page.applyMagicEffect(magic);
        }
        editCount++;
        resumeEditor();
    }

    public void setEditorFlag(boolean flag) {
        this.editorFlag = flag;
    }

    public boolean hasEdits() {
        return editCount > 0;
    }

    /** The page keeps no undo history: its edits are asked about on back instead (hasEdits). */
    public boolean canUndo() {
        return false;
    }

    public boolean canRedo() {
        return false;
    }

    /** The current page's video player; a photo has none. */
    private SSZBusinessVideoPlayer getCurrentPlayer() {
        MediaEditFragment page = manager == null ? null : manager.getFragment(manager.getCurrentIndex());
        return page instanceof SSZMediaVideoEditFragment ? ((SSZMediaVideoEditFragment) page).player : null;
    }

    public boolean isPlaying() {
        SSZBusinessVideoPlayer player = getCurrentPlayer();
        return player != null && player.isPlaying();
    }

    public boolean isPaused() {
        SSZBusinessVideoPlayer player = getCurrentPlayer();
        return player != null && player.isPaused();
    }

    public void pauseAll() {
        if (manager != null) {
            manager.pauseAll();
        }
    }

    public void resumeEditor() {
        MediaEditFragment page = manager == null ? null : manager.getFragment(manager.getCurrentIndex());
        if (page != null) {
            page.resumePlayback();
        }
    }

    /**
     * Closes an open editor tool of the current page. Returns true when one was open (the back
     * press is used up by it).
     */
    public boolean finishEditing(boolean save) {
        if (!editorFlag) {
            return false;
        }
        editorFlag = false;
        if (save) {
            refreshCurrentEntity();
        }
        if (editCallback != null) {
            editCallback.onEditDismiss();
        }
        return true;
    }

    /** Asks whether the edits are dropped; yes leaves the page, no stays. */
    public void confirmBack() {
        pauseAll();
        new AlertDialog.Builder(getContext())
                .setMessage(com.dalveren.foody.driver.R.string.media_discard_edits)
                .setPositiveButton(com.dalveren.foody.driver.R.string.media_discard, (d, w) -> {
                    onBackClick();
                    if (editViewListener != null) {
                        editViewListener.onFinish();
                    }
                })
                .setNegativeButton(com.dalveren.foody.driver.R.string.media_keep_editing, (d, w) -> cancelBack())
                .show();
    }

    /** The same question, for media whose effect can't be kept (no "keep" branch to a draft). */
    public void confirmDiscard() {
        confirmBack();
    }

    public void cancelBack() {
        resumeEditor();
    }

    /** Drops the page's edits on the way out. */
    public void onBackClick() {
        if (biTrack != null && editMediaParams != null) {
            biTrack.trackEditBackClick(editMediaParams.getJobId(), "video",
                    manager == null ? 0 : manager.getCurrentIndex() + 1);
        }
        editCount = 0;
    }

    public void reportPageView(boolean first) {
        if (editMediaParams != null) {
            app.media.tracking.EventReporter.getInstance().reportPageView(editMediaParams.getJobId(),
                    "video_edit_page", editMediaParams.getRouteSubPageName(), first ? "first" : "back");
        }
    }

    public void reportPageExit() {
        if (biTrack != null && editMediaParams != null) {
            biTrack.trackGiveUpEditImpression(editMediaParams.getJobId(), "video", new com.google.gson.JsonArray(),
                    manager == null ? 0 : manager.getCurrentIndex() + 1);
        }
    }

    public void release() {
        TrimmerHandlerRegistry.getInstance().removeHandler(0, trimmerHandler);
        if (manager != null) {
            manager.release();
            manager = null;
        }
    }
}
