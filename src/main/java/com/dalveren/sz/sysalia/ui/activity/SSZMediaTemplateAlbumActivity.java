/*
 * Hosts a single TemplateAlbumFragment in a full-screen FrameLayout and relays results from the
 * screens that fragment opens. A caller launches it through start with request code 103, passing
 * config, params and an optional fragment list in the extras. onCreate reads them back, builds the
 * container, adds the fragment and reports a duration event. When the preview screen (request code
 * 100) comes back cancelled, every registered SelectionResultListener gets the returned selection
 * and the fragment is refreshed. An OK result from request 100 or 104 is forwarded to the caller
 * and the activity finishes.
 */
package com.dalveren.sz.sysalia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.SSZLibraryParams;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.ui.fragment.SSZMediaGalleryFragmentEntity;
import com.dalveren.sz.sysalia.ui.fragment.TemplateAlbumFragment;

import sysalia.R;
import app.ids.ViewIds;

import java.util.ArrayList;
import java.util.List;

import app.ids3.MediaConfigUtil;

import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.log3.MediaLog;

/**
 * Activity hosting the Template Album Fragment
 */
public class SSZMediaTemplateAlbumActivity extends BaseActivity {

    /**
     * The page registers with the base class under the template_library_page name, and the open
     * event in onCreate is sent under the same name.
     */
    private final static String TAG = "SSZMediaTemplateAlbumActivity";

    /**
     * Falls back to a default SSZMediaGlobalConfig in onCreate when the extras carry none, so the
     * getJobId calls in the event reports have an object to use.
     */
    public SSZMediaGlobalConfig config;
    /**
     * Stays null when the caller passed no list, since start only writes the key for a non-null
     * list; it is handed to the fragment as is.
     */
    public List<SSZMediaGalleryFragmentEntity> fragmentList;
    /**
     * Read from the extras with no default, so it is null when the caller passed none.
     */
    public SSZLibraryParams params;
    public TemplateAlbumFragment fragment;
    /**
     * Created in onCreate before initView, so listeners the fragment adds find an existing list;
     * onActivityResult walks it in insertion order.
     */
    public ArrayList<SelectionResultListener> resultListeners;
    /**
     * Obtained before the base class onCreate runs.
     */
    public Tracker tracker;

    @Override
    public String getPageExtra() {
        return "template_library_page";
    }

    /**
     * Request code 103 is what the caller will see in its onActivityResult. The fragment list key
     * is written only for a non-null list, so onCreate then reads null for it.
     */
    public static void start(Activity activity, SSZMediaGlobalConfig config, SSZLibraryParams params, ArrayList<SSZMediaGalleryFragmentEntity> fragmentList) {
        MediaLog.logDebug(TAG, "Activity startFromTemplates.");
        Intent intent = new Intent(activity, SSZMediaTemplateAlbumActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("config", config);
        bundle.putParcelable("params", params);
        if (fragmentList != null) {
            bundle.putParcelableArrayList("fragment_list", fragmentList);
        }
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, 103);
    }

    @Override
    public boolean shouldInterceptBack() {
        EventReporter.getInstance().reportSticker(
            MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(config.getJobId())),
            "template_library_page",
            MediaPageHelper.getPrePageTag(config.getJobId(), preSubPageName),
            config.getJobId());

        tracker.trackLibraryExitClick(
            config.getJobId(),
            "close",
            params.getTemplateId());
        return false;
    }

    @Override
    public void finish() {
        // The close animation is applied after super.finish so it replaces the default exit
        // transition for every finish call, including those in onActivityResult.
        super.finish();
        overridePendingTransition(R.anim.closeEnter, R.anim.closeExit);
    }

    public final void initView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The cast holds because onCreate fills fragmentList from getParcelableArrayList, which
        // yields an ArrayList or null.
        fragment = TemplateAlbumFragment.newInstance(config, (ArrayList<SSZMediaGalleryFragmentEntity>) fragmentList, params);
        fragmentTransaction.add(ViewIds.templateAlbumContainer, fragment);
        // commit is asynchronous, so the fragment is not yet attached when initView returns.
        fragmentTransaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 100 is the one used by the SSZNewMediaPreviewActivity launchers; a null
        // data intent skips this branch, so nothing is forwarded or refreshed.
        if (requestCode == 100 && data != null) {
            // A cancelled result still carries the preview's selection list and position, which
            // every listener receives before the fragment reloads.
            if (resultCode == Activity.RESULT_CANCELED) {
                ArrayList<SSZLocalMedia> currentSelectedMediaList = data.getParcelableArrayListExtra("preview_result_selected_list");
                // A missing position extra yields 0.
                int selectedCount = data.getIntExtra("preview_result_selected_pos", 0);
                int size = resultListeners.size();
                for (int i = 0; i < size; i++) {
                    resultListeners.get(i).onSelectionChanged(currentSelectedMediaList, selectedCount);
                }
                if (fragment != null) {
                    fragment.refreshPage(true);
                }
            } else if (resultCode == Activity.RESULT_OK) {
                // Forwarding data unchanged hands the confirmed result straight back to whoever
                // started this activity with request code 103.
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }else if(requestCode == 104){
            if(resultCode == Activity.RESULT_OK){
                setResult(Activity.RESULT_OK, data);
                finish();
            }else{
                if (fragment != null) {
                    fragment.refreshPage(true);
                }
            }
        }
        // The base class sees every result after the local handling, including ones this method
        // ignored.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        MediaLog.logDebug(TAG, "Activity onCreate.");
        tracker = MediaTracker.getTrackingClient();
        // The open animation is set before super.onCreate and before any view exists.
        overridePendingTransition(R.anim.openEnter, R.anim.openExit);
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            config = bundle.getParcelable("config");
            fragmentList = bundle.getParcelableArrayList("fragment_list");
            params = bundle.getParcelable("params");
        }
        // Only config gets a default; params and fragmentList may stay null.
        if(config == null){
            config = new SSZMediaGlobalConfig();
        }
        FrameLayout rootView = new FrameLayout(this);
        // This local params shadows the field: from here on the name means the layout params, and
        // the field read from the extras above is unaffected.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        rootView.setLayoutParams(params);
        // The id must match the container id that initView adds the fragment to.
        rootView.setId(ViewIds.templateAlbumContainer);
        setContentView(rootView);
        resultListeners = new ArrayList<SelectionResultListener>();
        initView();
        finishIfNoJobs();

        EventReporter.getInstance().reportDuration(
            MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(config.getJobId())),
            "template_library_page",
            MediaPageHelper.getPrePageTag(config.getJobId(), preSubPageName),
            config.getJobId());
    }

    @Override
    public void onDestroy() {
        MediaLog.logDebug(TAG, "Activity onDestroy.");
        super.onDestroy();
    }

    @Override
    public String getPageName() {
        // Returns the job id, or an empty string if config is null.
        return config != null ? config.getJobId() : "";
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return false;
    }

    /**
     * Add a Selection Result Listener
     */
    public void addResultListener(SelectionResultListener listener){
        // Duplicates are not filtered, so a listener added twice is called twice per result.
        resultListeners.add(listener);
    }

    /**
     * Remove a Selection Result Listener
     */
    public void removeResultListener(SelectionResultListener listener){
        // ArrayList.remove drops only the first equal entry.
        resultListeners.remove(listener);
    }

    /**
     * Implemented by parties that registered through addResultListener; onActivityResult calls it
     * on a cancelled request-100 result.
     */
    public interface SelectionResultListener {
        /**
         * Called when the preview page returns with its current selection.
         */
        void onSelectionChanged(ArrayList<SSZLocalMedia> currentSelectedMediaList, int selectedCount);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // super receives a fresh Bundle instead of outState, so whatever the base class saves goes
        // into that throwaway bundle rather than outState.
        super.onSaveInstanceState(new Bundle());
    }
}
