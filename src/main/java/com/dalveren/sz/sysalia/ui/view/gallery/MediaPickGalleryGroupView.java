/*
 * Hosts a three-page tab gallery (all, video, photo) in a ViewPager2, creating one
 * MediaGalleryFragment per page and acting as each fragment's listener. Setters store selection,
 * folder, mode and cursor state on this view and push it to whichever fragments are still
 * reachable through the adapter's weak references; fragments created later read the stored state
 * in createFragment. Fragment callbacks are forwarded to the GalleryImageSelectedListener, with
 * fixed fallbacks when none is set. Page changes update the folder's loader type and drive
 * impression and tab-switch tracking. No adapter exists until setCursors runs, because only
 * rebuildAdapter creates it and attaches the tab mediator.
 */
package com.dalveren.sz.sysalia.ui.view.gallery;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.dalveren.sz.sysalia.config.SSZMediaGalleryType;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaActivity;

import app.ids.ActivityStack;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.ids3.MediaConfigUtil;
import app.media.MediaUtils;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.Tracker;

import app.resources.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaPickGalleryGroupView extends LinearLayout implements MediaGalleryFragment.GalleryListener {
    /**
     * Kept so that fragments created after a setSelectedMedia call still receive the current
     * selection; the list object is shared with the caller, not copied.
     */
    public List<SSZLocalMedia> selectedMedia = new ArrayList<>();
    public View rootView;
    public ViewPager2 viewPager;
    public GalleryPagerAdapter pagerAdapter;
    public SSZMediaGlobalConfig globalConfig;
    public MediaPickGalleryView.GalleryImageSelectedListener selectedListener;
    public Tracker tracker;

    /**
     * Last page reported by onPageSelected (0 all, 1 video, 2 photo), read by getCurretnTab to
     * pick the tracking label.
     */
    public int currentPosition;
    public int galleryType = 0;
    public SSZLocalMediaFolder folder;
    public TabLayoutMediator tabLayoutMediator;
    /**
     * Cursor map keyed by loader id; createFragment reads key 3 for the all page, 4 for the video
     * page and 5 for the photo page.
     */
    public HashMap<Integer, Cursor> cursors;
    public int mode;
    /**
     * Set when the pager enters the dragging state, so that the idle state ending that gesture is
     * reported as a scroll rather than a click.
     */
    public boolean isDragging = false;
    public String routeSubPageName;
    /**
     * Copied into each fragment when it is created; changing it later does not reach fragments
     * that already exist.
     */
    public int maxCount;

    public MediaPickGalleryGroupView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaPickGalleryGroupView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setMaxCount(int i) {
        this.maxCount = i;
    }

    public void setSelectedMedia(List<SSZLocalMedia> list) {
        selectedMedia = list;
        if (pagerAdapter == null) {
            return;
        }
        // Positions never created, and fragments already collected, are skipped; those pages pick
        // up selectedMedia from the field when createFragment runs.
        for (int x = 0; x < pagerAdapter.getFragmentRefs().size(); x++) {
            if (pagerAdapter.getFragmentRefs().get(x) != null) {
                MediaGalleryFragment f = pagerAdapter.getFragmentRefs().get(x).get();
                if (f != null) {
                    f.setSelectedMedia(list);
                }
            }
        }
    }

    public void setGalleryType(@SSZMediaGalleryType int type) {
        galleryType = type;
    }

    @Nullable
    @Override
    public Parcelable onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    /**
     * Static so the TabLayoutMediator lambda can label tabs; positions outside 0 to 2 leave the
     * text unset. The position order must match createFragment and updateLoaderType.
     */
    public static void setTabTitle(TabLayout.Tab tab, int position) {
        switch (position) {
            case 0:
                tab.setText(ResourceUtils.getString(StringRes2.sem_media_sdk_media_all));
                break;
            case 1:
                tab.setText(ResourceUtils.getString(StringRes2.sem_media_sdk_media_video));
                break;
            case 2:
                tab.setText(ResourceUtils.getString(StringRes2.sem_media_sdk_media_photo));
                break;
        }
    }

    public void setFolder(SSZLocalMediaFolder folder) {
        // The incoming folder inherits the current folder's loader type, so switching folders
        // keeps the active tab's media filter; the argument object itself is modified.
        if (this.folder != null) {
            folder.setLoaderType(this.folder.getLoaderType());
        }
        this.folder = folder;
        if (pagerAdapter == null) {
            return;
        }
        for (int x = 0; x < pagerAdapter.getFragmentRefs().size(); x++) {
            if (pagerAdapter.getFragmentRefs().get(x) != null) {
                MediaGalleryFragment f = pagerAdapter.getFragmentRefs().get(x).get();
                if (f != null) {
                    f.setSelectedFolder(folder);
                }
            }
        }
    }

    /**
     * Each GalleryListener callback below delegates to selectedListener and, when none is set,
     * returns a neutral default: false, -1, no duration limit (0 to Long.MAX_VALUE), zero counts
     * or an empty template id.
     */
    @Override
    public boolean isPathSelectable(String path) {
        if(selectedListener != null)
            return selectedListener.isPathChecked(path);
        return false;
    }

    @Override
    public int getPathSelectedIndex(String path) {
        if(selectedListener != null)
            return selectedListener.getCheckedIndex(path);
        return -1;
    }

    @Override
    public boolean isMediaSelectable(SSZLocalMedia media) {
        if(selectedListener != null)
            return selectedListener.isMediaCheckable(media);
        return false;
    }

    @Override
    public void onMediaClick(int index, SSZLocalMedia media, SSZLocalMediaFolder currentFolder) {
        if(selectedListener != null)
            selectedListener.onMediaPreview(index, media, currentFolder);
    }

    /**
     * groupIndex is dropped; only the position inside the fragment's list reaches the host.
     */
    @Override
    public void onMediaSelected(int groupIndex,int positionInGroup, SSZLocalMedia localMedia) {
        if(selectedListener != null)
            selectedListener.onMediaChecked(positionInGroup, localMedia);
    }

    @Override
    public void onMediaUnselected(int groupIndex, int positionInGroup, SSZLocalMedia localMedia) {
        if(selectedListener != null)
            selectedListener.onMediaUnchecked(positionInGroup, localMedia);
    }

    @Override
    public long getGalleryViewMaxDuration() {
        if(selectedListener != null)
            return selectedListener.getGalleryViewMaxDuration();
        return Long.MAX_VALUE;
    }

    @Override
    public long getGalleryViewMinDuration() {
        if(selectedListener != null)
            return selectedListener.getGalleryViewMinDuration();
        return 0L;
    }

    @Override
    public int getMaxSelectNum() {
        if(selectedListener != null)
            return selectedListener.getMaxSelectNum();
        return 0;
    }

    @Override
    public String getTemplateId() {
        if(selectedListener != null)
            return selectedListener.getTemplateId();
        return "";
    }

    @Override
    public int getTotalSelectCount() {
        if(selectedListener != null)
            return selectedListener.getTotalSelectCount();
        return 0;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearListeners();
    }

    /**
     * After this, setters only store their fields, and setSelectedMedia, setFolder, setMode and
     * setLocalMediaList reach no fragments until setCursors builds a new adapter.
     */
    public void clearListeners() {
        selectedListener = null;
        pagerAdapter = null;
    }

    /**
     * Each call replaces the pager adapter, so all three pages get new fragments, which read their
     * cursors from this map in createFragment.
     */
    public void setCursors(HashMap<Integer, Cursor> cursorMap) {
        this.cursors = cursorMap;
        rebuildAdapter();
    }

    /**
     * Splits the list once, then gives each fragment the subset matching its media type: type 0
     * the full list, 1 the images, 2 the videos. A null list or a missing adapter makes this a
     * no-op.
     */
    public void setLocalMediaList(ArrayList<SSZLocalMedia> localMedias) {
        if (localMedias == null || pagerAdapter == null) {
            return;
        }
        ArrayList<SSZLocalMedia> images = new ArrayList<>();
        ArrayList<SSZLocalMedia> videos = new ArrayList<>();
        for (SSZLocalMedia media : localMedias) {
            // media type 2 is video
            if (MediaUtils.getMediaType(media.getPictureType()) == 2) {
                videos.add(media);
            } else {
                images.add(media);
            }
        }
        for (int x = 0; x < pagerAdapter.getFragmentRefs().size(); x++) {
            if (pagerAdapter.getFragmentRefs().get(x) != null) {
                MediaGalleryFragment f = pagerAdapter.getFragmentRefs().get(x).get();
                if (f != null) {
                    switch (f.getMediaType()) {
                        case 0:
                            f.setLocalMediaList(localMedias);
                            break;
                        case 1:
                            f.setLocalMediaList(images);
                            break;
                        case 2:
                            f.setLocalMediaList(videos);
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * The cast requires the view to live in a FragmentActivity. The adapter is set before
     * attaching because TabLayoutMediator will not attach to a ViewPager2 without an adapter, and
     * attaching a second time throws, hence the isAttached check.
     */
    public final void rebuildAdapter() {
        pagerAdapter = new GalleryPagerAdapter(((FragmentActivity) rootView.getContext()));
        viewPager.setAdapter(pagerAdapter);
        if (!tabLayoutMediator.isAttached()) {
            tabLayoutMediator.attach();
        }
    }

    /**
     * Inflates the tabs and pager and builds the mediator, but creates no adapter and does not
     * attach the mediator yet.
     */
    public final void initView(Context mContext) {
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.android_media_gallery_group_layout, this, true);
        TabLayout tabLayout = rootView.findViewById(ViewIds.tabs);
        viewPager = rootView.findViewById(ViewIds.pager);
        tabLayoutMediator = new TabLayoutMediator(
                tabLayout,
                viewPager,
                (tab, position) -> setTabTitle(tab, position)
        );

        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
                // Trace: a tab tap moves the pager through settling to idle with no drag, so idle
                // reports a click; a swipe goes 1 (dragging), settling, then 0 while isDragging is
                // still true, so it reports a scroll and clears the flag.
                if (state == 1) {
                    isDragging = true;
                }
                // Runs before the flag is cleared below, so the idle that ends a drag is not also
                // reported as a click.
                if (!isDragging) {
                    if (state == ViewPager2.SCROLL_STATE_IDLE) {
                        reportTabTrack(false);
                    }
                }
                if (isDragging && state == 0) {
                    isDragging = false;
                    reportTabTrack(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                currentPosition = position;
                // Impressions are tracked only when the top activity is SSZMediaActivity and
                // either the integration type is 2 or that activity is on page index 1; a missing
                // config counts as integration type 0.
                final Activity activity = ActivityStack.getInstance().getTopActivity();
                if (activity instanceof SSZMediaActivity) {
                    int integrationType = (globalConfig == null || globalConfig.getGeneralConfig() == null) ? 0 : globalConfig.getGeneralConfig().getIntegrationType();
                    if (integrationType == 2 || ((SSZMediaActivity) activity).getPageIndex() == 1) {
                        trackCurrentTab();
                    }
                }
                // The loader type follows every page change, whether or not an impression was
                // tracked.
                updateLoaderType(position);
            }
        });
    }

    /**
     * A tracker is only present after setConfig, which also sets the globalConfig read here.
     */
    public void trackCurrentTab() {
        if (tracker != null) {
            String currentTab = getCurretnTab();
            String templateId = selectedListener != null ? selectedListener.getTemplateId() : "";
            tracker.trackTabImpression(globalConfig.getJobId(), currentTab, templateId);
        }
    }

    /**
     * Any position other than 1 or 2, including the initial 0, is labelled all.
     */
    private String getCurretnTab() {
        if (currentPosition == 1) {
            return "video";
        } else if (currentPosition == 2) {
            return "photo";
        } else {
            return "all";
        }
    }

    /**
     * galleryType 1 sends an overlay event for the template library page and 0 a keyframe event
     * for the video library page; other types send nothing. Needs globalConfig from setConfig.
     */
    public final void reportTabTrack(boolean isScrolling) {
        if (galleryType == 1) {
            EventReporter.getInstance().reportOverlay(MediaConfigUtil.getBusinessIdAsInt(globalConfig.getJobId()), "template_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), routeSubPageName), globalConfig.getJobId(), isScrolling ? "scroll" : "click", getCurretnTab());
        }
        if (galleryType == 0) {
            EventReporter.getInstance().reportKeyframe(MediaConfigUtil.getBusinessIdAsInt(globalConfig.getJobId()), "video_library_page", MediaPageHelper.getPrePageTag(globalConfig.getJobId(), routeSubPageName), globalConfig.getJobId(), isScrolling ? "scroll" : "click", getCurretnTab());
        }
    }

    public void setConfig(SSZMediaGlobalConfig config, Tracker tracker) {
        globalConfig = config;
        this.tracker = tracker;
    }

    /**
     * Page 0 (all) sets loader type 3, page 1 (video) 2 and page 2 (photo) 1. With no folder yet
     * the choice is not recorded anywhere.
     */
    public void updateLoaderType(int position) {
        if (folder == null) {
            return;
        }
        switch (position) {
            case 0:
                folder.setLoaderType(3);
                break;
            case 1:
                folder.setLoaderType(2);
                break;
            case 2:
                folder.setLoaderType(1);
                break;
        }
    }

    /**
     * Builds the three fixed pages and remembers each created fragment by position through a weak
     * reference, so the outer view can push updates without keeping destroyed fragments alive.
     */
    public class GalleryPagerAdapter extends FragmentStateAdapter {
        public final SparseArray<WeakReference<MediaGalleryFragment>> fragmentRefs = new SparseArray<>();

        public GalleryPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * Null when the page was never created or its fragment has been collected.
         */
        public Fragment getFragment(int position) {
            WeakReference<MediaGalleryFragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                return ref.get();
            }
            return null;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            String title;
            int type;
            // Position and media type differ: page 1 shows videos with type 2, page 2 shows photos
            // with type 1.
            switch (position) {
                case 0:
                    title = ResourceUtils.getString(StringRes2.sem_media_sdk_media_all);
                    type = 0;
                    break;
                case 1:
                    title = ResourceUtils.getString(StringRes2.sem_media_sdk_media_video);
                    type = 2;
                    break;
                case 2:
                    title = ResourceUtils.getString(StringRes2.sem_media_sdk_media_photo);
                    type = 1;
                    break;
                default:
                    title = "";
                    type = 0;
            }

            // The outer view is passed as the fragment's listener, and galleryType and maxCount
            // are copied at this moment.
            MediaGalleryFragment fragment = MediaGalleryFragment.newInstance(position, MediaPickGalleryGroupView.this.globalConfig, type, title, MediaPickGalleryGroupView.this, galleryType, maxCount);
            if (folder != null) {
                fragment.setSelectedFolder(folder);
            }
            // Replaces any earlier reference for this position, so a recreated page is the one
            // that later setter calls reach.
            fragmentRefs.put(position, new WeakReference<>(fragment));
            // Type 0 (all) takes cursor key 3, type 1 (photo) key 5 and type 2 (video) key 4; a
            // missing key gives the fragment a null cursor.
            if (cursors != null) {
                switch (type) {
                    case 0:
                        fragment.setCursor(cursors.get(3));
                        break;
                    case 1:
                        fragment.setCursor(cursors.get(5));
                        break;
                    case 2:
                        fragment.setCursor(cursors.get(4));
                        break;
                    default:
                        break;
                }
            }
            fragment.setMode(MediaPickGalleryGroupView.this.mode);
            fragment.setSelectedMedia(selectedMedia);
            return fragment;
        }

        @Override
        public int getItemCount() {
            // Three pages, matching the positions 0 to 2 handled by setTabTitle, createFragment
            // and updateLoaderType.
            return 3;
        }

        public SparseArray<WeakReference<MediaGalleryFragment>> getFragmentRefs() {
            return fragmentRefs;
        }
    }


    public void setGalleryImageSelectedListener(MediaPickGalleryView.GalleryImageSelectedListener i) {
        this.selectedListener = i;
    }

    /**
     * Stored for fragments created later and pushed to every page whose fragment is still
     * reachable.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (pagerAdapter == null) {
            return;
        }
        for (int x = 0; x < pagerAdapter.getItemCount(); x++) {
            MediaGalleryFragment f = (MediaGalleryFragment) pagerAdapter.getFragment(x);
            if (f != null) {
                f.setMode(mode);
            }
        }
    }

    public void setRouteSubPageName(String subPageName) {
        routeSubPageName = subPageName;
    }
}
