/*
 * Implements a slide-up beauty panel: a horizontal list of five adjustable beauty items and a
 * marked seek bar that edits the selected item's level. Levels are stored in BeautyLevels, indexed
 * through BeautyAdapter.toLevelIndex, and each change is also reported to the BeautyListener as a
 * ratio of the seek bar maximum. An optional overlay map can lock items, which zeroes, disables
 * and hides the slider. Showing the panel (onResume) registers a download callback and snapshots
 * all item values; hiding it (initBeauty) unregisters and compares the values with that snapshot
 * to decide whether to fire onBeautyStart. Item impressions are reported to the
 * BeautyPanelListener as the list scrolls.
 */
package app.beauty;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.widget.SSZMarkIndicatorSeekBar;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;

import app.files.DisplayUtils;
import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.image3.SafeRunnable2;
import app.log3.MediaLog;
import app.ui2.ToastUtils;
import app.ui2.ViewGestureUtils;
import beautify.BeautifyConfigManager;
import dialog.ConfirmDialog;
import dialog.DialogHelper2;
import frame.FrameEventListener;
import res.ResourceUtils;
import tasks.TaskExecutor2;

import org.jetbrains.annotations.NotNull;

public class BeautyView2 extends FrameLayout implements BeautyView {
    private static final String TAG = "SSZBeautyView";

    public View footerView;
    public RobotoTextView titleView;
    /**
     * Receives level ratios and the show/hide lifecycle events; every call site checks it for
     * null, so the panel works without one.
     */
    public BeautyListener animCallback;
    /**
     * Concatenated item values captured when the show animation ends, compared against the current
     * values after the panel hides.
     */
    public StringBuilder signature;
    public View sliderContainer;
    public View progressContainer;
    /**
     * Type of the item last picked in the adapter; stays 0 until a pick, and setBeautyOverlayMap
     * only re-applies the overlay check when it is above 0.
     */
    public int beautyType;
    /**
     * Written only by setBeautyLevel.
     */
    public int currentType;
    /**
     * Index of the last picked item; Integer.MIN_VALUE means nothing is picked yet, and
     * onBeautyProgress skips the overlay check in that state.
     */
    public int markIndex = Integer.MIN_VALUE;
    public TextView resetTextView;
    public ImageView resetIcon;
    public View contentView;
    public RecyclerView recyclerView;
    public BeautyAdapter adapter;
    public List<BeautyEntity> beautyItems = new ArrayList<>();
    public SSZMarkIndicatorSeekBar seekBar;
    public View hintView;

    public BeautyPanelListener listener;
    public SSZMediaCameraConfig config;
    /**
     * Adapter positions seen on screen at the last impression pass; a position fires
     * onFilterSelected only when it is missing from this set.
     */
    public HashSet<Integer> impressionSet = new HashSet<>();
    /**
     * Created eagerly and reused, so the same instance is added to and removed from the download
     * manager across show/hide cycles.
     */
    public DownloadCallback callback = new DownloadCallback(this);
    public SSZMediaLoadingView loadingView;
    /**
     * Overlay lock table: keys are mapped beauty types, and a negative value marks that type as
     * locked.
     */
    public HashMap<Integer, Float> overlayMap;

    public BeautyView2(@NonNull Context context) {
        this(context, null);
    }

    public BeautyView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors end here; views must be built before initBeautyItems, because that
     * method hands the item list to the adapter created in initViews.
     */
    public BeautyView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
        initBeautyItems();
    }

    /**
     * Pushes every item's current or default value into BeautyLevels and reports it as a ratio of
     * the seek bar maximum; with a maximum of 100, a value of 40 is reported as 0.4.
     */
    public void applyBeautyValues(boolean isDefaultValue) {
        int value;
        int maxValue = seekBar.getMax();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            // Adapter position i maps to a storage slot through toLevelIndex, so item order must
            // match the order built in initBeautyItems.
            int type = BeautyAdapter.toLevelIndex(i);
            BeautyEntity entity = adapter.getItems().get(i);
            value = isDefaultValue ? entity.defaultValue : entity.value;
            BeautyLevels.setStLevel(type, value);
            int type1 = type;
            if (animCallback != null) {
                float ratio = value * 1.0f / maxValue;
                animCallback.onBeautyLevelChanged(type1, ratio);
            }
        }
    }

    /**
     * Ratio of the seek bar's current progress to its range, as used for the level callback.
     */
    private float getBeautyLevel() {
        return seekBar.getProgressRatio();
    }

    /**
     * When registering, the result of addCallback decides whether the loading view is shown; true
     * shows the loading view and hides the list, and the callback's onReset later switches back.
     */
    public final void setNetworkRegistered(boolean isRegister) {
        if (isRegister) {
            // 进入就绪状态
            boolean ready = BeautifyConfigManager.getInstance().getDownloadManager().addCallback(callback);
            setLoadingState(ready);
        } else {
            BeautifyConfigManager.getInstance().getDownloadManager().removeCallback(callback);
        }

    }

    @Override
    public void setBeautyOverlayMap(HashMap<Integer, Float> map) {
        this.overlayMap = map;
        //如果有滤镜的化更新美颜效果
        if (overlayMap != null && overlayMap.size() > 0) {
            refreshOverlayState();
        } else {
            syncBeautyValues();
        }
        // Re-checks the picked item against the new map without a toast, using its default level
        // as the mark position.
        if (beautyType > 0) {
            applyOverlayFilter(beautyType, BeautyLevels.getStDefault(beautyType), false);
        }
    }

    /**
     * Re-enables every item, then disables those whose mapped type has a negative entry;
     * mapBeautyType returns 0 for any type, so the entry under key 0 decides for all five items
     * alike.
     */
    public void refreshOverlayState() {
        for (int i = 0; i < adapter.getItems().size(); i++) {
            int beautyType = mapBeautyType(BeautyAdapter.toLevelIndex(i));
            BeautyEntity itemEntity = adapter.getItems().get(i);
            itemEntity.setEnabled(true);
            if (overlayMap != null && overlayMap.size() > 0 && overlayMap.containsKey(beautyType) && overlayMap.get(beautyType) < 0) {
                itemEntity.setEnabled(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Returns true when the item is locked, after zeroing and disabling the seek bar and hiding
     * its container; with overlayMap {0=-1.0}, any beautyType maps to 0, finds -1.0 and is
     * blocked, while a missing key or a value of 0 or more returns false and leaves the seek bar
     * alone.
     */
    public final boolean applyOverlayFilter(int beautyType, int markPosition, boolean showToast) {
        int fBeautyType = mapBeautyType(beautyType);
        MediaLog.logDebug(TAG, "filterMMsBeauty : beautyType=" + beautyType);
        if (overlayMap != null && overlayMap.size() > 0 && overlayMap.containsKey(fBeautyType)) {
            MediaLog.logDebug(TAG, "filterMMsBeauty : mBeautyOverlayMap=" + overlayMap);
            float maxValue = overlayMap.get(fBeautyType);
            if (maxValue < 0) {
                seekBar.setProgress(0);
                seekBar.setEnabled(false);
                progressContainer.setVisibility(GONE);
                // The mark and indicator are still updated so the hidden bar shows the item's
                // reference position if it becomes visible again.
                setSeekMark(markPosition);
                applySeekBarState();
                if (showToast) {
                    ToastUtils.showShortToast(getContext(), ResourceUtils.getString(StringRes2.media_sdk_beauty_disabled));
                }
                return true;
            }
        }
        return false;
    }



    @SuppressLint("ClickableViewAccessibility")
    public final void initViews(Context context) {
        inflate(context, ResourceIds.beauty_panel, this);
        progressContainer = findViewById(ViewIds.progress_container);
        titleView = findViewById(ViewIds.title_view);
        footerView = findViewById(ViewIds.footer_view);
        sliderContainer = findViewById(ViewIds.slider_container);

        seekBar = findViewById(ViewIds.seek_bar);
        hintView = findViewById(ViewIds.hint_view);
        resetTextView = findViewById(ViewIds.reset_text);
        resetIcon = findViewById(ViewIds.reset_icon);
        contentView = findViewById(ViewIds.content_view);
        recyclerView = findViewById(ViewIds.recycler_view);

        adapter = new BeautyAdapter(getContext());

        seekBar.setShowPercent(false);
        seekBar.setMarkVisible(true);
        // Thumb and track drawables are replaced on the inner SeekBar that the mark-indicator
        // widget wraps.
        seekBar.getSeekBar().setThumb(getContext().getResources().getDrawable(DrawableRes2.media_sdk_beauty_progress_thumb));
        seekBar.getSeekBar().setProgressDrawable(getContext().getResources().getDrawable(DrawableRes2.media_sdk_beauty_progress_bar));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull @NotNull RecyclerView recyclerView, int newState) {

                // Impressions are reported both while scrolling and when scrolling settles;
                // repeated calls only report positions not already in impressionSet.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    reportImpressions();
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull @NotNull RecyclerView recyclerView, int dx, int dy) {
                reportImpressions();

                super.onScrolled(recyclerView, dx, dy);
            }
        });
        resetTextView.setText(ResourceUtils.getString(StringRes2.media_sdk_beauty_reset));

        // The adapter calls back here when an item is tapped, asks isItemSelectable before
        // selecting, and reports the item's stored progress and mark position.
        adapter.setSelectionListener(new BeautyItemListener() {
            @Override
            public void onBeautyProgress(int progress, int type, int markPosition, int index) {
                markIndex = index;
                beautyType = type;
                // markIndex and beautyType are recorded before the lock check, so a locked item
                // still becomes the current one even though the slider stays disabled.
                boolean isBlock = markIndex != Integer.MIN_VALUE && applyOverlayFilter(type, markPosition, true);
                if (isBlock) {
                    return;
                }
                // Re-enabling is needed because an earlier locked item may have left the seek bar
                // disabled.
                seekBar.setEnabled(true);
                seekBar.setProgress(progress);
                setSeekMark(markPosition);
                applySeekBarState();

                if (animCallback != null) {
                    animCallback.onBeautyLevelChanged(type, getBeautyLevel());
                }
            }

            @Override
            public void onBeautyItemSelected(int position) {
                // Integer.MIN_VALUE means no item is selected, which hides the slider; a locked
                // item also hides it.
                progressContainer.setVisibility(position == Integer.MIN_VALUE ? GONE : VISIBLE);
                if (isBeautyDisabled(position)) {
                    progressContainer.setVisibility(GONE);
                }
            }

            @Override
            public boolean isItemSelectable(int index) {
                return !isBeautyDisabled(index);
            }
        });

        View.OnClickListener resetClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // onPanelHidden is sent before the overlay check, so it fires even when the reset
                // is refused with a toast.
                listener.onPanelHidden();
                if (overlayMap != null && overlayMap.size() > 0) {
                    ToastUtils.showShortToast(getContext(), ResourceUtils.getString(StringRes2.media_sdk_beauty_disabled));
                    return;
                }
                showResetDialog();
            }
        };
        resetTextView.setOnClickListener(resetClickListener);
        resetIcon.setOnClickListener(resetClickListener);
        // Returning false leaves touch handling to the seek bar; the listener only logs the final
        // progress on ACTION_UP.
        seekBar.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    MediaLog.logInfo(TAG, "Persisting progress: " + seekBar.getProgress());
                }
                return false;
            }
        });
        seekBar.setIndicatorSeekBarChangeListener(new  SSZMarkIndicatorSeekBar.IndicatorChangeListener() {

            @Override
            public void onProgressChanged2(SeekBar seekBarView, int progress,
                                           boolean fromUser) {
                // Only user drags write levels, so programmatic setProgress calls do not feed back
                // into BeautyLevels; a selected level of 0 means no item is active.
                if (fromUser && adapter.getSelectedLevel() != 0) {
                    BeautyLevels.setStLevel(adapter.getSelectedLevel(), progress);

                    if (animCallback != null) {
                        animCallback.onBeautyLevelChanged(adapter.getSelectedLevel(), progress * 1.0f / seekBarView.getMax());
                    }
                    applySeekBarState();
                }
                MediaLog.logInfo(TAG, "onProgressChanged: " + progress);
                // Runs for every progress change, user or programmatic.
                adapter.updateScale(progress);
            }

            @Override
            public void onStartTrackingTouch2(SeekBar seekBarView) {
            }

            @Override
            public void onStopTrackingTouch2(SeekBar seekBarView) {
            }
        });

        // The panel starts 86 dp lower than its resting position; the show animation in onResume
        // moves it from its full height back to 0.
        setTranslationY(DisplayUtils.dpToPx(context, 86));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //阻止点击事件继续传送给下面
            }
        });

        loadingView = findViewById(ViewIds.loading_view);
    }

    /**
     * The index is only checked for the no-selection sentinel; otherwise the answer depends on the
     * overlay entry for the mapped current beautyType, which mapBeautyType turns into key 0.
     */
    public final boolean isBeautyDisabled(int index) {
        if (index == Integer.MIN_VALUE) {
            return false;
        }
        int fBeautyType = mapBeautyType(beautyType);
        if (overlayMap != null && overlayMap.size() > 0 && overlayMap.containsKey(fBeautyType)) {
            float maxValue = overlayMap.get(fBeautyType);
            if (maxValue < 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Builds the five items in a fixed order: stored levels are read from toLevelIndex(0..4),
     * while defaults come from getStDefault(1..5).
     */
    public final void initBeautyItems() {
        int smoothValue = BeautyLevels.getStLevel(BeautyAdapter.toLevelIndex(0));
        int brightenValue = BeautyLevels.getStLevel(BeautyAdapter.toLevelIndex(1));
        int faceValue = BeautyLevels.getStLevel(BeautyAdapter.toLevelIndex(2));
        int eyeValue = BeautyLevels.getStLevel(BeautyAdapter.toLevelIndex(3));
        int contrastValue = BeautyLevels.getStLevel(BeautyAdapter.toLevelIndex(4));

        beautyItems.add(new BeautyEntity(
                BeautyLevels.getStDefault(1), smoothValue,
                ResourceUtils.getString(StringRes2.media_sdk_beauty_smooth), "media_sdk_btn_name_smooth", DrawableRes2.media_sdk_beauty_test));
        beautyItems.add(new BeautyEntity(
                BeautyLevels.getStDefault(2), brightenValue,
                ResourceUtils.getString(StringRes2.media_sdk_beauty_brighten), "media_sdk_btn_name_brighten", DrawableRes2.media_sdk_beauty_brighten));
        beautyItems.add(new BeautyEntity(
                BeautyLevels.getStDefault(3), faceValue,
                ResourceUtils.getString(StringRes2.media_sdk_beauty_face), "media_sdk_btn_name_face", DrawableRes2.media_sdk_beauty_face));
        beautyItems.add(new BeautyEntity(
                BeautyLevels.getStDefault(4), eyeValue,
                ResourceUtils.getString(StringRes2.media_sdk_beauty_eye), "media_sdk_btn_name_eye", DrawableRes2.media_sdk_beauty_eye));
        beautyItems.add(new BeautyEntity(
                BeautyLevels.getStDefault(5), contrastValue,
                ResourceUtils.getString(StringRes2.media_sdk_beauty_contrast), "media_sdk_btn_name_contrast", DrawableRes2.media_sdk_beauty_contrast));

        adapter.setItems(beautyItems);
    }

    /**
     * Posts the work so it runs after the list has laid out its children, then reports each newly
     * visible adapter position; with the first visible child at position 2 and three children,
     * positions 2, 3 and 4 are checked.
     */
    public void reportImpressions() {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        try {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // Skips reporting while the list is hidden, including when the loading state
                    // has set it to GONE.
                    if (recyclerView == null || recyclerView.getVisibility() != VISIBLE || !recyclerView.isShown()) {
                        return;
                    }
                    if (recyclerView.getGlobalVisibleRect(new Rect())) {
                        View startView = layoutManager.getChildAt(0);
                        int firstItem = layoutManager.getPosition(startView);
                        HashSet<Integer> temp = new HashSet<>();
                        for (int i = firstItem; i < layoutManager.getChildCount() + firstItem; i += 1) {
                            if (!impressionSet.contains(i)) {
                                temp.add(i);
                                listener.onFilterSelected(getV2Beauty().get(i).key);
                            } else {
                                temp.add(i);
                            }
                        }
                        MediaLog.logInfo(TAG, "Magic Impression " + impressionSet);
                        // The set is replaced by only the currently visible positions, so an item
                        // that scrolls out and back in is reported again.
                        impressionSet = temp;
                    }
                }
            });
        } catch (Exception e) {
            MediaLog.logVerbose(TAG, "Magic Impression Error" + e.getMessage());
        }
    }

    /**
     * Returns the live set, not a copy.
     */
    public HashSet<Integer> getLastImpressionHashSet() {
        return impressionSet;
    }

    /**
     * Reloads each item from BeautyLevels, re-enables it and reports its ratio, then restores the
     * seek bar to the selected item's value when one is selected.
     */
    public void syncBeautyValues() {
        int maxValue = seekBar.getMax();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            int type = BeautyAdapter.toLevelIndex(i);
            int value = BeautyLevels.getStLevel(type);
            int type1 = type;
            if (animCallback != null) {
                float ratio = value * 1.0f / maxValue;
                animCallback.onBeautyLevelChanged(type1, ratio);
            }
            BeautyEntity itemBeauty = adapter.getItems().get(i);
            itemBeauty.value = value;
            itemBeauty.enabled = true;
        }
        adapter.notifyDataSetChanged();
        seekBar.setEnabled(true);

        if (adapter.selectedPosition >= 0) {
            progressContainer.setVisibility(View.VISIBLE);
            seekBar.setProgress(adapter.getItems().get(adapter.selectedPosition).value);
        }
        applySeekBarState();
    }

    /**
     * Returns 0 for any input, so all overlay lookups in this class use key 0.
     */
    public final int mapBeautyType(int type) {
        return 0;
    }

    public final void setSeekMark(int mMarkIndex) {
        seekBar.setMarkPosition(mMarkIndex);
    }

    public final void applySeekBarState() {
        seekBar.updateIndicator();
    }

    /**
     * Asks before restoring defaults; on onPositive the adapter resets its values, the seek bar
     * follows the selected item, and applyBeautyValues(false) writes the reset values to
     * BeautyLevels and the callback.
     */
    public final void showResetDialog() {
        DialogHelper2 dialog = new DialogHelper2();
        DialogHelper2.Builder builder = new DialogHelper2.Builder()
                .setTitle(ResourceUtils.getString(StringRes2.media_sdk_apply_default_beauty))
                .setNegativeText(ResourceUtils.getString(StringRes2.media_sdk_apply))
                .setPositiveText(ResourceUtils.getString(StringRes2.media_sdk_cancel))
                .setCallback(new ConfirmDialog.Callback2() {
                    @Override
                    public void onPositive(Dialog dialog) {
                        listener.onResetConfirmed();
                        adapter.resetBeautyValues();
                        if (adapter.selectedPosition >= 0) {
                            seekBar.setProgress(adapter.getItems().get(adapter.selectedPosition).value);
                        }
                        applySeekBarState();
                        applyBeautyValues(false);
                        ToastUtils.showCustomToast(getContext(), ResourceUtils.getString(StringRes2.media_sdk_beauty_reset_toast), DrawableRes2.media_sdk_beauty_settings_reset_notice, 36, 36);
                    }

                    @Override
                    public void onNegative(Dialog dialog) {
                        // Declining the dialog sends onPanelShown, pairing with the onPanelHidden
                        // sent when reset was tapped.
                        listener.onPanelShown();
                    }
                });

        dialog.show(getContext(), builder);
    }

    /**
     * isReady true shows only the loading view; false shows the list, content and reset controls.
     * Posted so it can be called from any thread, and skipped if the layout has no loading view.
     */
    public final void setLoadingState(final boolean isReady) {
        if (loadingView != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    contentView.setVisibility(isReady ? GONE : VISIBLE);
                    recyclerView.setVisibility(isReady ? GONE : VISIBLE);
                    resetTextView.setVisibility(isReady ? GONE : VISIBLE);
                    resetIcon.setVisibility(isReady ? GONE : VISIBLE);
                    loadingView.setVisibility(isReady ? VISIBLE : GONE);
                }
            });
        }
    }

    /**
     * Builds the same concatenated string as saveBeautySignature and fires onBeautyStart when it
     * differs; values 30, 40 and 0 give "30400". Runs through runInBackground, so the callback is
     * not made from the caller's frame.
     */
    public final void checkSignatureChanged() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                StringBuilder builder = new StringBuilder();
                if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
                    for (BeautyEntity entity : adapter.getItems()) {
                        builder.append(String.valueOf(entity.value));
                    }
                }

                if (!builder.toString().equals(signature.toString()) && animCallback != null) {
                    animCallback.onBeautyStart();
                }
            }
        });
    }

    @Override
    public void setBeautyOverlay(Bundle tag) {
        BeautyOverlayUtils.applyOverlay(this, tag);
    }

    @Override
    public void setup(SSZMediaCameraConfig config) {
        this.config = config;
    }

    @Override
    public View getView() {
        return this;
    }

    public void setOnBeautyAnimCallback(BeautyListener listener) {
        this.animCallback = listener;
    }

    public void setBeautyPanelClickListener(BeautyPanelListener listener) {
        // The same listener is handed to the adapter, so item clicks reach it directly.
        this.listener = listener;
        adapter.setClickListener(listener);
    }

    @Override
    public void initBeauty() {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animCallback != null) {
                    animCallback.onBeautyDone();
                }
                setNetworkRegistered(false);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animCallback != null) {
                    animCallback.onBeautyClose();
                }
                checkSignatureChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        anim.setDuration(300);
        anim.start();
    }

    @Override
    public ArrayList<BeautyEntity> getV2Beauty() {
        ArrayList<BeautyEntity> item = new ArrayList<>(adapter.getItems());
        return item;
    }

    @Override
    public void setFlags(boolean isAutoAppliedEffect, boolean showAllEffect) {
        if (showAllEffect) {
            applyBeautyValues(false);
        } else if (config != null && !config.isDefaultBeautifyDisabled()) {
            applyBeautyValues(true);
        }
    }

    @Override
    public void onResume() {
        ViewGestureUtils.postGestureExclusion(hintView, false);
        ViewGestureUtils.postGestureExclusion(footerView, false);
        ObjectAnimator anim = ObjectAnimator.ofFloat(this, "translationY", getHeight(), 0);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (animCallback != null) {
                    animCallback.onBeautyStop();
                }
                setNetworkRegistered(true);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (animCallback != null) {
                    animCallback.onBeautyReset();
                }

                saveBeautySignature();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        anim.setDuration(300);
        anim.start();
    }

    @Override
    public int computeLevel(boolean addBeautyLevel) {
        if (addBeautyLevel) {
            return 2;
        } else if (config != null && !config.isDefaultBeautifyDisabled()) {
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Skipped when the adapter has no items, leaving any earlier signature in place.
     */
    public final void saveBeautySignature() {
        if (adapter != null && adapter.getItems() != null && adapter.getItems().size() > 0) {
            signature = new StringBuilder();
            for (BeautyEntity entity : adapter.getItems()) {
                signature.append(String.valueOf(entity.value));
            }
        }
    }

    @Override
    public void setBeautyLevel(int beautyLevel, boolean refreshRecyclerView) {
        if (animCallback == null) {
            return;
        }
        if (refreshRecyclerView) {
            applyBeautyValues(false);
        } else if (config != null && !config.isDefaultBeautifyDisabled()) {
            applyBeautyValues(true);
        }

        currentType = beautyLevel;

        if (!refreshRecyclerView || adapter.getSelectedLevel() == 0) {
            seekBar.setProgress(0);
            return;
        }

        List<BeautyEntity> list = new ArrayList<>();
        for (int i = 0; i < adapter.getItems().size(); i++) {
            int type = BeautyAdapter.toLevelIndex(i);
            BeautyEntity itemBeauty = adapter.getItems().get(i);
            int value = BeautyLevels.getStLevel(type);
            itemBeauty.value = value;
            list.add(itemBeauty);
            animCallback.onBeautyLevelChanged(type, itemBeauty.value / 100f);
        }

        adapter.setItems(list);
        seekBar.setProgress(adapter.getItems().get(adapter.selectedPosition).value);
        applySeekBarState();
    }

    /**
     * Wraps the task in SafeRunnable2 and hands it to TaskExecutor2 as a Callable that returns
     * null.
     */
    public final void runInBackground(@NonNull Runnable runnable) {
        TaskExecutor2.callInBackground(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                new SafeRunnable2(runnable).run();
                return null;
            }
        });
    }

    /**
     * Holds the view only weakly, so registering this callback does not by itself keep the view
     * reachable; once the view is collected, onReset does nothing.
     */
    public static class DownloadCallback extends FrameEventListener {
        public WeakReference<BeautyView2> viewRef;

        public DownloadCallback(BeautyView2 view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void onReset() {
            MediaLog.logDebug(TAG, " BeautyDownloadCallback onSucc ---");
            if (viewRef != null) {
                final BeautyView2 view = viewRef.get();
                if (view != null) {
                    view.setLoadingState(false);
                }
            }
        }

        @Override
        public void onStatusChanged(int err) {
            MediaLog.logDebug(TAG, " BeautyDownloadCallback onFailed i = " + err);
        }
    }

    /**
     * Outward events from the panel: show and hide around the reset flow, reset confirmation, item
     * impressions by key, and resource loading.
     */
    public interface BeautyPanelListener {
        void onPanelShown();

        void onPanelHidden();

        void onResetConfirmed();

        void onFilterSelected(String vModel);

        void onResourceLoaded(String s);
    }

    /**
     * Adapter-to-panel contract: progress and mark for a tapped item, selection changes that drive
     * slider visibility, and a check that lets the panel refuse a selection.
     */
    public interface BeautyItemListener {

        void onBeautyProgress(int progress, int beautyType, int markPosition, int index);

        void onBeautyItemSelected(int beautyType);

        boolean isItemSelectable(int indexType);
    }

}
