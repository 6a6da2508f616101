/*
 * A beauty-settings panel that slides up over a camera screen, showing pages from BeautyFactory's
 * default effects in a tabbed ViewPager, a seek bar for the selected item's level, and a loading
 * view while a model is checked or downloaded. onResume slides the panel in, resumes the playback
 * callback, starts the model download check and shows every cached page; initBeauty slides it out,
 * closes the callback, unregisters the download listener and hides the pages. The adapter keys its
 * page cache by each NamedCounter's count, so getItemViewAt(1) and a "mode" of 1 both mean the
 * page whose counter count is 1, the BeautyPanel that owns the beauty items. Nested listener
 * classes hold the view weakly and drop events once it is collected.
 */
package beauty.ui;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.function.base.SSZFunctionID;
import com.dalveren.sz.sysalia.ui.view.SSZTabLayout;
import com.dalveren.sz.sysalia.widget.SSZMarkIndicatorSeekBar;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.ids.DrawableRes2;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;

import app.beauty.BeautyEntity;
import app.beauty.BeautyLevels;
import app.beauty.BeautyOverlayUtils;
import app.beauty.BeautyView;
import app.beauty.item.BeautyItem;
import app.beauty2.BeautyFactory;
import app.files.DisplayUtils;
import app.log3.MediaLog;
import app.aldato.FunctionConfig;
import app.playback.ui.MmcViewHost;
import app.playback.ui.PlaybackListener;
import app.ui2.ToastUtils;
import app.ui2.ViewGestureUtils;
import beautify.BeautifyConfigManager;
import dialog.ConfirmDialog;
import dialog.DialogHelper2;
import frame.FrameEventListener;
import model.tag.NamedCounter;
import resources.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MmcBeautyView extends FrameLayout implements BeautyView {

	public SSZTabLayout tabLayout;
	public ViewPager viewPager;
	public LinearLayout containerLayout;
	public View headerView;
	public View footerView;
	public SSZMarkIndicatorSeekBar seekBar;
	/**
	 * The same instance is registered in checkModelDownloadState and removed in initBeauty's
	 * slide-out, so it must not be replaced between those calls.
	 */
	public DownloadCallback downloadListener;
	public BeautyPagerAdapter pagerAdapter;
	/**
	 * May be null until setMmcCameraViewCallback runs; every use checks it, and updateBeautyItem
	 * does nothing without it.
	 */
	public PlaybackListener callback;
	/**
	 * Null until setup is called; computeLevel, setFlags and updateBeautyItem treat null like a
	 * config with default beautify disabled.
	 */
	public SSZMediaCameraConfig cameraConfig;
	public RobotoTextView resetText;
	public SSZMediaLoadingView loadingView;
	public TextView titleText;
	public LinearLayout helpLayout;
	public FrameLayout container;
	/**
	 * Written only by updateBeautyItem with the last requested position.
	 */
	public int selectedIndex;
	public static final String TAG = MmcBeautyView.class.getSimpleName();

	public MmcBeautyView(@NonNull Context context) {
		this(context, null);
	}

	public MmcBeautyView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * initViews must run before setupListeners, because the listeners are attached to views that
	 * initViews looks up.
	 */
	public MmcBeautyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
		setupListeners();
	}

	public final void initViews() {
		// Inflates the layout into this view itself, so every findViewById below depends on this
		// call coming first.
		View.inflate(getContext(), ResourceIds.mmcBeautyLayout, this);
		containerLayout = findViewById(ViewIds.containerLayout);
		container = findViewById(ViewIds.seekBarContainer);
		seekBar = findViewById(ViewIds.seekBar);
		tabLayout = findViewById(ViewIds.tabLayout);
		viewPager = findViewById(ViewIds.viewPager);
		footerView = findViewById(ViewIds.footerView);
		headerView = findViewById(ViewIds.headerView);
		helpLayout = findViewById(ViewIds.helpLayout);
		loadingView = findViewById(ViewIds.loadingView);
		resetText = findViewById(ViewIds.resetText);
		titleText = findViewById(ViewIds.titleText);
		titleText.setText(ResourceUtils.getString(StringRes2.beautyTitle));

		seekBar.setSeekBarPaddingHor(32);
		seekBar.setSeekBarThumb(DrawableRes2.seekBarThumb);
		seekBar.setSeekBarProgressDrawable(DrawableRes2.seekBarProgress);
		seekBar.setMarkVisible(true);
		seekBar.setShowPercent(false);

		downloadListener = new DownloadCallback(this);

		// The tab strip is linked before the adapter is set; the adapter change and
		// notifyDataSetChanged then rebuild the tabs from getPageTitle.
		tabLayout.setupWithViewPager(viewPager);
		pagerAdapter = new BeautyPagerAdapter(this, BeautyFactory.createDefaultEffects());
		viewPager.setAdapter(pagerAdapter);
		pagerAdapter.notifyDataSetChanged();
	}

	public final void setupListeners() {
		seekBar.setIndicatorSeekBarChangeListener(new SSZMarkIndicatorSeekBar.IndicatorChangeListener() {
			@Override
			public void onProgressChanged2(SeekBar seekBar, int progress, boolean fromUser) {
				onSeekBarProgress(seekBar, progress, fromUser);
			}

			@Override
			public void onStopTrackingTouch2(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch2(SeekBar seekBar) {
			}
		});

		// Starts pushed 86dp down; onResume then animates translationY from the full height to 0.
		setTranslationY(DisplayUtils.dpToPx(getContext(), 86));
		// An empty click listener makes the panel clickable, so taps on its blank areas are
		// consumed instead of reaching views underneath.
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		helpLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showResetDialog();
			}
		});

		resetText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onResetPlaceholder();
			}
		});
	}

	/**
	 * Reacts only when the current page's counter count is 1 and the change comes from the user,
	 * so the programmatic setProgress calls elsewhere never write levels. For example, dragging to
	 * 40 stores level 40 for the selected item's key through BeautyLevels and applies 40 to the
	 * panel. A page not yet instantiated gives -1 and is ignored.
	 */
	public final void onSeekBarProgress(SeekBar seekBar, int progress, boolean fromUser) {
		if (pagerAdapter != null) {
			int mode = pagerAdapter.getBeautyModeAt(viewPager.getCurrentItem());
			if (mode != -1) {
				int currentMode = pagerAdapter.getBeautyModeAt(viewPager.getCurrentItem());
				if (currentMode == 1) {
					if (fromUser) {
						BeautyPanel panel = (BeautyPanel) pagerAdapter.getItemViewAt(1);
						BeautyLevels.setMmcLevel(panel.getCurrentSelectBeautyItem().getKey(), progress);
						panel.executeCurrent(progress);
					}
				}
			}
		}
	}

	public final void showResetDialog() {
		DialogHelper2 helper = new DialogHelper2();
		// Only the positive button acts: it re-applies default values through refreshBeautyState
		// and shows a toast with a 36 by 36 icon.
		DialogHelper2.Builder builder = new DialogHelper2.Builder()
				.setTitle(ResourceUtils.getString(StringRes2.resetDialogTitle))
				.setNegativeText(ResourceUtils.getString(StringRes2.resetDialogPositive))
				.setPositiveText(ResourceUtils.getString(StringRes2.resetDialogNegative))
				.setCallback(new ConfirmDialog.Callback2() {
					@Override
					public void onNegative(Dialog dialog) {
					}

					@Override
					public void onPositive(Dialog dialog) {
						refreshBeautyState();
						ToastUtils.showCustomToast(getContext(),
								ResourceUtils.getString(StringRes2.resetToast),
								DrawableRes2.toastIcon, 36, 36);
					}
				});
		helper.show(getContext(), builder);
	}

	@Override
	public View getView() {
		return this;
	}

	/**
	 * Does nothing until the current page has been instantiated, since before that getBeautyModeAt
	 * returns -1.
	 */
	public final void refreshBeautyState() {
		if (pagerAdapter != null) {
			int mode = pagerAdapter.getBeautyModeAt(viewPager.getCurrentItem());
			if (mode != -1) {
				applyBeautyEnabled(true);
			}
		}
	}

	/**
	 * Applies the flag to all items of the count-1 panel, then syncs the seek bar only if that
	 * page is current, an item is selected and the bar is visible. With enable true the bar shows
	 * the item's default value; with false it shows the item's current value.
	 */
	public final void applyBeautyEnabled(boolean enable) {
		BeautyPanel panel = (BeautyPanel) pagerAdapter.getItemViewAt(1);
		if (panel == null) {
			return;
		}
		panel.applyAllItems(enable);

		int currentMode = pagerAdapter.getBeautyModeAt(viewPager.getCurrentItem());
		if (currentMode == 1) {
			BeautyItem currentItem = panel.getCurrentSelectBeautyItem();
			if (currentItem != null && container.getVisibility() == VISIBLE) {
				seekBar.setProgress(enable ? currentItem.getDefaultValue() : currentItem.getValue());
			}
		}
	}

	@Override
	public void initBeauty() {
		// Slides the panel down by its own height over 300 ms. Closing the callback and
		// unregistering the download listener happen at the start; resetting the callback and
		// hiding the pages wait for the end.
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (callback != null) {
					callback.close();
				}
				BeautifyConfigManager.getInstance().getModelManager().removeDownloadListener(downloadListener);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (callback != null) {
					callback.reset();
				}
				pauseAllViews();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.setDuration(300);
		animator.start();
	}

	@Override
	public int computeLevel(boolean featureEnabled) {
		// Gives 2 when the feature is enabled; otherwise 0 when there is no config or default
		// beautify is disabled, and 1 when the config allows default beautify.
		return featureEnabled ? 2
				: (cameraConfig == null || cameraConfig.isDefaultBeautifyDisabled()) ? 0 : 1;
	}

	@Override
	public void setFlags(boolean enabled, boolean reset) {
		// A reset applies non-default values. Otherwise defaults are applied only when a config
		// exists and allows default beautify; with no config nothing changes.
		if (reset) {
			applyBeautyEnabled(false);
		} else if (cameraConfig != null && !cameraConfig.isDefaultBeautifyDisabled()) {
			applyBeautyEnabled(true);
		}
	}

	/**
	 * Range and mark are set and the indicator refreshed before the progress, so the value is
	 * placed within the new range; the container is shown last.
	 */
	public final void showSeekBar(int min, int max, int markPosition, int value) {
		seekBar.setCustomRange(min, max);
		seekBar.setMarkPosition(markPosition);
		seekBar.updateIndicator();
		seekBar.setProgress(value);
		container.setVisibility(VISIBLE);
	}

	@Override
	public void setup(SSZMediaCameraConfig config) {
		cameraConfig = config;
	}

	/**
	 * A true status from the model manager starts the MMC prepare step and shows the loading view
	 * in place of the pager and help row. A false status shows the pager instead.
	 */
	public final void checkModelDownloadState() {
		boolean status = BeautifyConfigManager.getInstance().getModelManager().checkModelDownload(downloadListener);
		if (status) {
			startMmcPrepare();
		}

		String tag = TAG;
		MediaLog.logDebug(tag, " mmcBeautyView checkModelDownloadState status = " + status);

		updateLoadingVisibility(status);
	}

	/**
	 * Prepares a function config holding only the CAMERA_MMC function id.
	 */
	public final void startMmcPrepare() {
		FunctionConfig funcConfig = new FunctionConfig();
		List funcIds = new ArrayList<>();
		funcIds.add(SSZFunctionID.CAMERA_MMC);
		funcConfig.addFunIds(funcIds);
		SSZMediaManager.getInstance().startPrepare(funcConfig);
	}

	/**
	 * Needs both the callback and the count-1 panel, or returns unchanged. singleSelect true
	 * applies non-default values; false applies defaults only if the config allows them. The seek
	 * bar then drops to 0 unless singleSelect is true and an item is selected, in which case the
	 * panel restores that position and the bar shows the item's value.
	 */
	public final void updateBeautyItem(int selectedPosition, boolean singleSelect) {
		if (callback == null) {
			return;
		}

		BeautyPanel beautyPanel = (BeautyPanel) pagerAdapter.getItemViewAt(1);
		if (beautyPanel == null) {
			return;
		}

		if (singleSelect) {
			applyBeautyEnabled(false);
		} else if (cameraConfig != null && !cameraConfig.isDefaultBeautifyDisabled()) {
			applyBeautyEnabled(true);
		}

		selectedIndex = selectedPosition;

		if (!singleSelect || beautyPanel.getCurrentSelectBeautyItem() == null) {
			// Reset progress
			seekBar.setProgress(0);
		} else {
			beautyPanel.restoreDefaults(selectedPosition, singleSelect);
			seekBar.setProgress(beautyPanel.getCurrentSelectBeautyItem().getValue());
		}
	}

	@Override
	public void onResume() {
		// Posts gesture-exclusion updates for the header and footer before the slide-in begins.
		ViewGestureUtils.postGestureExclusion(headerView, false);
		ViewGestureUtils.postGestureExclusion(footerView, false);
		ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", new float[] { (float) getHeight(), 0f });
		animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				if (callback != null) {
					callback.resume();
				}
				// The download check and the seek bar hiding run as the slide-in starts; showing
				// every cached page waits for the animation's end.
				checkModelDownloadState();
				hideBeautySection();
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (callback != null) {
					callback.stop();
				}
				resumeAllViews();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}
		});
		animator.setDuration(300);
		animator.start();
	}

	/**
	 * Hides the seek bar container when the count-1 page is current and its selected item is
	 * disabled.
	 */
	public final void hideBeautySection() {
		BeautyPanel panel = (BeautyPanel) pagerAdapter.getItemViewAt(1);
		int mode = pagerAdapter.getBeautyModeAt(viewPager.getCurrentItem());
		if (mode == 1) {
			BeautyItem currentItem = panel.getCurrentSelectBeautyItem();
			if (currentItem != null && !currentItem.isEnabled()) {
				container.setVisibility(GONE);
			}
		}
	}

	/**
	 * Posting defers the visibility change to the view's message queue, so this is reached the
	 * same way from the download check and from listener callbacks. true shows only the loading
	 * view; false shows the pager and help row and hides loading.
	 */
	public final void updateLoadingVisibility(boolean downloading) {
		if (loadingView != null) {
			post(new Runnable() {
				@Override
				public void run() {
					viewPager.setVisibility(downloading ? View.GONE : View.VISIBLE);
					helpLayout.setVisibility(downloading ? View.GONE : View.VISIBLE);
					loadingView.setVisibility(downloading ? View.VISIBLE : View.GONE);
				}
			});
		}
	}

	@Override
	public void setBeautyOverlay(Bundle bundle) {
		// A null bundle resets the panel's adapter; otherwise the panel restores its state from
		// the bundle. Nothing happens if the count-1 page has not been created.
		BeautyPanel panel = (BeautyPanel) pagerAdapter.getItemViewAt(1);
		if (panel != null) {
			if (bundle == null) {
				panel.resetAdapter();
			} else {
				panel.restoreState(bundle);
			}
		}
	}

	@Override
	public ArrayList<BeautyEntity> getV2Beauty() {
		// Returns a new empty list on each call.
		return new ArrayList<>();
	}

	@Override
	public void setBeautyOverlayMap(HashMap map) {
		BeautyOverlayUtils.applyOverlayMap(this, map);
	}

	@Override
	public void setBeautyLevel(int selectedPosition, boolean enabled) {
		updateBeautyItem(selectedPosition, enabled);
	}

	public final void hideContainer() {
		// INVISIBLE keeps the seek bar's layout space, unlike the GONE used by hideBeautySection.
		container.setVisibility(View.INVISIBLE);
	}

	public final void notifyProgress(int type, int value) {
		if (callback != null) {
			// Forwards a panel value change to the callback's setVolume with the same type and
			// value.
			callback.setVolume(type, value);
		}
	}

	public final void pauseAllViews() {
		if (pagerAdapter != null && pagerAdapter.viewCache != null) {
			// The cache is declared with View values but is filled with MmcViewHost objects, hence
			// the cast through a raw Collection.
			for (MmcViewHost host : (Collection<MmcViewHost>) (Collection) pagerAdapter.viewCache.values()) {
				host.hide();
			}
		}
	}

	public final void resumeAllViews() {
		if (pagerAdapter != null && pagerAdapter.viewCache != null) {
			for (MmcViewHost host : (Collection<MmcViewHost>) (Collection) pagerAdapter.viewCache.values()) {
				host.show();
			}
		}
	}

	public final void handleMmcDownloadSuccess() {
		MediaLog.logDebug(TAG, " handleMmcModelDownloadSuccess download mmc model success");
		updateLoadingVisibility(false);
	}

	public final void onMmcDownloadFailedUi() {
	}

	public final void onResetPlaceholder() {
	}

	public void setMmcCameraViewCallback(PlaybackListener callback) {
		this.callback = callback;
	}

	/**
	 * Relays panel events to the view through a weak reference; each event is dropped once the
	 * view has been collected.
	 */
	public static class BeautyActionListener implements BeautyPanel.Callback2 {
		public final WeakReference<MmcBeautyView> viewRef;

		public BeautyActionListener(MmcBeautyView view) {
			this.viewRef = new WeakReference<>(view);
		}

		@Override
		public void onRangeChanged(int min, int max, int markPosition, int value) {
			if (viewRef.get() != null) {
				viewRef.get().showSeekBar(min, max, markPosition, value);
			}
		}

		@Override
		public void onReset() {
			if (viewRef.get() != null) {
				viewRef.get().hideContainer();
			}
		}

		@Override
		public void onValueChanged(int type, int value) {
			if (viewRef.get() != null) {
				viewRef.get().notifyProgress(type, value);
			}
		}

		@Override
		public void onItemVisible(BeautyItem item, int type) {
			MmcBeautyView view = viewRef.get();
			if (view != null && view.callback != null) {
				view.callback.prepare(item, type);
			}
		}

		@Override
		public void onChanged() {
			MmcBeautyView view = viewRef.get();
			if (view != null && view.callback != null) {
				view.callback.pause();
			}
		}
	}

	/**
	 * Builds pages from NamedCounter items and keeps created views in viewCache keyed by counter
	 * count, not pager position.
	 */
	public static class BeautyPagerAdapter extends PagerAdapter {
		public final WeakReference<MmcBeautyView> viewRef;
		public HashMap<Integer, View> viewCache; // Cache type is technically MmcViewHost
		public List<NamedCounter> items;
		public HashMap<Integer, Integer> positionIds;

		public BeautyPagerAdapter(MmcBeautyView view, List<NamedCounter> items) {
			this.viewRef = new WeakReference<>(view);
			this.items = items;
			this.viewCache = new HashMap<>();
			this.positionIds = new HashMap<>();
		}

		@Nullable
		@Override
		public CharSequence getPageTitle(int position) {
			// With at most one page every tab title is empty; otherwise an out-of-range position
			// or null item also gives an empty title.
			if (items != null && items.size() <= 1) {
				return "";
			}
			return (items != null && position >= 0 && position < items.size() && items.get(position) != null)
					? items.get(position).getName()
					: "";
		}

		@NonNull
		@Override
		public Object instantiateItem(@NonNull ViewGroup container, int position) {
			View resultView;
			NamedCounter counter = items.get(position);
			// The first count seen for a position is kept and never overwritten; getBeautyModeAt
			// reads it and gives -1 until the page is instantiated.
			if (!positionIds.containsKey(position)) {
				positionIds.put(position, counter.getCount());
			}
			// Reuses a cached view for this count; otherwise the factory builds one, refreshes it
			// and caches it, so each count is built once.
			if (viewCache.containsKey(counter.getCount()) && viewCache.get(counter.getCount()) != null) {
				resultView = viewCache.get(counter.getCount());
			} else if (viewRef.get() != null) {
				MmcViewHost host = BeautyFactory.createView(viewRef.get().getContext(), counter, viewRef.get());
				host.refresh();
				resultView = (View) host;
				viewCache.put(items.get(position).getCount(), resultView);
			} else {
				resultView = null;
			}

			// A view can have only one parent, so a reused view is detached from its old container
			// before being added again.
			ViewGroup parent = (ViewGroup) resultView.getParent();
			if (parent != null) {
				parent.removeView(resultView);
			}
			container.addView(resultView);
			return resultView;
		}

		public int getBeautyModeAt(int position) {
			if (position >= 0 && position < items.size()) {
				return !positionIds.containsKey(position) ? -1 : positionIds.get(position);
			} else {
				return -1;
			}
		}

		@Override
		public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
			// Only detaches the view; it stays in viewCache and is reused when the page comes
			// back.
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
			// instantiateItem returns the view itself, so identity is the match.
			return object == view;
		}

		@Nullable
		public MmcViewHost getItemViewAt(int position) {
			// The argument is looked up as a counter-count key, so a count missing from the cache
			// gives null.
			return (viewCache == null || !viewCache.containsKey(position)) ? null : (MmcViewHost) viewCache.get(position);
		}
	}

	/**
	 * Model download events: onStatusChanged is logged and passed to onMmcDownloadFailedUi, while
	 * onReset is passed to handleMmcDownloadSuccess, which hides the loading view.
	 */
	public static class DownloadCallback extends FrameEventListener {
		public WeakReference<MmcBeautyView> viewRef;

		public DownloadCallback(MmcBeautyView view) {
			viewRef = new WeakReference<>(view);
		}

		@Override
		public void onStatusChanged(int status) {
			MediaLog.logNotice(TAG, " mmcBeautyView download mmc model failed");
			MmcBeautyView view = viewRef.get();
			if (view != null) {
				view.onMmcDownloadFailedUi();
			}
		}

		@Override
		public void onReset() {
			MmcBeautyView view = viewRef.get();
			if (view != null) {
				view.handleMmcDownloadSuccess();
			}
		}
	}
}
