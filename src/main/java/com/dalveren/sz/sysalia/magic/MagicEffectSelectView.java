/*
 * Shows a tabbed panel of magic effects and keeps the chosen effect in sync with a host callback.
 * setMagicType gets a tab-list loader from a shared memory cache and moves the view through its
 * loading, error and content states. displayMagicData then applies the current magic, fills the
 * pager and picks a tab. The inner pager adapter creates one list fragment per tab id and caches
 * it. It pushes the default and recommended magic into each fragment and relays fragment events to
 * the host, recording the pick per camera type in the outer view's fields. A small gallery widget
 * offers a background for mode-2 magic. Call setMagicEffectSelectCallback before loading, because
 * several paths dereference the callback without a null check.
 */
package com.dalveren.sz.sysalia.magic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import adapter.BaseFragmentPagerAdapter;
import app.ids3.MediaConfigUtil;
import beautify.BeautifyConfigManager;
import app.featureflags.FeatureFlags;
import app.log3.MediaLog;
import resources.R;
import app.ids.ResourceIds;
import resutil.ResourceUtils;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import com.facebook.react.bridge.UiThreadUtil;
import com.google.android.material.tabs.TabLayout;
import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.data.SSZMediaGalleryBgInfo;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;
import com.dalveren.sz.sysalia.ui.view.gallery.SSZMediaGallerySamllWidget;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Panel for selecting magic effects, grouped in tabs.
 */
public class MagicEffectSelectView extends FrameLayout implements View.OnClickListener, SSZMediaGallerySamllWidget.MediaGalleryCallback {

    /**
     * Log tag shared by the view and its inner adapter.
     */
    private static final String TAG = "MagicEffectSelectView";

    /**
     * A non-static inner class, so it reads and writes the outer view's fields (magicType,
     * cameraType, jobId and the default, edit and recommended magic) directly. It also serves as
     * the MagicSelectionListener for every fragment it creates, so fragment events land back in
     * the view's state.
     */
    public class MagicPagerAdapter extends BaseFragmentPagerAdapter<SSZMediaMagicTable> implements MagicSelectionListener {
        /**
         * Passed to each newly created fragment as its count provider. It must be set before the
         * first createFragment call, which setupViewPager guarantees by setting it before
         * attaching the adapter.
         */
        public SegmentNumberProvider segmentProvider;
        /**
         * Fragments keyed by magic tab id. Entries are added but never removed here, so a fragment
         * survives a data-list replacement that keeps its tab id. The cancel and clear loops also
         * reach fragments whose tabs are no longer in the list.
         */
        public Map<String, MagicEffectListFragment> tabFragments = new HashMap<>();

        /**
         * Returns null for a tab id whose fragment has not been created yet.
         */
        public MagicEffectListFragment getTabFragment(String tabId) {
            return tabFragments.get(tabId);
        }

        public MagicPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        public void setSegmentProvider(SegmentNumberProvider segmentProvider) {
            this.segmentProvider = segmentProvider;
        }

        /**
         * fragments are cached per tab id and reused
         */
        @Override
        public Fragment createFragment(SSZMediaMagicTable magicTable, int pos) {
            // The id and name are read from the adapter's data list at pos, not from the
            // magicTable argument.
            String magicReferenceId = getDataList().get(pos).getMagicTabId();
            String magicTabName = getDataList().get(pos).getMagicName();
            // A cache hit reuses the existing fragment instead of building a new one, so list
            // state is kept across pager recreation.
            MagicEffectListFragment fragment = tabFragments.get(magicReferenceId);

            //create new fragment
            if (fragment == null) {
                MediaLog.debug(TAG, "createFragment: " + "create new fragment, position = " + pos
                        + " magicReferenceId = " + magicReferenceId + " magicTabName = " + magicTabName);
                fragment = MagicEffectListFragment.newInstance(magicType, magicTabName,
                        magicReferenceId, jobId, cameraType, resourceIndexNumber, resourceIndexNumber);
                // Wiring must happen before the fragment is used: the segment count source, this
                // adapter as the selection listener, and the current loader.
                fragment.setCountProvider(segmentProvider);
                fragment.setSelectionListener(this);
                fragment.setMagicHelper(magicLoader);

                // Selection is bound before caching, so a new fragment starts with the right
                // default and recommended magic.
                bindFragmentSelection(magicReferenceId, fragment, pos);
                tabFragments.put(magicReferenceId, fragment);
            }
            //reuse existed fragment
            else {
                MediaLog.debug(TAG, "createFragment: " + "reuse fragment, position = " + pos
                        + " magicReferenceId = " + magicReferenceId + " magicTabName = " + magicTabName);
                // A reused fragment is rebound because the default or recommended magic may have
                // changed since it was created.
                bindFragmentSelection(magicReferenceId, fragment, pos);
            }
            // Returns the cached entry, which is the same object handled above in both branches.
            return tabFragments.get(magicReferenceId);
        }

        /**
         * modify selected state of fragment
         */
        public final void bindFragmentSelection(String tabId, MagicEffectListFragment fragment, int position) {
            // Priority: 1. photo default magic; 2. video default magic; 3. editSelectMagic; 4. currentMagic
            if (magicType == 0 &&
                    cameraType == 1 &&
                    defaultPhotoMagic != null && !TextUtils.isEmpty(defaultPhotoMagic.getTabId())) {
                // Only the first matching candidate is used, and it is matched against this tab
                // only. Example: magicType 0, cameraType 2, defaultPhotoMagic set,
                // defaultVideoMagic null. The photo branch fails on cameraType and the video
                // branch fails on null. The edit branch fails on magicType, so currentMagic is
                // used if its tab id is non-empty.
                applyEntityToFragment(tabId, fragment, position, defaultPhotoMagic);
            } else if (magicType == 0 &&
                    cameraType == 2 &&
                    defaultVideoMagic != null && !TextUtils.isEmpty(defaultVideoMagic.getTabId())) {
                applyEntityToFragment(tabId, fragment, position, defaultVideoMagic);
            } else if (magicType == 1 &&
                    editSelectMagic != null && !TextUtils.isEmpty(editSelectMagic.getTabId())) {
                applyEntityToFragment(tabId, fragment, position, editSelectMagic);
            } else if (currentMagic != null && !TextUtils.isEmpty(currentMagic.getTabId())) {
                applyEntityToFragment(tabId, fragment, position, currentMagic);
            } else {
                // No candidate has a tab id, so any default and scroll request left on a reused
                // fragment is cleared.
                fragment.setDefaultMagic(null);
                fragment.resetShouldScrollToDefault();
            }

            // red dot for the recommended magic
            if (recommendedMagic != null && !TextUtils.isEmpty(recommendedMagic.getTabId())
                    && recommendedMagic.getTabId().equals(tabId)) {
                // Only the fragment whose tab id equals the recommended magic's tab receives it;
                // every other fragment gets null, so the red dot appears in one tab at most.
                fragment.setRecommendedMagic(recommendedMagic);
            } else {
                fragment.setRecommendedMagic(null);
            }
        }

        /**
         * Callers pass only entities whose tab id was checked to be non-empty. The entity becomes
         * this fragment's default only when its tab id matches this tab.
         */
        public final void applyEntityToFragment(String tabId, MagicEffectListFragment fragment,
                                                int position, @NonNull SSZMediaMagicEffectEntity targetEntity) {
            if (targetEntity.getTabId().equals(tabId)) {
                fragment.setDefaultMagic(targetEntity);
                // The magic is moved to the front only when auto-apply is on and this is the first
                // page.
                if (autoApplyMagic && position == 0) {
                    fragment.bringMagicToFirstLocation();
                }

                // Scrolling is requested by either the view-wide flag or the entity's own flag.
                // Both are cleared later through clearScrollToDefaultFlag.
                if (scrollToDefaultMagic || targetEntity.isShouldScrollToDefaultMagic()) {
                    fragment.setShouldScrollToDefaultMagic();
                }
            } else {
                // A tab other than the entity's tab loses any previous default, so at most one tab
                // shows it as selected.
                fragment.setDefaultMagic(null);
                fragment.resetShouldScrollToDefault();
            }
        }

        @Override
        public boolean canSelectMagic(SSZMediaMagicEffectEntity entity, int position) {
            // Returns false when no host callback is set.
            return mMagicEffectSelectCallback != null && mMagicEffectSelectCallback.canSelectMagic(entity, position);
        }

        @Override
        public void onNewMagicSelected(SSZMediaMagicEffectEntity entity) {
            MediaLog.debug(TAG, "onNewMagicSelectedReadyToUse: entity != null? " + (entity != null)
                    + " mMagicType = " + magicType + " mCameraType = " + cameraType);
            // magic modes 2 and 3 need the MMU SDK
            if (entity != null && (2 == entity.getMagicMode() ||
                    3 == entity.getMagicMode()) && !FeatureFlags.isMmuSdkEnabled()) {
                // A mode-2 or mode-3 magic is refused when the flag is off: the host clears the
                // applied effect and none of the default or edit fields is updated.
                mMagicEffectSelectCallback.clearAppliedMagic();
                MediaLog.debug(TAG, "onNewMagicSelectedReadyToUse: MMU SDK is disable, magicMode = " + entity.getMagicMode());
                return;
            }
            if (entity != null) {
                // a newly selected magic starts without a gallery background
                entity.setMediaGalleryBgInfo(null);
            }
            // Null is also forwarded, and applyMagic is called without a null check, so the host
            // callback must be set.
            mMagicEffectSelectCallback.applyMagic(entity, true, false);
            // In pre-shot mode the pick is stored per camera type. A cameraType other than 1 or 2
            // stores nothing but still updates the gallery widget. reset=true means the widget
            // starts fresh and may show its toast.
            if (magicType == 0) {
                if (cameraType == 1) {
                    defaultPhotoMagic = entity;
                } else if (cameraType == 2) {
                    defaultVideoMagic = entity;
                }

                checkAndSelectVideoBgMagic(entity, true);
            } else {
                // In edit mode the pick always goes to editSelectMagic, whatever the camera type.
                editSelectMagic = entity;
            }
        }

        @Override
        public void onMagicClick(SSZMediaMagicEffectEntity entity) {
            MediaLog.debug(TAG, "onMagicClick: entity != null? " + (entity != null));
            // Forwarded without a null check, so the host callback must be set.
            mMagicEffectSelectCallback.onMagicClick(entity);
        }

        @Override
        public boolean isMagicSelectable(SSZMediaMagicEffectEntity entity) {
            return mMagicEffectSelectCallback != null && mMagicEffectSelectCallback.isMagicSelectable(entity);
        }

        @Override
        public void onMagicWithMusic(SSZMediaMagicEffectEntity magicEntity) {
            MediaLog.debug(TAG, "magicWithMusic: magicEntity != null? " + (magicEntity != null));
            mMagicEffectSelectCallback.onMagicWithMusic(magicEntity);
        }

        @Override
        public void onCancelMagic(SSZMediaMagicEffectEntity clickedCancelEntity) {
            // The field resets are posted to the UI thread, but the fragment loop below runs right
            // away on the calling thread. Off the UI thread, the fragments are cleared before
            // these fields change.
            UiThreadUtil.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MediaLog.debug(TAG, "onMagicCancelButtonClicked magic");
                    if (mMagicEffectSelectCallback != null) {
                        mMagicEffectSelectCallback.clearAppliedMagic();
                    }
                    // The branch is chosen by cameraType, not magicType. With the initial
                    // cameraType of -1, only editSelectMagic is cleared. currentMagic is left
                    // unchanged on every branch.
                    if (cameraType == 1) {
                        if (defaultPhotoMagic != null) {
                            // The gallery background is removed from the entity before the field
                            // is dropped, because currentMagic can hold the same object after
                            // triggerMagic.
                            defaultPhotoMagic.setMediaGalleryBgInfo(null);
                        }
                        defaultPhotoMagic = null;
                    } else if (cameraType == 2) {
                        if (defaultVideoMagic != null) {
                            defaultVideoMagic.setMediaGalleryBgInfo(null);
                        }
                        defaultVideoMagic = null;
                    } else {
                        editSelectMagic = null;
                    }
                    // no magic left, hide the gallery widget
                    checkAndSelectVideoBgMagic(null, true);
                }
            });

            // Clears both the visible selection and any pending selection in every cached
            // fragment.
            for (String s : tabFragments.keySet()) {
                MagicEffectListFragment fragment = tabFragments.get(s);
                fragment.clearMagicSelection();
                fragment.cancelExpectingSelection();
            }
        }

        @Override
        public void clearScrollToDefaultFlag() {
            MediaLog.debug(TAG, "clearScrollToDefaultMagicFlag");
            // Resetting the view-wide flag stops later displayMagicData and bindFragmentSelection
            // calls from requesting a scroll again.
            scrollToDefaultMagic = false;
            if (tabFragments != null) {
                for (String key : tabFragments.keySet()) {
                    if (key != null) {
                        MagicEffectListFragment tabFragment = tabFragments.get(key);
                        if (tabFragment != null) {
                            tabFragment.resetShouldScrollToDefault();
                        }

                    }
                }
            }
        }

        @Override
        public void clearRecommendedMagic() {
            MediaLog.debug(TAG, "clearRecommendedMagic");
            // Nulling the view field makes later bindFragmentSelection calls pass null to every
            // fragment.
            recommendedMagic = null;
            if (tabFragments != null) {
                for (String key : tabFragments.keySet()) {
                    if (key != null) {
                        MagicEffectListFragment tabFragment = tabFragments.get(key);
                        if (tabFragment != null) {
                            tabFragment.clearRecommendedMagic();
                        }
                    }
                }
            }
        }

        @Override
        public void clearAllMagicSelection() {
            MediaLog.debug(TAG, "clearAllMagicSelection");
            // Clears the selection only; pending selections in the fragments are left as they are.
            for (String key : tabFragments.keySet()) {
                MagicEffectListFragment tabFragment = tabFragments.get(key);
                tabFragment.clearMagicSelection();
            }
        }

        /**
         * Cancels each cached fragment's pending selection change; used by cancelPendingSelection.
         */
        public void cancelExpectedSelectionStateChange() {
            MediaLog.debug(TAG, "cancelExpectedSelectionStateChange");
            for (String key : tabFragments.keySet()) {
                MagicEffectListFragment tabFragment = tabFragments.get(key);
                tabFragment.cancelExpectedSelectionStateChange();
            }
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int i) {
            // These names become the tab texts through setupWithViewPager, and selectTabForMagic
            // matches tabs by this text.
            return getDataList().get(i).getMagicName();
        }
    }

    /**
     * The contract each list fragment uses to report selection events back to the pager adapter.
     */
    public interface MagicSelectionListener {
        // callback to manage select state
        void onNewMagicSelected(SSZMediaMagicEffectEntity entity);

        // callback to manage select state
        void onCancelMagic(SSZMediaMagicEffectEntity clickedCancelEntity);

        // callback to clear the scroll-to-default-magic flag
        void clearScrollToDefaultFlag();

        // callback to manage select red dot, clear recommend magic flag
        void clearRecommendedMagic();

        // callback when a magic item is clicked
        void onMagicClick(SSZMediaMagicEffectEntity entity);

        // callback for a magic with music
        void onMagicWithMusic(SSZMediaMagicEffectEntity magicEntity);

        // callback to manage select state
        void clearAllMagicSelection();

        /**
         * Asked per entity; the adapter forwards it to the host and answers false when there is no
         * host.
         */
        boolean isMagicSelectable(SSZMediaMagicEffectEntity entity);

        // callback to check if new magic can be used
        boolean canSelectMagic(SSZMediaMagicEffectEntity entity, int position);
    }

    /**
     * The host's side of the panel: it applies and clears effects, shows toasts and toggles the
     * panel. Set with setMagicEffectSelectCallback.
     */
    public interface MagicEffectSelectCallback {
        /**
         * show or hide the magic panel
         */
        void toggleMagicPanel(boolean isShow);

        /**
         * show a toast in the center of the screen
         */
        void showCenterToast(String content, boolean longToast);

        /**
         * apply mms vfx
         */
        void applyMagic(SSZMediaMagicEffectEntity magicEffectEntity, boolean fromLocalSeries, boolean reportPressCountry);

        /**
         * clear mms vfx
         */
        void clearAppliedMagic();

        /**
         * magic with music selected
         */
        void onMagicWithMusic(SSZMediaMagicEffectEntity magicEntity);

        // callback to check if new magic can be used
        boolean canSelectMagic(SSZMediaMagicEffectEntity entity, int position);

        // callback to check if a magic is selectable
        boolean isMagicSelectable(SSZMediaMagicEffectEntity entity);

        // callback when a magic item is clicked
        void onMagicClick(SSZMediaMagicEffectEntity magicEntity);

        // callback when the gallery background of the default magic changes
        void onMagicDeselected(SSZMediaMagicEffectEntity magicEntity);
    }

    /**
     * Holds the view through a weak reference, so a fragment keeping the provider does not keep
     * the view from being collected. It reports 0 once the view is gone.
     */
    public static class SegmentNumberProvider implements MagicEffectListFragment.CountProvider {
        public WeakReference<MagicEffectSelectView> viewRef;

        public SegmentNumberProvider(MagicEffectSelectView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public int getCurrentCount() {
            // Reads the view's segmentNumber live, so a later setMagicType or
            // setMagicTypeWithIndex (which stores -1) is seen by the fragments.
            return viewRef.get() != null ? viewRef.get().segmentNumber : 0;
        }
    }

    //region 变量定义
    public SSZMediaLoadingView loadingView;
    /**
     * Shown by showErrorState; contains hintText and retryButton.
     */
    public LinearLayout errorLayout;
    public TextView hintText;
    public RobotoTextView retryButton;
    /**
     * Paged by pagerAdapter, with one page per tab.
     */
    public ViewPager viewPager;

    /**
     * Routed through onClick to handleClearMagicClick.
     */
    public ImageView clearMagicButton;
    public FrameLayout magicPanel; // 滤镜主panel
    public TabLayout tabLayout; // 滤镜分类tab
    /**
     * Host callback. displayMagicData, triggerMagic, onNewMagicSelected and onMagicClick call it
     * without a null check.
     */
    public MagicEffectSelectCallback mMagicEffectSelectCallback;
    /**
     * Created once in the constructor and kept for the view's lifetime.
     */
    public MagicPagerAdapter pagerAdapter;
    /**
     * Created in setupListeners, before setupViewPager hands it to the adapter.
     */
    public SegmentNumberProvider segmentProvider;

    /**
     * Process-wide cache shared with other panels: it holds tab lists keyed by magic type and
     * source, loaders, and browsing history.
     */
    public final MagicEffectMemoryCache magicCache = MagicEffectMemoryCache.getInstance(); //缓存基于内存
    /**
     * Replaced on each effective type change by createMagicLoader; null until the first
     * setMagicType.
     */
    public MagicEffectHelper magicLoader; //负责魔法数据加载的帮助类

    public int magicType = 0; //滤镜类型: 0 pre_shot(拍前) or 1 edit(编辑)
    public int cameraType = -1; //1: photo, 2: video
    /**
     * Read by the count provider, the gallery widget and tracking. setMagicTypeWithIndex stores -1
     * here.
     */
    public int segmentNumber = 0;
    /**
     * Used when the loader is created and the camera config is looked up, so it should be set
     * before setMagicType.
     */
    public String jobId = "";
    /**
     * Tracking client; it reports the clear and retry clicks.
     */
    public Tracker magicReporter;

    public SSZMediaMagicEffectEntity currentMagic; //当前选择的魔法
    public SSZMediaMagicEffectEntity defaultPhotoMagic; // 拍照的时候选中的滤镜
    public SSZMediaMagicEffectEntity defaultVideoMagic; // 录像的时候选中的滤镜
    public SSZMediaMagicEffectEntity editSelectMagic; // 视频编辑的时候选中的滤镜
    /**
     * Set by setRecommendedMagic and cleared by clearRecommendedMagic. It drives the red dot and
     * is the second choice for tab selection.
     */
    public SSZMediaMagicEffectEntity recommendedMagic;
    /**
     * Used only in edit-mode remove-click tracking.
     */
    public int indexNumber = 1;
    /**
     * Passed to new fragments and to retry tracking.
     */
    public int resourceIndexNumber;
    public boolean autoApplyMagic = false; //自动应用当前滤镜
    /**
     * A request that is set by requestScrollToDefaultMagic and cleared through the adapter's
     * clearScrollToDefaultFlag.
     */
    public boolean scrollToDefaultMagic = false;

    /**
     * Lets the user choose a gallery background for mode-2 magic. Its callbacks arrive in
     * onDeselect, onError, onMediaSelected and onClose.
     */
    public SSZMediaGallerySamllWidget gallerySmallWidget;

    /**
     * Registered as the loader's host: loaded tabs go to displayMagicData and a failure shows the
     * error state. It is detached in release and whenever the loader is replaced.
     */
    public final MagicEffectHelper.MagicEffectHost loadCallback = new MagicEffectHelper.MagicEffectHost() {
        @Override
        public void onMagicTabsLoaded(List<SSZMediaMagicTable> tabs) {
            displayMagicData(tabs);
        }

        @Override
        public void onMagicTabsFailed() {
            showErrorState();
        }
    };
    // endregion

    public final String getCaptureMode(int cameraType) {
        // Maps camera type 1 and 2 to tracking capture modes; any other value gives an empty
        // string.
        if (cameraType == 1) {
            return "single_capture";
        } else if (cameraType == 2) {
            return "mixed_interaction";
        } else {
            return "";
        }
    }

    public MagicEffectSelectView(Context context) {
        // The constructors chain to the three-argument one, so setup runs exactly once per
        // instance.
        this(context, null);
    }

    public MagicEffectSelectView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicEffectSelectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The order matters. initView, through setupListeners, creates segmentProvider, which
        // setupViewPager passes to the adapter. The tab layout is linked only after the pager has
        // an adapter.
        initView(context);
        setupViewPager();
        setupTabLayout();
    }

    public final void initView(Context context) {
        // Inflated with this view as the parent, so the layout's children are attached here.
        View view = LayoutInflater.from(context).inflate(R.layout.ssz_media_effect_template_tabs, this);
        clearMagicButton = view.findViewById(R.id.iv_clear_magic);
        viewPager = view.findViewById(R.id.magic_effect_view_pager);
        magicPanel = view.findViewById(R.id.magic_effect_select_panel);
        tabLayout = view.findViewById(R.id.magic_effect_tab_layout);
        loadingView = view.findViewById(R.id.magic_loading_view);
        // Sets the loading view's text color.
        loadingView.setTvColor(R.color.ssz_gallery_44_color);
        errorLayout = view.findViewById(R.id.magic_error_layout);
        hintText = view.findViewById(R.id.magic_error_hint);
        retryButton = view.findViewById(R.id.retry_button);
        gallerySmallWidget = view.findViewById(R.id.media_gallery_small_widget);

        // The tracker is fetched once and reused for every report.
        magicReporter = MediaTracker.getTrackingClient();

        // The error texts are set in code from string resources.
        hintText.setText(ResourceUtils.getString(R.string.magic_load_error_hint));
        retryButton.setText(ResourceUtils.getString(R.string.magic_retry));

        setupListeners();
        // Runs after magicPanel is found, since it resizes that view.
        adjustPanelHeight();
    }

    public final void setupListeners() {
        // Both buttons share this view as their listener and are told apart in onClick.
        clearMagicButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        // The listener only logs. Tab switching itself comes from the link set up by
        // setupWithViewPager.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                MediaLog.info(TAG, "Magic TAB onTabSelected: " + tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                MediaLog.info(TAG, "Magic TAB onTabUnselected: " + tab.getPosition());
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                MediaLog.info(TAG, "Magic TAB onTabReselected: " + tab.getPosition());
            }
        });
        // The gallery widget reports to this view, which forwards to the host callback.
        gallerySmallWidget.setMediaGallerySmallWidgetCallback(this);
        // Must exist before setupViewPager runs; the constructor's order ensures it.
        segmentProvider = new SegmentNumberProvider(this);
    }

    public final void setupViewPager() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MediaLog.debug(TAG, "viewpage select " + position);
                // The bounds check covers a position past the current data list. A tab whose
                // fragment has not been created yet reports no impressions.
                ArrayList<SSZMediaMagicTable> magicTables = pagerAdapter.getDataList();
                if (position < magicTables.size()) {
                    MagicEffectListFragment tabFragment = pagerAdapter.getTabFragment(magicTables.get(position).getMagicTabId());
                    if (tabFragment != null) {
                        // Both impression reports run on each page selection, for the fragment
                        // cached under that page's tab id.
                        tabFragment.reportImpressionIfLoadFailed();
                        tabFragment.reportMagicImpression();
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                MediaLog.debug(TAG, "onPageScrollStateChanged state = " + state);
            }
        });
        // The context is cast to FragmentActivity, so the view works only when it is inflated in
        // one; otherwise the cast throws ClassCastException.
        pagerAdapter = new MagicPagerAdapter(((FragmentActivity) getContext()).getSupportFragmentManager());
        // Set before setAdapter, so the first createFragment already has a provider.
        pagerAdapter.setSegmentProvider(segmentProvider);
        viewPager.setAdapter(pagerAdapter);
    }

    public final void setupTabLayout() {
        // Builds tabs from the adapter's page titles and keeps tabs and pages in step.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Detaching the host keeps late load results from reaching this view. The adapter and its
     * fragments are left in place.
     */
    public void release() {
        MediaLog.debug(TAG, "release");
        if (magicLoader != null) {
            magicLoader.setHost(null);
            magicLoader.unregisterAllTabCallback();
        }
        if (gallerySmallWidget != null) {
            gallerySmallWidget.release();
        }
    }

    public void setMagicType(int magicType, int mediaType, int segmentNumber) {
        MediaLog.debug(TAG, "setMagicType magicType = " + magicType + " mediaType = " + mediaType
                + " segmentNumber = " + segmentNumber);
        // Returns early when both types are unchanged, so nothing reloads and segmentNumber is not
        // updated. Example: setMagicType(0, 1, 3) after setMagicType(0, 1, 2) keeps segmentNumber
        // at 2.
        if (mediaType == this.cameraType && magicType == this.magicType) {
            MediaLog.debug(TAG, "same cameraType and mediaType");
            return;
        }

        this.magicType = magicType;
        this.cameraType = mediaType;
        this.segmentNumber = segmentNumber;
        if (gallerySmallWidget != null) {
            gallerySmallWidget.setSegmentNumber(segmentNumber);
        }
        // Runs after the fields are assigned, because the loader is chosen from the new magicType
        // and cameraType.
        createMagicLoader();
        // A cached list is shown at once. Otherwise the loading state is shown and the result
        // arrives later through loadCallback, as displayMagicData or showErrorState.
        if (magicCache.isMagicTabCached(magicType, magicLoader.getMagicSource())) {
            //if cache exists, use cached data, faster
            MediaLog.debug(TAG, " load from memory cache");
            displayMagicData(magicCache.getMagicTabList(magicType, magicLoader.getMagicSource()));
        } else {
            //if no data, lazy loading
            MediaLog.debug(TAG, " load from memory internet");
            showLoadingState();
            magicLoader.loadMagicTabList();
        }

        // The effect resource download is requested on every effective type change while a network
        // is connected, whichever path the tab list took.
        if (NetworkUtils.isNetworkConnected()) {
            MediaLog.debug(TAG, " downloadMmsEffectResourceIfNot");
            BeautifyConfigManager.getInstance().getEffectResourceLoader().downloadMmsEffectResourceIfNot(null);
        }
    }

    public void setMagicTypeWithIndex(int magicType, int mediaType, int indexNumber) {
        MediaLog.debug(TAG, "setMagicTypeAndIndexNumber magicType = " + magicType
                + " mediaType = " + mediaType
                + " indexNumber = " + indexNumber);
        // Stored even when setMagicType then returns early because the types are unchanged.
        this.indexNumber = indexNumber;
        // Passes -1 as the segment number, which the provider and widget then report.
        setMagicType(magicType, mediaType, -1);
    }


    /**
     * The old loader's host is cleared first so its pending results cannot call displayMagicData
     * with stale data. The new loader comes from the shared cache for the current magicType,
     * cameraType and jobId.
     */
    @SuppressLint("WrongConstant")
    public final void createMagicLoader() {
        if (magicLoader != null) {
            magicLoader.setHost(null);
        }

        magicLoader = magicCache.getMagicHelper(magicType, cameraType, jobId, getContext());
        magicLoader.setHost(loadCallback);
    }

    public void showLoadingState() {
        // Exactly one of the loading view, error layout and pager is visible in each of the three
        // states.
        loadingView.setVisibility(VISIBLE);
        errorLayout.setVisibility(INVISIBLE);
        viewPager.setVisibility(INVISIBLE);
    }

    /** The list could not be had: the hint and its retry. */
    public void showErrorState() {
        // Hides the loader and pager and shows the error layout.
        loadingView.setVisibility(INVISIBLE);
        errorLayout.setVisibility(VISIBLE);
        viewPager.setVisibility(INVISIBLE);
    }

    /**
     * Hides the loader and error layout and shows the pager.
     */
    public void showContentState() {
        MediaLog.debug(TAG, "showLoadingCompletedState");
        loadingView.setVisibility(INVISIBLE);
        errorLayout.setVisibility(INVISIBLE);
        viewPager.setVisibility(VISIBLE);
    }

    /**
     * applies the default magic of the given camera type, or clears it if there is none
     */
    public void triggerMagic(int cameraType) {
        // Only camera types 1 and 2 do anything. When the default is null, the host clears the
        // effect but currentMagic keeps its old value. The host callback must be set.
        if (cameraType == 1) {
            MediaLog.debug(TAG, "triggerMagic type = PHOTO");
            if (defaultPhotoMagic != null) {
                MediaLog.debug(TAG, "triggerMagic type = PHOTO, applyMagic");
                currentMagic = defaultPhotoMagic;
                mMagicEffectSelectCallback.applyMagic(defaultPhotoMagic, true, false);
            } else {
                MediaLog.debug(TAG, "triggerMagic type = PHOTO, clearAppliedMagic");
                mMagicEffectSelectCallback.clearAppliedMagic();
            }

        } else if (cameraType == 2) {
            MediaLog.debug(TAG, "triggerMagic type = VIDEO");
            if (defaultVideoMagic != null) {
                MediaLog.debug(TAG, "triggerMagic type = VIDEO, applyMagic");
                currentMagic = defaultVideoMagic;
                mMagicEffectSelectCallback.applyMagic(defaultVideoMagic, true, false);
            } else {
                MediaLog.debug(TAG, "triggerMagic type = VIDEO, clearAppliedMagic");
                mMagicEffectSelectCallback.clearAppliedMagic();
            }
        }
    }

    // panel height is two and a half item rows
    public final void adjustPanelHeight() {
        // A detached item view is inflated and measured to find one row's height. The panel gets
        // 2.5 times that, truncated by the int cast. Example: a measured height of 81 gives 202.5,
        // stored as 202.
        View itemView = LayoutInflater.from(getContext()).inflate(ResourceIds.magicEffectItem, null, false);
        int w = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
        int h = View.MeasureSpec.makeMeasureSpec(ViewGroup.LayoutParams.WRAP_CONTENT, View.MeasureSpec.AT_MOST);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        itemView.measure(w, h);
        double itemHeight = itemView.getMeasuredHeight() * 2.5;
        // Relies on magicPanel already having layout params from the inflated XML.
        ViewGroup.LayoutParams layoutParams = magicPanel.getLayoutParams();
        layoutParams.height = (int) itemHeight;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        magicPanel.setLayoutParams(layoutParams);
    }

    /**
     * Runs for both cached and freshly loaded tabs. It decides the current magic, applies or
     * clears it on the host, replaces the pager data, selects a tab and updates the gallery
     * widget.
     */
    public final void displayMagicData(List<SSZMediaMagicTable> magicData) {
        MediaLog.debug(TAG, "displayMagicData: magicData size = "
                + (magicData == null ? "null data" : magicData.size())
                + " mMagicType = " + magicType
                + " mCameraType = " + cameraType
                + " mDefaultSelectMagic != null? " + (currentMagic != null));

        // In pre-shot mode currentMagic is replaced by the camera type's default, even when that
        // is null; for any other camera type it is left as is. In edit mode the current magic is
        // copied into editSelectMagic. Example: magicType 0, cameraType 2, defaultVideoMagic null
        // gives currentMagic null, so clearAppliedMagic runs.
        if (magicType == 0) {
            if (cameraType == 1) {
                currentMagic = defaultPhotoMagic;
            } else if (cameraType == 2) {
                currentMagic = defaultVideoMagic;
            }
        } else {
            editSelectMagic = currentMagic;
        }
        // apply the current magic, or notify no magic selected
        if (currentMagic != null) {
            // Applied with fromLocalSeries false, unlike a fresh pick in onNewMagicSelected, which
            // passes true.
            mMagicEffectSelectCallback.applyMagic(currentMagic, false, false);
        } else {
            mMagicEffectSelectCallback.clearAppliedMagic();
        }
        // The cast requires the loader or cache to supply an ArrayList; any other List type throws
        // ClassCastException.
        pagerAdapter.setDataList((ArrayList<SSZMediaMagicTable>) magicData);

        // tab selection priority: currentMagic > recommendedMagic > browsingHistory
        if (currentMagic != null && (scrollToDefaultMagic || currentMagic.isShouldScrollToDefaultMagic())) {
            MediaLog.debug(TAG, "updateTabSelectionForTargetMagic default magic");
            selectTabForMagic(magicData, currentMagic);
        } else if (recommendedMagic != null) {
            MediaLog.debug(TAG, "updateTabSelectionForTargetMagic recommended magic");
            selectTabForMagic(magicData, recommendedMagic);
        } else {
            MediaLog.debug(TAG, "updateTabSelectionIfBrowsingHistoryCached");
            selectTabFromBrowsingHistory();
        }

        showContentState();
        // Runs last, after currentMagic has been settled above.
        updateGallerySmallWidget();
    }

    public void selectTabForMagic(List<SSZMediaMagicTable> magicTabData, SSZMediaMagicEffectEntity targetMagic) {
        if (magicTabData != null
                && targetMagic != null
                && tabLayout != null) {
            MediaLog.debug(TAG, "updateTabSelectionForTargetMagic: magicTabData size = " + (magicTabData.size())
                    + " tab count: " + (tabLayout == null ? "null tabLayout" : tabLayout.getTabCount()));
            for (SSZMediaMagicTable table : magicTabData) {
                // The first loop finds the target's tab name by tab id and stores it on the
                // entity; the second selects tabs whose text equals that name. If no table
                // matches, the entity's earlier tab name is used, and a null name selects nothing.
                // With duplicate names, each matching tab is selected in turn and the last one
                // stays selected.
                if (table != null && table.getMagicTabId() != null && table.getMagicTabId().equals(targetMagic.getTabId())) {
                    targetMagic.setTabName(table.getMagicName());
                    break;
                }
            }

            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null && tab.getText() != null && tab.getText().equals(targetMagic.getTabName())) {
                    tab.select();
                }
            }
        } else {
            MediaLog.debug(TAG, "updateTabSelectionForTargetMagic: magicTabData == null? " + (magicTabData == null)
                    + " targetMagic == null? " + (targetMagic == null)
                    + " mMagicTab == null? " + (tabLayout == null));
        }
    }

    public void selectTabFromBrowsingHistory() {
        //auto select previously selected tab
        MagicEffectMemoryCache.BrowsingHistory browsingHistory = MagicEffectMemoryCache.getInstance().getBrowsingHistory(magicType, cameraType);
        MediaLog.debug(TAG, "updateTabSelectionIfBrowsingHistoryCached: browsingHistory != null? " + (browsingHistory != null));
        if (browsingHistory != null) {
            for (int i = 0; i < tabLayout.getTabCount(); i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab != null && tab.getText() != null && tab.getText().toString().equals(browsingHistory.getTabId())) {
                    tab.select();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are told apart by reference; other views are ignored.
        if (view == clearMagicButton) {
            handleClearMagicClick();
        } else if (view == retryButton) {
            retryLoadMagic();
        }
    }

    public final void handleClearMagicClick() {
        // report the clear click
        if (cameraType == -1) {
            magicReporter.trackEditMagicRemoveClick(jobId, currentMagic != null ? currentMagic.getUuid() : "", indexNumber);
        } else {
            magicReporter.trackCreateMagicRemoveClick(jobId, getCameraTypeName(cameraType), getCaptureMode(cameraType),
                    segmentNumber, currentMagic != null ? currentMagic.getUuid() : "");
        }
        MediaLog.info(TAG, "handlerClearMagicClick: mCameraType = " + cameraType
                + " mMagicEffectPagerAdapter != null? " + (pagerAdapter != null));
        // Shares the adapter's cancel path with clearMagicManually; this path also reports
        // tracking.
        if (pagerAdapter != null) {
            pagerAdapter.onCancelMagic(null);
        }
    }

    public final String getCameraTypeName(int cameraType) {
        if (cameraType == 1) {
            MediaLog.debug(TAG, "cameraType = PHOTO");
            return "photo";
        } else if (cameraType == 2) {
            MediaLog.debug(TAG, "cameraType = VIDEO");
            return "video";
        } else {
            return "";
        }
    }

    /**
     * Tracks by magicType (1 as edit retry, 0 as load retry, other values untracked), then reloads
     * through the current loader. The retry button is visible only after a loader failure, so
     * magicLoader is set by then.
     */
    public final void retryLoadMagic() {
        if (magicType == 1) {
            magicReporter.trackMagicRetryClick(jobId, "", resourceIndexNumber);
        } else if (magicType == 0) {
            magicReporter.trackMagicLoadRetryClick(jobId, getCameraTypeName(cameraType), getCaptureMode(cameraType),
                    segmentNumber, "", resourceIndexNumber);
        }

        MediaLog.debug(TAG, "click retry btn: mMagicType = " + magicType);
        showLoadingState();
        magicLoader.loadMagicTabList();

        MediaLog.info(TAG, "Magic loading tab list");
        if (NetworkUtils.isNetworkConnected()) {
            BeautifyConfigManager.getInstance().getEffectResourceLoader().downloadMmsEffectResourceIfNot(null);
        }
    }

    /**
     * clear Magic which has been selected
     */
    public void clearMagicManually() {
        // Cancels the selection like the clear button but without reporting a click.
        MediaLog.info(TAG, "clearMagicManually");
        if (pagerAdapter != null) {
            pagerAdapter.onCancelMagic(null);
        }
    }

    // pre-shot with a current magic: check the gallery widget; otherwise hide it if shown
    public final void updateGallerySmallWidget() {
        // Only pre-shot mode with a current magic can show the widget. reset=false keeps the
        // widget's existing state and skips the toast.
        if (magicType == 0
                && currentMagic != null) {
            MediaLog.debug(TAG, "displayGallerySmallWidget checkAndSelectVideoBGMagic");
            checkAndSelectVideoBgMagic(currentMagic, false);
        } else {
            if (gallerySmallWidget.isShowing()) {
                MediaLog.debug(TAG, "displayGallerySmallWidget hide");
                gallerySmallWidget.hide();
            } else {
                MediaLog.debug(TAG, "displayGallerySmallWidget do nothing");
                // do nothing
            }
        }
    }

    // shows the gallery background widget for a magic of mode 2 with an album media type, hides it otherwise
    public final void checkAndSelectVideoBgMagic(SSZMediaMagicEffectEntity magicEffectEntity, boolean reset) {
        // Camera config is looked up by jobId. When it is null the widget keeps its earlier
        // duration limits.
        SSZMediaCameraConfig cameraConfig = MediaConfigUtil.getCameraConfig(jobId);
        gallerySmallWidget.setJobId(jobId);
        gallerySmallWidget.setSegmentNumber(segmentNumber);
        if (cameraConfig != null) {
            gallerySmallWidget.setMinDuration(cameraConfig.getMinDuration());
            gallerySmallWidget.setMaxDuration(cameraConfig.getMaxDuration());
        }
        // Stays 0 for a null entity, which always leads to the hide branch.
        int albumMediaType = 0;
        if (magicEffectEntity != null) {
            albumMediaType = magicEffectEntity.getAlbumMediaType();
        }
        MediaLog.debug(TAG, "checkAndSelectVideoBGMagic: needReset = " + reset
                + " cameraConfig != null? " + (cameraConfig != null)
                + " albumMediaType = " + albumMediaType);
        // All four conditions are needed. Example: mode 2, flag on, albumMediaType 1 shows the
        // widget; a mode-3 magic hides it, even though onNewMagicSelected accepts mode 3 when the
        // flag is on.
        if (magicEffectEntity != null
                && magicEffectEntity.getMagicMode() == 2
                && FeatureFlags.isMmuSdkEnabled()
                && albumMediaType > 0) {
            gallerySmallWidget.setMediaType(albumMediaType);
            // The widget decides whether it can actually show; false only leads to a log line.
            boolean canShow = gallerySmallWidget.show(reset, magicEffectEntity);
            if (canShow) {
                MediaLog.debug(TAG, "checkAndSelectVideoBGMagic: can show");
                // The toast appears only on a fresh pick (reset=true), not when the panel
                // redisplays an existing magic. Album media type 2 uses its own message.
                if (mMagicEffectSelectCallback != null && reset) {
                    MediaLog.debug(TAG, "checkAndSelectVideoBGMagic: showCenterToast");
                    int resId;
                    if (magicEffectEntity.getAlbumMediaType() == 2) {
                        resId = R.string.magic_gallery_bg_toast_type_two;
                    } else {
                        resId = R.string.magic_gallery_bg_toast;
                    }
                    String toastMsg = ResourceUtils.getString(resId);
                    mMagicEffectSelectCallback.showCenterToast(toastMsg, true);
                } else {
                    MediaLog.debug(TAG, "checkAndSelectVideoBGMagic: can not showCenterToast");
                }
            } else {
                MediaLog.debug(TAG, "checkAndSelectVideoBGMagic: can not show");
            }
        } else {
            MediaLog.debug(TAG, "checkAndSelectVideoBGMagic: hide");
            gallerySmallWidget.hide();
        }
    }

    /**
     * action type of the magic info, compared against the current magic
     */
    public String getMagicInfoActionType() {
        // In pre-shot mode, camera type 2 compares against the video default and every other
        // value, -1 included, against the photo default. In edit mode it compares against
        // editSelectMagic.
        MediaLog.debug(TAG, "getMagicInfoActionType: mMagicType = " + magicType);
        String result;
        if (magicType == 0) {
            result = resolveActionType(cameraType == 2 ? defaultVideoMagic : defaultPhotoMagic);
        } else {
            result = resolveActionType(editSelectMagic);
        }

        return result;
    }

    public final String resolveActionType(@Nullable SSZMediaMagicEffectEntity candidateMagic) {
        // Results by case: current null and candidate set gives "add"; both set with the same uuid
        // gives ""; both set with different uuids gives "edit"; candidate null gives "cancel",
        // including when both are null.
        String result = "cancel";
        // No selection initially.
        if (currentMagic == null && candidateMagic != null) {
            result = "add";
        }
        // Modify an existing selection.
        else if (currentMagic != null && candidateMagic != null) {
            // Same item is selected, no-op for tracking.
            if (currentMagic.getUuid().equals(candidateMagic.getUuid())) {
                result = "";
            } else {
                result = "edit";
            }
        }
        // Unselect existing selection, candidateMagic = null.
        else if (currentMagic != null) {
            result = "cancel";
        }
        MediaLog.debug(TAG, "getMagicInfoActionType: result = " + result);
        return result;
    }

    public boolean hasMagicChanged() {
        MediaLog.debug(TAG, "hasMagicChanged: mMagicType = " + magicType);
        if (magicType == 0) {
            // Picks the candidate with the same camera-type rule as getMagicInfoActionType.
            return isMagicChanged(cameraType == 2 ? defaultVideoMagic : defaultPhotoMagic);
        }
        return isMagicChanged(editSelectMagic);
    }

    public final boolean isMagicChanged(SSZMediaMagicEffectEntity candidateMagic) {
        boolean changed;
        if (currentMagic != null && candidateMagic != null) {
            // With both set, compares magic ids from their media models. With both null the result
            // is false; with exactly one set it is true.
            changed = !candidateMagic.getMediaMagicModel().getMagicId().equals(currentMagic.getMediaMagicModel().getMagicId());
        } else {
            // changed when exactly one of them is set
            changed = currentMagic != null || candidateMagic != null;
        }
        MediaLog.debug(TAG, "checkChange: ret = " + changed);
        return changed;
    }

    /**
     * cancel the current expected state change
     */
    public void cancelPendingSelection() {
        // Cancels pending fragment selections, then drops the recommended magic and the scroll
        // request, so a later displayMagicData falls through to browsing history.
        MediaLog.debug(TAG, "cancelExpectedSelectionStateChange: mMagicEffectPagerAdapter != null? " + (pagerAdapter != null));
        if (pagerAdapter != null) {
            pagerAdapter.cancelExpectedSelectionStateChange();
            pagerAdapter.clearRecommendedMagic();
            pagerAdapter.clearScrollToDefaultFlag();
        }
    }

    /**
     * Only camera types 1 and 2 have a default; any other value returns null.
     */
    public SSZMediaMagicEffectEntity getDefaultMagic(int cameraType) {
        if (cameraType == 1) {
            return defaultPhotoMagic;
        } else if (cameraType == 2) {
            return defaultVideoMagic;
        } else {
            return null;
        }
    }

    public void requestScrollToDefaultMagic() {
        // Read by displayMagicData and bindFragmentSelection until the adapter clears it.
        scrollToDefaultMagic = true;
    }

    public void setCurrentMagic(SSZMediaMagicEffectEntity entity) {
        // In pre-shot mode, displayMagicData overwrites this with the camera type's default. In
        // edit mode it is copied into editSelectMagic there.
        currentMagic = entity;
    }

    /**
     * Should be set before setMagicType, because loading calls the callback without a null check.
     */
    public void setMagicEffectSelectCallback(MagicEffectSelectCallback callback) {
        this.mMagicEffectSelectCallback = callback;
    }

    /**
     * Read by displayMagicData, triggerMagic and the gallery callbacks when the camera type is 2.
     */
    public void setDefaultVideoMagic(SSZMediaMagicEffectEntity entity) {
        defaultVideoMagic = entity;
    }

    /**
     * Read by displayMagicData, triggerMagic and the gallery callbacks when the camera type is 1.
     */
    public void setDefaultPhotoMagic(SSZMediaMagicEffectEntity entity) {
        defaultPhotoMagic = entity;
    }

    /**
     * Set by an edit-mode pick or by displayMagicData, and nulled by a cancel whose camera type is
     * neither 1 nor 2.
     */
    public SSZMediaMagicEffectEntity getEditSelectMagic() {
        return editSelectMagic;
    }

    /**
     * Takes effect at the next bindFragmentSelection or displayMagicData.
     */
    public void setRecommendedMagic(SSZMediaMagicEffectEntity recommendedMagic) {
        this.recommendedMagic = recommendedMagic;
    }

    /**
     * Read when fragments are created, so later changes do not reach fragments that already exist.
     */
    public void setResourceIndexNumber(int resourceIndexNumber) {
        this.resourceIndexNumber = resourceIndexNumber;
    }

    /**
     * Read when the loader is created and on each gallery-widget check.
     */
    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    /**
     * In pre-shot mode only, the gallery background is dropped from the camera type's default, and
     * the host is told through onMagicDeselected even when that default is null.
     */
    @Override
    public void onDeselect() {
        MediaLog.debug(TAG, "unSelect: mMagicEffectSelectCallback != null? "
                + (mMagicEffectSelectCallback != null)
                + " mMagicType = " + magicType
                + " mCameraType = " + cameraType);
        if (mMagicEffectSelectCallback != null && magicType == 0) {
            if (cameraType == 1) {
                if (defaultPhotoMagic != null) {
                    defaultPhotoMagic.setMediaGalleryBgInfo(null);
                }
                mMagicEffectSelectCallback.onMagicDeselected(defaultPhotoMagic);
            } else if (cameraType == 2) {
                if (defaultVideoMagic != null) {
                    defaultVideoMagic.setMediaGalleryBgInfo(null);
                }
                mMagicEffectSelectCallback.onMagicDeselected(defaultVideoMagic);
            }
        }
    }

    /**
     * Widget errors appear as a short toast through the host.
     */
    @Override
    public void onError(String errorMsg) {
        MediaLog.debug(TAG, "showCenterToast: content = " + errorMsg
                + " mMagicEffectSelectCallback != null? " + (mMagicEffectSelectCallback != null));
        if (mMagicEffectSelectCallback != null) {
            mMagicEffectSelectCallback.showCenterToast(errorMsg, false);
        }
    }

    /**
     * The chosen background is attached to the camera type's default, and the host is told through
     * onMagicDeselected. The default is dereferenced without a check; it is non-null whenever
     * checkAndSelectVideoBgMagic has shown the widget with that default.
     */
    @Override
    public void onMediaSelected(SSZMediaGalleryBgInfo entity) {
        MediaLog.debug(TAG, "onUseLocalMedia: mMagicEffectSelectCallback != null? " + (mMagicEffectSelectCallback != null)
                + " mMagicType = " + magicType
                + " mCameraType = " + cameraType);
        if (mMagicEffectSelectCallback != null && magicType == 0) {
            if (cameraType == 1) {
                defaultPhotoMagic.setMediaGalleryBgInfo(entity);
                mMagicEffectSelectCallback.onMagicDeselected(defaultPhotoMagic);
            } else if (cameraType == 2) {
                defaultVideoMagic.setMediaGalleryBgInfo(entity);
                mMagicEffectSelectCallback.onMagicDeselected(defaultVideoMagic);
            }
        }
    }

    /**
     * Forwards the widget's show or hide request to the host.
     */
    @Override
    public void onClose(boolean isShow) {
        MediaLog.debug(TAG, "togglePanel: isShow = " + isShow
                + " mMagicEffectSelectCallback != null? " + (mMagicEffectSelectCallback != null));
        if (mMagicEffectSelectCallback != null) {
            mMagicEffectSelectCallback.toggleMagicPanel(isShow);
        }
    }
}
