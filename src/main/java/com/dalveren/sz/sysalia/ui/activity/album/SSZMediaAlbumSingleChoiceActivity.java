/*
 * Hosts MediaAlbumSingleChoiceFragment for picking one item, limited by the duration range and
 * media type the caller passes to start. onCreate reads the extras, falls back to a default
 * config, forces the album's maximum selection count to 1, builds a full-screen container and adds
 * the fragment, then reports a page-open event. It is launched with startActivity, so it returns
 * no result to the caller through onActivityResult. Back presses send two analytics events.
 */
package com.dalveren.sz.sysalia.ui.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.ui.activity.BaseActivity;
import com.dalveren.sz.sysalia.ui.fragment.MediaAlbumSingleChoiceFragment;

import sysalia.R;
import app.ids.ViewIds;

import app.ids3.MediaConfigUtil;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;

public class SSZMediaAlbumSingleChoiceActivity extends BaseActivity {

    public SSZMediaGlobalConfig config;

    public int fromSource;

    public long minDuration;

    public long maxDuration;
    public MediaAlbumSingleChoiceFragment fragment;

    public int mediaType;

    @Override
    public String getPageExtra() {
        return "video_library_page";
    }

    /**
     * All five values travel in one extras bundle, and onCreate reads them back under the same
     * keys.
     */
    public static void start(Activity activity, SSZMediaGlobalConfig config, int from, long minDuration, long maxDuration, int mediaType) {

        Intent intent = new Intent(activity, SSZMediaAlbumSingleChoiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("config", config);
        bundle.putInt("from_source", from);
        bundle.putLong("min_duration", minDuration);
        bundle.putLong("max_duration", maxDuration);
        bundle.putInt("media_type", mediaType);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public boolean shouldInterceptBack() {
        EventReporter.getInstance().reportSticker(
            MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(config.getJobId())),
            "video_library_page",
            MediaPageHelper.getPrePageTag(config.getJobId(), preSubPageName),
            config.getJobId());

        // This call resolves the business id with getBusinessIdAsInt rather than parsing
        // getBusinessId4 as the other events do.
        EventReporter.getInstance().reportPhotoPick(
            MediaConfigUtil.getBusinessIdAsInt(config.getJobId()),
            "video_library_page",
            MediaPageHelper.getPrePageTag(config.getJobId(), preSubPageName),
            config.getJobId(),
            MediaPageHelper.getMediaTypeName(mediaType));

        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Applying the close animation after super.finish replaces the default exit transition.
        overridePendingTransition(R.anim.closeEnter, R.anim.closeExit);
    }

    public final void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The fragment gets the values read in onCreate, which must run first; calling initView
        // earlier would pass zeros and a null config.
        fragment = MediaAlbumSingleChoiceFragment.newInstance(config, fromSource, minDuration, maxDuration, mediaType);
        fragmentTransaction.add(ViewIds.singleChoiceAlbumContainer, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        overridePendingTransition(R.anim.openEnter, R.anim.openExit);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            config = bundle.getParcelable("config");
            // Bundle getters return 0 for absent keys, and without a bundle the fields keep their
            // initial 0, so missing extras mean source, durations and media type of 0.
            fromSource = bundle.getInt("from_source");
            minDuration = bundle.getLong("min_duration");
            maxDuration = bundle.getLong("max_duration");
            mediaType = bundle.getInt("media_type");

        }
        if(config == null){
            config = new SSZMediaGlobalConfig();
        }
        // Forcing the count to 1 is what limits the picker to one item, whatever the caller's
        // config said; it changes the same config object that the fragment receives.
        config.getAlbumConfig().setMaxCount(1);
        FrameLayout rootView = new FrameLayout(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        // The id must match the container used in initView.
        rootView.setId(ViewIds.singleChoiceAlbumContainer);
        setContentView(rootView);
        initView();
        EventReporter.getInstance().reportOpenPage(
            MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(config.getJobId())),
            "video_library_page",
            MediaPageHelper.getPrePageTag(config.getJobId(), preSubPageName),
            config.getJobId());
    }

    @Override
    public String getPageName() {
        // Empty string when config is null.
        return config != null ? config.getJobId() : "";
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // A fresh Bundle goes to super instead of outState, so what the base class saves is not
        // kept in outState.
        super.onSaveInstanceState(new Bundle());
    }
}
