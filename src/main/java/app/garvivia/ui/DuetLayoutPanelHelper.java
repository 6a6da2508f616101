/*
 * Drives a bottom duet-layout panel: it attaches a DuetLayoutView to the parent FrameLayout,
 * slides it in and out, and relays selections to the tool wrapper, which updates tool icons and
 * confirms a changed layout when the panel closes. Choosing layout 3 before its segmentation
 * function is prepared starts a background download instead of selecting it. The download callback
 * returns on the main thread. It then selects the layout, shows a failure toast, or, while paused,
 * defers either until onResume2. The flags panelHidden, paused, downloadPending and
 * downloadInProgress decide which of these outcomes applies.
 */
package app.garvivia.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalveren.foody.common.framework.sp.SafelySpManager;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.function.base.SSZFunctionID;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;

import app.ids.StringRes2;
import app.image3.SafeRunnable2;
import app.ids3.MediaConfigUtil;
import app.log3.MediaLog;
import app.aldato.FunctionConfig;
import app.aldato.Listener;
import app.media.editor.BaseEditorPresenter;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.recordtool.BaseToolView;
import app.ui2.ToastUtils;

import camera.control.ToolDelegate;

import executor.TaskExecutor2;

import resources.ResourceUtils;

import bolts.Task;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class DuetLayoutPanelHelper extends BaseEditorPresenter {

    /**
     * Prefix of the preferences key that records, per business id, that the mobile-data toast has
     * already been shown.
     */
    public final String toastKey = "garviViaDataUsageToast";
    public Context context;

    public DuetLayoutView layoutView;
    public ObjectAnimator animator;
    /**
     * -1 means no layout chosen yet; otherwise it holds a DuetLayoutView layout id from 0 to 3.
     */
    public int selectedLayout = -1;
    /**
     * Set when a download starts; cleared by a direct selection or by hiding, so a late success
     * does not override a newer choice.
     */
    public boolean downloadPending;
    /**
     * Set by startDownload and cleared only once the callback has run; it gates the failure toast.
     */
    public boolean downloadInProgress;
    /**
     * While true, download results are parked in pendingLayout or pendingFailedToast instead of
     * being applied.
     */
    public boolean paused = false;
    public boolean panelHidden = true;
    /**
     * Layout whose download succeeded while paused; onResume2 selects it and resets this to -1.
     */
    public int pendingLayout = -1;

    /**
     * Snapshot of the selection and tool mode taken when the panel starts opening, compared on
     * close.
     */
    public int confirmedLayout = -1;
    public int confirmedType = -1;
    public boolean pendingFailedToast = false;

    public final DuetLayoutView.DuetLayoutListener layoutListener = new DuetLayoutView.DuetLayoutListener() {

        @Override
        public void onLayoutClicked(int layoutView) {
            if (toolWrapper != null) {
                toolWrapper.onDuetLayoutIconClick(layoutView);
            }
        }

        @Override
        public void onLayoutSelected(int layout) {
            // Any selection cancels the wish to auto-select a download that finishes later.
            downloadPending = false;
            selectedLayout = layout;
            if (toolWrapper != null) {
                // For -1 only the wrapper is told; the tool icons keep their last state.
                if (layout != -1) {
                    BaseToolView baseToolView = toolWrapper.getToolView(getMediaTypeCode(toolWrapper.getMediaType()), 100);
                    if (baseToolView != null) {
                        ImageView iconView = baseToolView.getIconView();
                        if (iconView != null) {
                            // The tool view with code 100 shows the layout as an image level, e.g.
                            // layout 2 sets level 2 and layout 0 sets level 0.
                            iconView.setImageLevel(toLayoutType(layout));
                        }
                    }
                    BaseToolView baseToolView2 = toolWrapper.getToolView(getMediaTypeCode(toolWrapper.getMediaType()), 1);
                    if (baseToolView2 != null) {
                        // The tool view with code 1 receives false only when layout 3 is chosen.
                        baseToolView2.updateIconAlpha(layout != 3);
                    }
                }
                toolWrapper.onDuetLayoutSelected(layout);
            }
        }

        @Override
        public boolean onInterceptSelect(int layout) {
            if (layout == 3 && !SSZMediaManager.getInstance().isPrepared(SSZFunctionID.HUMAN_SEGMENT)) {
                // A visible progress bar on the item means a download is already running, so no
                // new one is started.
                if (layoutView.isItemVisible(layout)) {
                    MediaLog.logDebug("SSZGarviViaPanelHelper", "onInterceptSelectGarviVia: already in the process of loading resource");
                } else if (!NetworkUtils.isNetworkAvailable()) {
                    MediaLog.logDebug("SSZGarviViaPanelHelper", "onInterceptSelectGarviVia: need to download resource, but no network");
                    ToastUtils.showShortToast(context, ResourceUtils.getString(StringRes2.noNetworkToast));
                } else {
                    if (toolWrapper != null) {
                        String bizName = toolWrapper.getJobId();
                        SharedPreferences sharedPreferences = SafelySpManager.getSafelySp("FLAG_PERSISTENCE_STORAGE", 0);
                        // Off Wi-Fi, the data-usage toast appears once per business id. The flag
                        // is written before the toast, so later taps stay silent.
                        if (!NetworkUtils.isWifi() && !sharedPreferences.getBoolean(toastKey + MediaConfigUtil.getBusinessId(bizName), false)) {
                            sharedPreferences.edit().putBoolean(toastKey + MediaConfigUtil.getBusinessId(bizName), true).apply();
                            ToastUtils.showShortToastWithIconById(context, StringRes2.dataUsageToast);
                        }
                    }
                    // Shows the item's progress bar; the download callback hides it again.
                    layoutView.setItemVisible(layout, true);
                    MediaLog.logDebug("SSZGarviViaPanelHelper", "onInterceptSelectGarviVia: try to download resource");
                    startDownload(layout);
                }
                return true;
            }
            return false;
        }
    };
    public final FrameLayout container;

    /**
     * The panel view is built and attached at once, so layoutView exists before any other method
     * runs.
     */
    public DuetLayoutPanelHelper(FrameLayout parent) {
        this.container = parent;
        setupView();
    }

    /**
     * Applies results that arrived while paused: a deferred selection is made and its marker
     * reset, and a deferred failure toast is shown once.
     */
    public void onResume2() {
        MediaLog.logDebug("SSZGarviViaPanelHelper", "onResume");
        paused = false;
        if (pendingLayout != -1) {
            MediaLog.logDebug("SSZGarviViaPanelHelper", "onResume: has pending duet layout to select = " + pendingLayout);
            selectLayout(pendingLayout);
            pendingLayout = -1;
        }
        if (pendingFailedToast) {
            MediaLog.logDebug("SSZGarviViaPanelHelper", "onResume: has pending download failed toast");
            ToastUtils.showShortToast(context, ResourceUtils.getString(StringRes2.downloadFailedToast));
            pendingFailedToast = false;
        }
    }

    @Override
    public void onPause() {
        MediaLog.logDebug("SSZGarviViaPanelHelper", "onPause");
        paused = true;
    }

    @Override
    public void onRelease() {
        MediaLog.logDebug("SSZGarviViaPanelHelper", "onIdleState");
        // Re-enables the tool view with code 100; onFinish disables it.
        setDuetButtonEnabled(true);
    }

    @Override
    public void onFinish() {
        MediaLog.logDebug("SSZGarviViaPanelHelper", "onRecordStart");
        setDuetButtonEnabled(false);
    }

    public final void setupView() {
        context = container.getContext();
        DuetLayoutView layoutView = new DuetLayoutView(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the full-width panel sits at the bottom
        // of the parent.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1,
                -2, Gravity.BOTTOM);
        container.addView(layoutView, layoutParams);
        // A tap on the container outside the panel closes it through onModeExit.
        container.setOnClickListener(v -> onContainerClick(v));
        this.layoutView = layoutView;
        this.layoutView.setDuetLayoutPanelListener(layoutListener);
    }

    private void onContainerClick(View v) {
        onModeExit();
    }

    @Override
    public void onModeEnter() {
        // Cancelling a running slide first keeps two animations from driving translationY at once;
        // the new one replaces it in animator.
        if (animator != null) {
            animator.cancel();
        }
        ObjectAnimator objectAnimator;
        // Slides up from one panel height below its resting place to 0 over 300 ms. Before layout,
        // getHeight is 0, so the panel then appears without motion.
        objectAnimator = ObjectAnimator.ofFloat(layoutView, "translationY", layoutView.getHeight(), 0f);
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Records the selection and the tool's mode at opening, so onModeExit can tell
                // whether either changed.
                confirmedLayout = selectedLayout;
                confirmedType = toolWrapper != null ? toolWrapper.getCurrentMode() : -1;
                container.setVisibility(View.VISIBLE);
                container.setEnabled(true);
                layoutView.setCurrentSelectedLayout(selectedLayout);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // panelHidden turns false only when the slide ends, so a download result arriving
                // during the slide is ignored.
                panelHidden = false;
            }
        });
        objectAnimator.setDuration(300);
        objectAnimator.start();
        animator = objectAnimator;
        // Reports a panel-open event, with the business id parsed to an int.
        String businessId = SSZMediaManager.getInstance().getBusinessId(toolWrapper.getJobId());
        EventReporter.getInstance().reportSubtitle(MediaPageHelper.parseIntSafe(businessId),
                "video_create_page",
                MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), ""),toolWrapper.getJobId(),"layout");
    }

    @Override
    public void onModeExit() {
        if (animator != null) {
            animator.cancel();
        }
        ObjectAnimator objectAnimator;
        objectAnimator = ObjectAnimator.ofFloat(layoutView, "translationY", 0f, layoutView.getHeight());
        objectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                MediaLog.logDebug("SSZGarviViaPanelHelper", "hide: onAnimationStart");
                // Hiding starts by disabling the container and clearing every pending download
                // outcome, so nothing is applied to a closing panel.
                container.setEnabled(false);
                panelHidden = true;
                downloadPending = false;
                pendingLayout = -1;
                pendingFailedToast = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                container.setVisibility(View.INVISIBLE);

                // Call onDismiss
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
                // Confirmation happens only when a layout is selected and either it or the mode
                // differs from the snapshot. Example: confirmed 1, selected 1, same mode gives no
                // call; selected 2 gives confirmDuetLayout(2).
                if (toolWrapper != null && selectedLayout != -1) {
                    if (selectedLayout != confirmedLayout || toolWrapper.getCurrentMode() != confirmedType) {
                        toolWrapper.confirmDuetLayout(selectedLayout);
                    }
                }

            }
        });
        objectAnimator.setDuration(300);
        objectAnimator.start();
        animator = objectAnimator;
    }

    @Override
    public void setToolWrapper(ToolDelegate control) {
        toolWrapper = control;
    }

    public final void setDuetButtonEnabled(boolean enabled) {
        // Does nothing when no tool wrapper is set or it has no tool view with code 100.
        ToolDelegate tool = toolWrapper;
        if (tool != null) {
            BaseToolView baseToolView = tool.getToolView(getMediaTypeCode(tool.getMediaType()), 100);
            if (baseToolView != null) {
                baseToolView.setEnabled(enabled);
            }
        }
    }

    public int getSelectedLayout() {
        return selectedLayout;
    }

    public void selectLayout(int layout) {
        // Highlights the layout in the view, then runs the same path as a user pick, which also
        // clears downloadPending.
        layoutView.setCurrentSelectedLayout(layout);
        layoutListener.onLayoutSelected(layout);
    }

    public boolean isVisible() {
        // Only VISIBLE counts; the INVISIBLE state left by onModeExit reads as false.
        return container.getVisibility() == View.VISIBLE;
    }

    public final void startDownload(int layoutType) {
        // Both flags are raised before the background task starts.
        downloadPending = true;
        downloadInProgress = true;
        final DuetLayoutDownloadCallback loaderCallback = new DuetLayoutDownloadCallback(this, layoutType);
        // startPrepare runs off the main thread and reports its result code to the callback.
        Task.callInBackground(() -> {
            List functionIds = new ArrayList<>();
            functionIds.add(SSZFunctionID.HUMAN_SEGMENT);
            FunctionConfig config = new FunctionConfig().addFunIds(functionIds).setListener(loaderCallback);
            SSZMediaManager.getInstance().startPrepare(config);
            return null;
        });
    }

    public static class DuetLayoutDownloadCallback implements Listener {

        /**
         * Held weakly, so a pending download does not keep the helper alive; a cleared reference
         * makes onComplete return early.
         */
        public final WeakReference<DuetLayoutPanelHelper> host;
        public final int layoutType;

        public DuetLayoutDownloadCallback(DuetLayoutPanelHelper host, int layoutType) {
            this.host = new WeakReference<>(host);
            this.layoutType = layoutType;
        }

        public final void runOnMainThread(final Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                // If already run on main thread, run the task directly
                runnable.run();
            } else {
                // If not running on the main thread, still run on the main thread to ensure thread safety
                TaskExecutor2.getInstance().postToMainThread(new SafeRunnable2(runnable));
            }
        }

        @Override
        public void onComplete(int resultCode) {
            // A result code of 0 takes the success branch; any other value takes the failure
            // branch.
            final DuetLayoutPanelHelper duetLayoutPanelHelper = host.get();
            MediaLog.logDebug("SSZGarviViaPanelHelper", "onComplete: complete downloading model, resultCode = " + resultCode + " garviViaPanelHelper != null? " + (duetLayoutPanelHelper != null));
            if (duetLayoutPanelHelper == null) {
                return;
            }
            runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The progress bar is hidden for every result, including when the panel is
                    // hidden.
                    duetLayoutPanelHelper.layoutView.setItemVisible(layoutType, false);
                    if (duetLayoutPanelHelper.panelHidden) {
                        MediaLog.logDebug("SSZGarviViaPanelHelper", "onComplete: panel is hidden");
                    } else {
                        if (resultCode == 0) {
                            if (duetLayoutPanelHelper.downloadPending) {
                                if (duetLayoutPanelHelper.paused) {
                                    duetLayoutPanelHelper.pendingLayout = layoutType;
                                    MediaLog.logDebug("SSZGarviViaPanelHelper", "onComplete: download successfully, but in pause status, set pendingGarviViaToSelect to " + layoutType);
                                } else {
                                    MediaLog.logDebug("SSZGarviViaPanelHelper", "onComplete: download successfully, try to select duet layout, garviViaType = " + layoutType);
                                    duetLayoutPanelHelper.selectLayout(layoutType);
                                }
                            } else {
                                MediaLog.logDebug("SSZGarviViaPanelHelper", "onComplete: selectGarviViaIfFinishDownloading == false");
                            }
                        } else {
                            if (duetLayoutPanelHelper.downloadInProgress) {
                                if (duetLayoutPanelHelper.paused) {
                                    duetLayoutPanelHelper.pendingFailedToast = true;
                                    MediaLog.logDebug("SSZGarviViaPanelHelper", "onComplete: fail to download resource, but in pause status, set hasPendingDownloadFailedToast to true");
                                } else {
                                    MediaLog.logDebug("SSZGarviViaPanelHelper", "onComplete: fail to download resource, resultCode = " + resultCode);
                                    // set failure toast
                                    ToastUtils.showShortToast(duetLayoutPanelHelper.context, ResourceUtils.getString(StringRes2.downloadFailedToast));
                                }
                            } else {
                                MediaLog.logDebug("SSZGarviViaPanelHelper", "onComplete: showToastIfDownloadFailed == false");
                            }
                        }
                    }
                    // Both flags are cleared after every result, whichever branch ran.
                    duetLayoutPanelHelper.downloadPending = false;
                    duetLayoutPanelHelper.downloadInProgress = false;
                }
            });
        }

        @Override
        public void onProgressUpdate(float v) {
        }
    }

    /**
     * Maps 1, 2 and 3 to themselves, and any other value, including 0 and -1, to 0.
     */
    public final int toLayoutType(int layout) {
        switch (layout) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }
}
