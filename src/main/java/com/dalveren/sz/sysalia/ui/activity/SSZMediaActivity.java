package com.dalveren.sz.sysalia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.ui.fragment.MediaCaptureTabsFragment;
import com.dalveren.sz.sysalia.ui.fragment.MediaGalleryFragment;
import com.dalveren.sz.sysalia.ui.fragment.SSZNewMediaFragment;

import java.util.ArrayList;
import java.util.List;

import app.log3.MediaLog;
import app.ui2.ClickThrottle;

/**
 * The media job's entry page, opened by SSZMediaManager.openMediaWithJobId with the job's config
 * under "global_config": page 0 captures (MediaCaptureTabsFragment), page 1 picks from the album
 * (SSZNewMediaFragment). Both pages get the config under "media_sdk_param".
 */
public class SSZMediaActivity extends BaseActivity {
    private static final String TAG = "SSZMediaActivity";
    public static final int PAGE_CAPTURE = 0;
    public static final int PAGE_ALBUM = 1;

    /** Told of the selection a preview page hands back (request 100). */
    public interface MediaSelectionListener {
        void onPreviewSelected(ArrayList<SSZLocalMedia> selected);
    }

    public SSZMediaGlobalConfig globalConfig;
    public ViewPager2 pager;
    private final List<MediaSelectionListener> selectionListeners = new ArrayList<>();

    @Override
    public String getPageName() {
        return "SSZMediaActivity";
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MediaLog.logDebug(TAG, "Activity onCreate.");
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            globalConfig = extras.getParcelable("global_config");
        }
        if (globalConfig == null) {
            globalConfig = new SSZMediaGlobalConfig();
        }
        globalConfig.checkParams();
        pager = new ViewPager2(this);
        pager.setId(View.generateViewId());
        pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        pager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                Fragment fragment = position == PAGE_CAPTURE ? new MediaCaptureTabsFragment() : new SSZNewMediaFragment();
                Bundle args = new Bundle();
                args.putParcelable("media_sdk_param", globalConfig);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });
        setContentView(pager);
        pager.setCurrentItem(PAGE_ALBUM, false);
        // The album page asks for its media again each time it is shown (storage may have been
        // granted in the settings meanwhile; its own start loads only with it).
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f instanceof MediaGalleryFragment && f.getParentFragment() instanceof SSZNewMediaFragment) {
                    ((SSZNewMediaFragment) f.getParentFragment()).refreshAlbumIfNeeded();
                }
            }
        }, true);
    }

    public int getPageIndex() {
        return pager == null ? PAGE_ALBUM : pager.getCurrentItem();
    }

    /** The capture page hides its bar while recording; the pages may not be swiped meanwhile. */
    public void updateScrollState(boolean visible) {
        if (pager != null) {
            pager.setUserInputEnabled(visible);
        }
    }

    public void addSelectionListener(MediaSelectionListener listener) {
        if (listener != null && !selectionListeners.contains(listener)) {
            selectionListeners.add(listener);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && data != null && resultCode == Activity.RESULT_CANCELED) {
            ArrayList<SSZLocalMedia> selected = data.getParcelableArrayListExtra("preview_result_selected_list");
            for (MediaSelectionListener listener : selectionListeners) {
                listener.onPreviewSelected(selected);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** On the capture page, back goes to its tool panel first (an open panel closes). */
    @Override
    public void onBackPressed() {
        if (getPageIndex() == PAGE_CAPTURE) {
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment instanceof MediaCaptureTabsFragment && fragment.isResumed()
                        && ((MediaCaptureTabsFragment) fragment).onBackPressed()) {
                    return;
                }
            }
        }
        super.onBackPressed();
    }

    /** The front door (SSZMediaManager.openMediaWithJobId) opens again once the page leaves the front. */
    @Override
    public void onPause() {
        ClickThrottle.setEnabled(true);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        selectionListeners.clear();
        super.onDestroy();
    }
}
