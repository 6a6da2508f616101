/*
 * Shows the host's template list in a ViewPager and, when the user taps the download button,
 * fetches that template's files and any segmentation or face models it needs, then opens the
 * template album screen with the parsed template. loadTemplateList fills templates and
 * templateCount from the job's template provider. prepareTemplate then takes one of two paths: a
 * vendor function run through SSZFunctionManager that calls back onProgressUpdate and onComplete,
 * or the cache core, whose listener either starts a DownloadClient download or goes straight to
 * the model check. The file and model downloads finish independently, and onTemplateDownloaded
 * opens the editor only once both wrapper states reach 4. Each wrapper's state, progress and total
 * drive the shared button, progress bar and spinner, but only for the page on screen.
 */
package app.media.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.base.SSZMediaTimeLineRange;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.config.SSZMediaTemplateModel;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.SSZLibraryParams;
import com.dalveren.sz.sysalia.data.SSZMediaTemplateRuleEntity;
import com.dalveren.sz.sysalia.data.SSZTemplateConfig;
import com.dalveren.sz.sysalia.data.TemplatesModelWrapper;
import com.dalveren.sz.sysalia.function.base.SSZFunctionID;
import com.dalveren.sz.sysalia.medianative.mmu.SSZMediaMMUNativeManager;
import com.dalveren.sz.sysalia.mediatemplate.SSZMediaTemplateRender;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;
import com.dalveren.sz.sysalia.mediautils.utils.GsonUtils;
import com.dalveren.sz.sysalia.mediautils.utils.network.NetworkUtils;
import com.dalveren.sz.sysalia.ui.activity.SSZMediaTemplateAlbumActivity;
import com.dalveren.sz.sysalia.ui.fragment.MediaCaptureTabsFragment;
import com.dalveren.sz.sysalia.ui.fragment.SSZMediaGalleryFragmentEntity;
import com.dalveren.sz.sysalia.widget.GradientProgressBar;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaCircleProgressBar;
import com.dalveren.sz.sysalia.widget.loading.SSZMediaLoadingView;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.aldato.Listener;
import app.aldato.AldaTo;
import app.ids.ColorRes2;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.log3.MediaLog;
import app.files.DisplayUtils;
import app.files.FileUtils;
import app.ids3.ResourcePathUtils;
import app.ui2.ClickThrottle;
import app.ui2.ToastUtils;
import app.ui2.ViewMarginHelper;
import app.featureflags.FeatureFlags;
import app.cache.manager.CacheManager2;
import app.loader.SysaLiaUrls;
import app.loader.ModelDownloadManager;
import app.download2.DownloadClient;
import app.download2.DownloadListener;
import app.download2.DownloadRequest;
import app.download2.DownloadTask2;
import app.capture.marker.ResultCallback;
import com.dalveren.sz.sysalia.data.SSZMediaError;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTimeRecorder;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.template.function.TemplateHeadSegmentFunction;
import app.template.function.TemplateHumanSegmentFunction;
import app.callback4.OutputListener;
import function.manager.BaseFunction;
import function.manager.SSZFunctionManager;
import function.manager.TemplateDownloadFunction;
import media.report.download.DownloadTracker;

import runtime.AppRuntimeConfig;
import pageload.PageLoadTracker;
import executor.TaskExecutor2;
import resources.ResourceUtils;
import ui.binding.LoadingBinding;
import ui.binding.PageInfoBinding;
import ui.binding.ProgressInfoBinding;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment that lists templates and downloads the one the user picks.
 *
 */
public class TemplatesFragment extends BaseLazyFragment
        implements ViewPager.OnPageChangeListener, Listener {

    /**
     * Title and hint of the retryView panel; initViews fills them with the unavailable strings.
     */
    public RobotoTextView labelThree;
    public RobotoTextView labelFour;

    private static final String TAG = "SSZTemplatesFragment";

    /**
     * Panel from the progressInfo binding that loadTemplateList shows when the list comes back
     * empty or the fetch fails. It holds titleLabel, hintLabel and loadButton, and while it is
     * visible a non-forced load does not show loadingView.
     */
    public View emptyView;

    /**
     * Wrapped models from the latest successful fetch, in page order; loadTemplateList clears and
     * refills it, and each index into it is checked against templateCount first.
     */
    public final ArrayList<TemplatesModelWrapper> templates = new ArrayList<>();

    /**
     * Gallery entities from the "fragment_list" argument, handed to the album activity; left null
     * when that key is absent.
     */
    public ArrayList<SSZMediaGalleryFragmentEntity> fragmentEntities;
    public SSZMediaGlobalConfig config;

    /**
     * Bound to binding.statusText. It is both the use-template button and the percentage text
     * during a download, and its clickable flag is turned off while a template is prepared and
     * turned back on by the finish, pause, error and failure paths.
     */
    public RobotoTextView downloadButton;

    public ViewPager viewPager;
    public ConstraintLayout rootContainer;

    public GradientProgressBar progressBar;

    /**
     * Spinner shown instead of a number while the computed progress is 0; visibility is checked
     * before each start or stop so the animation is not restarted on every progress tick.
     */
    public SSZMediaCircleProgressBar loadingIndicator;

    public RobotoTextView headerText;
    public RobotoTextView subtitleText;

    public ConstraintLayout bottomContainer;
    public SSZMediaLoadingView loadingView;

    /**
     * Panel from the pageInfo binding that showUnavailablePlaceholder makes visible.
     */
    public View retryView;

    public ImageView placeholderImage;

    public ImageView closeButton;

    public RobotoTextView titleLabel;
    public RobotoTextView hintLabel;
    public RobotoTextView loadButton;

    /**
     * Guards loadTemplateList: it is cleared before a fetch starts, so the calls from initViews
     * and onResume make one request, and only a failed fetch sets it again.
     */
    public boolean needsLoad = true;

    // Set on pause so the current template is reported again on resume.
    public boolean pendingReload;

    /**
     * Index used by the impression, close and pause reports; getCurrentTemplate and
     * isCurrentTemplate read the pager position instead, so the two can point at different pages.
     */
    public int currentIndex;

    /**
     * Tracking client taken in initViews; every track call here passes config.getJobId().
     */
    public Tracker templateService;

    /**
     * Created in initViews from the runtime network client; reset in onDestroy and cleared on
     * pause, page change and model failure.
     */
    public DownloadClient downloader;

    /**
     * Holds the model downloads queued by ensureModelsDownloaded; created at the end of initViews,
     * after the first loadTemplateList call.
     */
    public ModelDownloadManager modelDownloader;

    /**
     * Handle returned by SSZFunctionManager.startFunction on the vendor path; cancelPendingTask
     * cancels and drops it.
     */
    public BaseFunction vendorTask;
    public LoadingBinding binding;

    /**
     * Number of download legs in the current preparation, used as the divisor in
     * updateProgressText. prepareTemplate resets it to 0, startTemplateDownload adds one for the
     * file and ensureModelsDownloaded adds one when models must be fetched, so a template needing
     * both reaches 2.
     */
    public int downloadAttempts;

    /**
     * Stores the config under "media_sdk_param", the key initViews reads back.
     */
    public static TemplatesFragment newInstance(SSZMediaGlobalConfig config) {
        TemplatesFragment templatesFragment = new TemplatesFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("media_sdk_param", config);
        templatesFragment.setArguments(bundle);
        return templatesFragment;
    }

    /**
     * Frees the native head segment, human segment, face swap, face detector and face child
     * resources, then returns true whether or not the exit is forced.
     */
    @Override
    public boolean shouldExit(boolean forced) {
        SSZMediaMMUNativeManager.getInstance().releaseTemplateHeadSegment();
        SSZMediaMMUNativeManager.getInstance().releaseTemplateHumanSegment();
        SSZMediaMMUNativeManager.getInstance().releaseFaceSwap();
        SSZMediaMMUNativeManager.getInstance().releaseFaceDetector();
        SSZMediaMMUNativeManager.getInstance().releaseFaceChild();
        MediaLog.logDebug(TAG, "doReleaseResource");
        return true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = LoadingBinding.inflate(inflater);
        View view = binding.getRoot();
        initViews();
        return view;
    }

    /**
     * Views are bound before listeners and text are set on them, and config is read from the
     * arguments before the camera check and the first load use it.
     */
    public final void initViews() {
        bindViews();
        bindListeners();
        Bundle args = getArguments();
        if (args != null) {
            config = args.getParcelable("media_sdk_param");
            if (args.containsKey("fragment_list")) {
                fragmentEntities = args.getParcelableArrayList("fragment_list");
            }
        }
        PageLoadTracker.start();
        templateService = MediaTracker.getTrackingClient();
        downloader = new DownloadClient(AppRuntimeConfig.getInstance().getNetworkConfig().getClient());
        resetDownloadButton();
        titleLabel.setText(ResourceUtils.getString(StringRes2.empty_title));
        hintLabel.setText(ResourceUtils.getString(StringRes2.empty_hint));
        loadButton.setText(ResourceUtils.getString(StringRes2.retry));
        labelThree.setText(ResourceUtils.getString(StringRes2.unavailable_title));
        labelFour.setText(ResourceUtils.getString(StringRes2.unavailable_hint));
        emptyView.setVisibility(View.GONE);
        // With camera type 4, the placeholder is shown when either template flag is off; it clears
        // needsLoad, so the loadTemplateList call below returns without fetching.
        if (config.getCameraConfig().getCameraType() == 4) {
            if (!FeatureFlags.isTemplateEnabled() || !FeatureFlags.isTemplateSupported()) {
                showUnavailablePlaceholder();
            }
        }
        loadTemplateList(false);
        modelDownloader = new ModelDownloadManager();
    }

    public final void bindListeners() {
        closeButton.setOnClickListener(this::onCloseClicked);
        loadButton.setOnClickListener(this::onLoadClicked);
        downloadButton.setOnClickListener(this::onDownloadClicked);
        retryView.setOnClickListener(TemplatesFragment::onRetryClicked);
    }

    public static void onRetryClicked(View ignored) {
        //no Ops
    }

    private void onCloseClicked(View view) {
        // Reports the close with the template at currentIndex, or an empty id while the list is
        // empty, before finishing the host activity.
        templateService.trackCloseClick(config.getJobId(), "template", "", 0, getCurrentTemplateId());
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void onLoadClicked(View view) {
        // Forced load: it leaves loadingView as is, and still returns at once unless a failed
        // fetch set needsLoad again.
        loadTemplateList(true);
    }

    public final void showUnavailablePlaceholder() {
        // Loads the fixed image name appended to the icon base URL into placeholderImage, hides
        // loadingView and turns off further list loads.
        String iconUrl = SysaLiaUrls.getIconUrl();
        String imageUrl = iconUrl + "templateUnavailable.png";
        SSZMediaImageLoader.getLoader(getActivity())
                .loadPath(imageUrl)
                .centerCrop()
                .loadInto(placeholderImage);
        loadingView.setVisibility(View.GONE);
        retryView.setVisibility(View.VISIBLE);
        needsLoad = false;
    }

    public final String getCurrentTemplateId() {
        // Returns "" when currentIndex is past the list, e.g. before the first fetch while
        // templateCount is 0.
        if (currentIndex < templateCount) {
            return templates.get(currentIndex).getTemplateId();
        }
        return "";
    }

    public final TemplatesModelWrapper getCurrentTemplate() {
        // Reads the pager's position rather than currentIndex, and returns null when the list is
        // shorter than that position.
        int position = viewPager.getCurrentItem();
        if (position < templateCount) {
            return templates.get(position);
        }
        return null;
    }

    @Override
    public void onLazyLoad() {
        // No Ops
    }

    @Override
    public void onDestroy() {
        PageLoadTracker.stop();
        if (downloader != null) {
            downloader.reset(true);
        }
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        // Stops the vendor task of the pager's current page and clears every queued DownloadClient
        // task.
        cancelPendingTask();
        downloader.clearAll();
        throw null;
    }

    /**
     * Size of templates, set in the fetch success handler; all index checks compare against it.
     */
    public int templateCount;

    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // No Ops
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // No Ops
    }

    private void onDownloadClicked(View view) {
        // Drops taps that fall inside the ClickThrottle interval.
        if (!ClickThrottle.isIntervalElapsed()) {
            return;
        }

        int position = viewPager.getCurrentItem();
        // No template behind this page, for example while the list is empty.
        if (position >= templateCount) {
            return;
        }

        TemplatesModelWrapper wrapper = templates.get(position);
        // The click is reported before preparation; prepareTemplate also sends the creator report.
        templateService.trackUseTemplateClick(config.getJobId(), wrapper.getTemplateId());
        prepareTemplate(wrapper);
    }

    public final void cancelPendingTask() {
        TemplatesModelWrapper wrapper = getCurrentTemplate();
        // The task is cancelled, and the button re-enabled, only when the manager still has a
        // function for the current template's model; the handle is cleared in both cases.
        if (vendorTask != null && wrapper != null) {
            if (SSZFunctionManager.instance.getFunction(wrapper.getTemplateModel()) != null) {
                vendorTask.cancel();
                downloadButton.setClickable(true);
            }
            vendorTask = null;
        }
        // Restores the button text whether or not anything was cancelled.
        resetDownloadButton();
    }

    public final void reportCurrentTemplate() {
        // Sends the impression for currentIndex, skipped when the list is shorter.
        if (currentIndex < templateCount) {
            TemplatesModelWrapper wrapper = templates.get(currentIndex);
            templateService.trackTemplateImpression(config.getJobId(), wrapper.getTemplateId(), currentIndex);
        }
    }

    public final void prepareTemplate(TemplatesModelWrapper wrapper) {
        // The counter starts fresh for each preparation, so updateProgressText blends only this
        // template's legs.
        downloadAttempts = 0;
        reportCreatorInfo(wrapper);

        // The button stays unclickable until a finish, pause, error or failure path turns it back
        // on.
        downloadButton.setClickable(false);
        // Cache directory for resource type 101 and this template id; it becomes the download
        // directory and is deleted when a download restarts from zero.
        String path = CacheManager2.getInstance().getCacheCore().useResourcePathOnly(
                101, wrapper.getTemplateId());
        // When a function is registered for the vendor types, TemplateDownloadFunction does the
        // whole job and reports through onProgressUpdate and onComplete, with this fragment as the
        // Listener.
        boolean hasVendor = SSZFunctionManager.instance.getFunction(wrapper.getTemplateModel().getVendorTypes()) != null;
        if (hasVendor) {
            TemplateDownloadFunction templateDownloadFunction = new TemplateDownloadFunction(wrapper.getTemplateModel());

            vendorTask =
                    SSZFunctionManager.instance.startFunction(
                            wrapper.getTemplateModel(),
                            templateDownloadFunction,
                            this);
        } else {
            if (config != null) {
                // Cancels any earlier item-download timing for this job and template before the
                // new attempt.
                MediaTimeRecorder.getInstance().cancelRecordItemDownload(config.getJobId(), wrapper.getTemplateId());
            }
            // The cache lookup goes through runAsync; its answer comes back through
            // TemplateDownloadListener.
            runAsync(() -> downloadTemplate(wrapper, path));
        }
    }

    private void downloadTemplate(TemplatesModelWrapper wrapper, String path) {
        // Asks the cache core for the template resource by id and zip MD5; the listener's onStart
        // leads to a file download, its onOutput straight to the model check.
        CacheManager2.getInstance().getCacheCore().useResourcePathWithMd5(101, wrapper.getTemplateId(), wrapper.getZipMd5(), new TemplateDownloadListener(this, wrapper, path));
    }

    /**
     * Receives the cache core's answer for one template and holds the fragment, the wrapper and
     * the directory chosen in prepareTemplate.
     */
    private static class TemplateDownloadListener implements OutputListener {

        private final TemplatesFragment fragment;

        private final TemplatesModelWrapper wrapper;

        private final String cachePath;

        TemplateDownloadListener(TemplatesFragment fragment, TemplatesModelWrapper wrapper, String cachePath) {
            this.fragment = fragment;
            this.wrapper = wrapper;
            this.cachePath = cachePath;
        }

        @Override
        public void onStart() {
            // A total of 0, as stored before any download or by ErrorRunnable, zeroes progress and
            // deletes the directory. After a pause the stored total is kept, and
            // startTemplateDownload resumes from wrapper.getProgress().
            if (wrapper.getTotal() == 0L) {
                wrapper.setProgress(0L);
                wrapper.setTotal(0L);
                FileUtils.deleteRecursively(new File(cachePath));
            }
            fragment.runOnMain(() -> retryDownload(cachePath, wrapper));
        }

        private void retryDownload(String cachePath, TemplatesModelWrapper wrapper) {
            // With no network the button is re-enabled, a toast shown and nothing downloaded; on a
            // network other than Wi-Fi a mobile-data toast is shown but the download still starts.
            if (!NetworkUtils.isNetworkAvailable()) {
                fragment.downloadButton.setClickable(true);
                ToastUtils.showShortToastById(fragment.getActivity(), StringRes2.network_unavailable);
            } else {
                if (!NetworkUtils.isWifi()) {
                    ToastUtils.showShortToastWithIconById(fragment.getActivity(), StringRes2.mobile_network_tip);
                }
                fragment.startTemplateDownload(cachePath, wrapper);
            }
        }

        @Override
        public void onOutput(String output) {
            // The cache produced output, so no file download happens; the runnable sets the
            // template state to 4 and checks models with openEditor and recordDownload both true.
            fragment.runOnMain(new RetryRunnable(this));
        }

        private static class RetryRunnable implements Runnable {

            private final TemplateDownloadListener listener;

            RetryRunnable(TemplateDownloadListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                // State 4 is what onTemplateDownloaded requires on the template side.
                listener.wrapper.setState(4);
                // openEditor is true, so the editor opens right away when no model is missing.
                listener.fragment.ensureModelsDownloaded(listener.wrapper, true, true);
            }
        }
    }

    /**
     * Queues a download for each model named in the vendor types that is not ready locally; head
     * and human segment models that are already present are set up instead.
     */
    public final void ensureModelsDownloaded(TemplatesModelWrapper wrapper,
                                             boolean openEditor,
                                             boolean recordDownload) {
        // Drops model downloads queued for an earlier template before queuing this one's.
        modelDownloader.cancelAll();
        String vendorTypes = wrapper.getVendorTypes();
        // Vendor types are matched by substring: "3" selects head segment, and 2, 4, 5 and 6
        // select human segment, face morph, face swap and face child. For example "2,5" checks
        // human segment and face swap.
        if (vendorTypes.contains(String.valueOf(3))) {
            SSZFunctionID fid = SSZFunctionID.TEMPLATE_HEAD_SEGMENT;
            if (isModelReady(fid)) {
                MediaLog.logDebug("media_sdk", "head model already exist");
                prepareHeadSegment();
            } else {
                modelDownloader.startDownload(fid);
            }
        }
        if (vendorTypes.contains(String.valueOf(2))) {
            SSZFunctionID fid = SSZFunctionID.TEMPLATE_HUMAN_SEGMENT;
            if (isModelReady(fid)) {
                MediaLog.logDebug("media_sdk", "人体分割模型已经存在");
                prepareHumanSegment();
            } else {
                modelDownloader.startDownload(fid);
            }
        }
        if (vendorTypes.contains(String.valueOf(4))) {
            SSZFunctionID fid = SSZFunctionID.TEMPLATE_FACE_MORPH;
            if (isModelReady(fid)) {
                MediaLog.logDebug("media_sdk", "人脸融合模型已经存在");
            } else {
                modelDownloader.startDownload(fid);
            }
        }
        if (vendorTypes.contains(String.valueOf(5))) {
            SSZFunctionID fid = SSZFunctionID.TEMPLATE_FACE_SWAP;
            if (isModelReady(fid)) {
                MediaLog.logDebug("media_sdk", "换脸模型已经存在");
            } else {
                modelDownloader.startDownload(fid);
            }
        }

        if (vendorTypes.contains(String.valueOf(6))) {
            SSZFunctionID fid = SSZFunctionID.TEMPLATE_FACE_CHILD;
            if (isModelReady(fid)) {
                MediaLog.logDebug("media_sdk", "变小孩模型已经存在");
            } else {
                modelDownloader.startDownload(fid);
            }
        }

        // When something must be fetched, the wrapper is marked as needing models, one more
        // progress leg is counted and the downloads start; otherwise the model side is marked
        // finished at state 4 with progress 1.
        if (modelDownloader.hasDownloads()) {
            wrapper.setNeedDownloadMode(true);
            downloadAttempts++;
            startModelDownload(wrapper, recordDownload);
        } else {
            downloadButton.setClickable(true);
            wrapper.setDownloadModeState(4);
            wrapper.setDownloadModeProgress(1f);
            wrapper.setNeedDownloadMode(false);
            // Only the cache-output path passes true; startTemplateDownload passes false because
            // the file is still downloading.
            if (openEditor) {
                openTemplateEditor(wrapper);
            }
        }
    }

    public final void prepareHeadSegment() {
        // Sets up the model only when the function is registered; the cast expects the manager to
        // return that function type for this id.
        TemplateHeadSegmentFunction headSegmentFunction = (TemplateHeadSegmentFunction) SSZFunctionManager.instance.getFunction(SSZFunctionID.TEMPLATE_HEAD_SEGMENT);
        if (headSegmentFunction != null) {
            headSegmentFunction.setupModelIfIdle();
        }
    }

    public final void prepareHumanSegment() {
        TemplateHumanSegmentFunction humanSegmentFunction = (TemplateHumanSegmentFunction) SSZFunctionManager.instance.getFunction(SSZFunctionID.TEMPLATE_HUMAN_SEGMENT);
        if (humanSegmentFunction != null) {
            humanSegmentFunction.setupModelIfIdle();
        }
    }

    public final void startModelDownload(TemplatesModelWrapper wrapper, boolean recordDownload) {
        // A new callback per call replaces the listener, tying model progress and completion to
        // this wrapper.
        modelDownloader.setListener(new ModelDownloadCallback(this, wrapper));

        // Timing starts here only on the cache-output path; on the download path StartRunnable
        // starts resource timing and onTemplateDownloaded switches it to item timing.
        if (recordDownload && config != null && wrapper != null) {
            final String jobId = config.getJobId();
            final String templateId = wrapper.getTemplateId();
            TaskExecutor2.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    MediaTimeRecorder.getInstance().startRecordItemDownloadWithFlag(jobId, templateId, "template", true);
                }
            });
        }
        modelDownloader.prepareAll();
    }

    /**
     * Places the close button and sizes the bottom container from the host's layout region; does
     * nothing while the fragment has no activity.
     */
    public void applyAdaptRegion(AdaptRegion region) {
        if (getActivity() == null) {
            return;
        }
        int marginTop = region.getMarginTop();
        boolean isUseBottom = region.isUseFunctionBottom();
        int bottom = region.getUiHeight();

        ViewMarginHelper.setTopMargin(marginTop, closeButton);
        if (isUseBottom) {
            // The container takes the UI height minus the function bottom height, e.g. 600 minus
            // 200 gives 400; otherwise it takes the whole UI height.
            int maxAbsZ = region.getFunctionBottomHeight();

            ViewMarginHelper.setHeight(bottom - maxAbsZ, bottomContainer);
        } else {
            ViewMarginHelper.setHeight(bottom, bottomContainer);
        }

        // Screens 1280 high or less get 20 dp top margins on the progress bar and button, taller
        // ones 30 dp.
        if (DisplayUtils.getScreenHeight(getActivity()) <= 1280) {
            ViewMarginHelper.setTopMargin(
                    DisplayUtils.dpToPx(getActivity(),
                            20),
                    progressBar);
            ViewMarginHelper.setTopMargin(
                    DisplayUtils.dpToPx(getActivity(), 20),
                    downloadButton);
        } else {
            ViewMarginHelper.setTopMargin(
                    DisplayUtils.dpToPx(getActivity(), 30),
                    progressBar);
            ViewMarginHelper.setTopMargin(
                    DisplayUtils.dpToPx(getActivity(), 30),
                    downloadButton);
        }
    }

    public final void startTemplateDownload(String path, TemplatesModelWrapper wrapper) {
        // A template already in state 1 or 2 is left alone, so a second tap or cache answer does
        // not queue a second download.
        if (isTemplateBusy(wrapper)) {
            return;
        }

        // One progress leg for the file; ensureModelsDownloaded may add a second.
        downloadAttempts++;
        templateService.trackTemplateDownloadStart(this.config.getJobId(), wrapper.getTemplateId(),
                currentIndex);
        // Model downloads start alongside the file; openEditor is false, so nothing opens until
        // onTemplateDownloaded sees both sides finished.
        ensureModelsDownloaded(wrapper, false, false);
        // Resumes from the wrapper's stored progress and total, names the file after the template
        // id, carries the zip MD5 as extra info and asks for unzipping.
        DownloadRequest request = new DownloadRequest.Builder()
                .setUrl(wrapper.getFileUrl())
                .setDirectory(path)
                .setFileName(wrapper.getTemplateId())
                .setStartOffset(wrapper.getProgress())
                .setTotalBytes(wrapper.getTotal())
                .setSource(wrapper.getTemplateId())
                .setExtraInfo(wrapper.getZipMd5())
                .setNeedUnzip(true)
                .setType(101)
                .build();
        DownloadTask2 task = downloader.createTask(request);
        DownloadTracker tracker = new DownloadTracker();
        downloader.enqueue(task, new TemplateDownloadCallback(this, wrapper, tracker));
    }

    /**
     * Maps download client events for one template onto wrapper states, button updates and
     * DownloadTracker reports; each event hands a runnable to runOnMain or TaskExecutor2.
     */
    private static class TemplateDownloadCallback implements DownloadListener {

        private final TemplatesFragment fragment;
        private final TemplatesModelWrapper wrapper;
        private final DownloadTracker downloadTracker;

        TemplateDownloadCallback(TemplatesFragment fragment,
                                 TemplatesModelWrapper wrapper,
                                 DownloadTracker downloadTracker) {
            this.fragment = fragment;
            this.wrapper = wrapper;
            this.downloadTracker = downloadTracker;
        }

        @Override
        public void onStart(String localPath) {
            fragment.runOnMain(new StartRunnable(this));
        }

        private static class StartRunnable implements Runnable {

            private final TemplateDownloadCallback callback;

            StartRunnable(TemplateDownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Resource-download timing starts here; onTemplateDownloaded stops it.
                if (callback.fragment.config != null) {
                    String jobId = callback.fragment.config.getJobId();
                    String templateId = callback.wrapper.getTemplateId();
                    MediaTimeRecorder.getInstance().startRecordResourceDownload(jobId, templateId, "template");
                }

                // State 1 with the stored progress and total makes refreshDownloadState show
                // progress text.
                callback.fragment.updateDownloadProgress(callback.wrapper,
                        1,
                        callback.wrapper.getProgress(),
                        callback.wrapper.getTotal());
                callback.downloadTracker.startDownload(callback.fragment.config.getJobId(), 4, "zip");
                MediaLog.logDebug("media_sdk", "template start downloading");
            }
        }

        @Override
        public void onProgress(String localPath, long completed, long total) {
            // State 2 with byte counts; e.g. 3 MB of 12 MB shows 25 percent when no models are
            // needed.
            fragment.updateDownloadProgress(wrapper, 2, completed, total);
        }

        // The client reports a finished download through onCancelled(url, total), and one it
        // stopped for another and queued again through onComplete.
        @Override
        public void onComplete(String path, long completed, long total) {
            // Following the note above, this event is handled as a cancellation.
            TaskExecutor2.getInstance().post(new CancelRunnable(this, completed, total));
        }

        private static class CancelRunnable implements Runnable {

            private final long completed;
            private final long total;
            private final TemplateDownloadCallback callback;

            CancelRunnable(TemplateDownloadCallback callback, long completed, long total) {
                this.callback = callback;
                this.completed = completed;
                this.total = total;
            }

            @Override
            public void run() {
                MediaLog.logDebug("media_sdk", "template cancel downloading");
                callback.fragment.downloadButton.setClickable(true);
                // State -2 is not busy, so refreshDownloadState restores the use-template button.
                callback.fragment.updateDownloadProgress(callback.wrapper, -2, completed, total);
                callback.downloadTracker.cancelDownload();
            }
        }

        /**
         * State 3 keeps progress and total, so a later onStart with a nonzero total resumes the
         * file.
         */
        private static class PauseRunnable implements Runnable {

            private final long completed;
            private final long total;
            private final TemplateDownloadCallback callback;

            PauseRunnable(TemplateDownloadCallback callback, long completed, long total) {
                this.callback = callback;
                this.completed = completed;
                this.total = total;
            }

            @Override
            public void run() {
                callback.fragment.downloadButton.setClickable(true);
                callback.fragment.updateDownloadProgress(callback.wrapper, 3, completed, total);
                // Model downloads for this template are cancelled and their listener removed, so
                // no later model event reaches the wrapper.
                if (callback.wrapper.isNeedDownloadMode()) {
                    callback.fragment.modelDownloader.cancelAll();
                    callback.fragment.modelDownloader.setListener(null);
                }
            }
        }

        @Override
        public void onPaused(String path, long completed, long total) {
            MediaLog.logDebug("media_sdk", "template pause downloading");
            fragment.runOnMain(new PauseRunnable(this, completed, total));
        }

        @Override
        public void onCancelled(String localPath, long size) {
            // Following the note above, this event carries the finished file.
            MediaLog.logDebug("media_sdk", "download template onCompleted");
            TaskExecutor2.getInstance().post(new CompleteRunnable(this, localPath, size));
        }

        private static class CompleteRunnable implements Runnable {

            private final TemplateDownloadCallback callback;
            private final long size;
            private final String localPath;

            CompleteRunnable(TemplateDownloadCallback callback, String localPath, long size) {
                this.callback = callback;
                this.localPath = localPath;
                this.size = size;
            }

            @Override
            public void run() {
                // The wrapper is still in state 1 or 2 here, so the success report goes out before
                // the state moves to 4.
                callback.fragment.reportTemplateStatus(callback.wrapper, false);
                callback.wrapper.setState(4);
                // downloadOnly is true: if models are pending, timing switches from resource to
                // item and the editor waits for ModelSuccessRunnable.
                callback.fragment.onTemplateDownloaded(callback.wrapper, true);
                callback.downloadTracker.finishDownload(callback.wrapper.getTemplateId(),
                        localPath,
                        callback.wrapper.getZipMd5(),
                        size);
            }
        }

        @Override
        public void onError(String localPath, long completed, long total, Exception exception) {
            TaskExecutor2.getInstance().post(new ErrorRunnable(this, localPath, total, exception));
        }

        private static class ErrorRunnable implements Runnable {

            private final String localPath;
            private final TemplateDownloadCallback callback;
            private final long total;
            private final Exception exception;

            ErrorRunnable(TemplateDownloadCallback callback, String localPath, long total, Exception exception) {
                this.callback = callback;
                this.localPath = localPath;
                this.total = total;
                this.exception = exception;
            }

            @Override
            public void run() {
                MediaLog.logDebug("media_sdk", "template download error");
                callback.fragment.downloadButton.setClickable(true);
                // Reported as a failure while still busy; state -1 with zero progress and total
                // then makes the next onStart delete the directory and start over.
                callback.fragment.reportTemplateStatus(callback.wrapper, true);
                int code = -1;
                callback.fragment.updateDownloadProgress(callback.wrapper, code, 0L, 0L);
                // Toasts only for the page on screen: download failed when a network exists,
                // network unavailable otherwise.
                if (callback.fragment.isCurrentTemplate(callback.wrapper)) {
                    if (NetworkUtils.isNetworkAvailable()) {
                        callback.fragment.showOfflineToast();
                    } else {
                        callback.fragment.showNetworkErrorToast();
                    }
                }
                if (callback.wrapper.isNeedDownloadMode()) {
                    callback.fragment.modelDownloader.cancelAll();
                    callback.fragment.modelDownloader.setListener(null);
                }
                callback.downloadTracker.finishDownloadWithCode(callback.wrapper.getTemplateId(),
                        localPath,
                        callback.wrapper.getZipMd5(),
                        code, total);
                // The failure reason is uploaded only with a non-empty job id.
                if (callback.fragment.config != null) {
                    String jobId = callback.fragment.config.getJobId();
                    if (!TextUtils.isEmpty(jobId)) {
                        MediaTimeRecorder.getInstance().uploadItemDownloadFailReason(callback.fragment.config.getJobId(), callback.wrapper.getTemplateId(), "template", exception, "video_create_page",
                                MediaPageHelper.getPrePageTag(jobId, callback.fragment.preSubPage));
                    }
                }
            }
        }
    }

    /**
     * When models are needed, the editor opens only once both the template state and the model
     * state are 4. For example, the file finishes first with model state 2, so resource timing
     * stops and item timing starts; then ModelSuccessRunnable sets model state 4 and calls back
     * with false, both are 4, and the editor opens with item timing stopped.
     */
    public final void onTemplateDownloaded(TemplatesModelWrapper wrapper, boolean downloadOnly) {
        String jobId = config.getJobId();
        String templateId = wrapper.getTemplateId();
        if (wrapper.isNeedDownloadMode()) {
            if (wrapper.getState() == 4 && wrapper.getDownloadModeState() == 4) {
                finishTemplateLoad(wrapper);
                if (downloadOnly) {
                    MediaTimeRecorder.getInstance().stopRecordResourceDownload(jobId, templateId);
                } else {
                    MediaTimeRecorder.getInstance().stopRecordItemDownload(jobId, templateId,true);
                }
                MediaTimeRecorder.getInstance().uploadItemDownloadDuration(jobId, templateId, "video_create_page",
                        MediaPageHelper.getPrePageTag(jobId, preSubPage));
            } else if (downloadOnly) {
                MediaTimeRecorder.getInstance().stopRecordResourceDownload(jobId, templateId);
                MediaTimeRecorder.getInstance().startRecordItemDownloadWithFlag(jobId, templateId, "template", true);
            }
        } else {
            // Without models the finished file is enough.
            finishTemplateLoad(wrapper);
            MediaTimeRecorder.getInstance().stopRecordResourceDownload(jobId, templateId);
            MediaTimeRecorder.getInstance().uploadItemDownloadDuration(jobId, templateId, "video_create_page",
                    MediaPageHelper.getPrePageTag(jobId, preSubPage));
        }
    }

    /**
     * Opens the editor only if the wrapper is still on screen; the button is re-enabled either
     * way.
     */
    public final void finishTemplateLoad(TemplatesModelWrapper wrapper) {
        if (isCurrentTemplate(wrapper)) {
            resetDownloadButton();
            openTemplateEditor(wrapper);
        }
        downloadButton.setClickable(true);
    }

    /**
     * Model download listener for one template; each event is posted through TaskExecutor2 and
     * updates the wrapper's model state.
     */
    private static class ModelDownloadCallback implements ModelDownloadManager.DownloadListener {

        private final TemplatesFragment fragment;
        private final TemplatesModelWrapper wrapper;

        ModelDownloadCallback(TemplatesFragment fragment, TemplatesModelWrapper wrapper) {
            this.fragment = fragment;
            this.wrapper = wrapper;
        }

        @Override
        public void onComplete() {
            TaskExecutor2.getInstance().post(new ModelSuccessRunnable(this));
        }

        private static class ModelSuccessRunnable implements Runnable {

            private final ModelDownloadCallback callback;

            ModelSuccessRunnable(ModelDownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                callback.wrapper.setDownloadModeState(4);
                MediaLog.logDebug("media_sdk", "download model success");
                callback.fragment.onTemplateDownloaded(callback.wrapper, false);
            }
        }

        @Override
        public void onError() {
            TaskExecutor2.getInstance().post(new ModelFailureRunnable(this));
        }

        private static class ModelFailureRunnable implements Runnable {

            private final ModelDownloadCallback callback;

            ModelFailureRunnable(ModelDownloadCallback callback) {
                this.callback = callback;
            }

            @Override
            public void run() {
                // Model state -1; every queued file download is cleared as well and the button
                // restored.
                callback.wrapper.setDownloadModeState(-1);
                callback.fragment.downloader.clearAll();
                callback.fragment.showOfflineToast();
                MediaLog.logDebug("media_sdk", "download model failure");
                callback.fragment.downloadButton.setClickable(true);
                callback.fragment.resetDownloadButton();
            }
        }

        @Override
        public void onProgressUpdate(float progress) {
            TaskExecutor2.getInstance().post(new ModelProgressRunnable(this, progress));
        }

        private static class ModelProgressRunnable implements Runnable {

            private final float progress;
            private final ModelDownloadCallback callback;

            ModelProgressRunnable(ModelDownloadCallback callback, float progress) {
                this.callback = callback;
                this.progress = progress;
            }

            @Override
            public void run() {
                // Progress is a fraction that updateProgressText blends with file progress; this
                // call skips refreshDownloadState's current-page check.
                callback.wrapper.setDownloadModeState(2);
                callback.wrapper.setDownloadModeProgress(progress);
                callback.fragment.updateProgressText(callback.wrapper);
                MediaLog.logDebug("media_sdk", "download model progress = " + progress);
            }
        }
    }

    /**
     * A model is ready only when its function is registered and canUseLocal returns true.
     */
    public final boolean isModelReady(SSZFunctionID fid) {
        AldaTo function = SSZFunctionManager.instance.getFunction(fid);
        return function != null && function.canUseLocal();
    }

    /**
     * States 1 and 2 are set by StartRunnable and onProgress.
     */
    public final boolean isTemplateBusy(TemplatesModelWrapper wrapper) {
        return wrapper.getState() == 1
                || wrapper.getState() == 2;
    }

    /**
     * Compares template ids, not objects, so an equal wrapper from a refetched list still matches;
     * an empty id never matches.
     */
    public final boolean isCurrentTemplate(TemplatesModelWrapper wrapper) {
        int index = viewPager.getCurrentItem();
        if (index < templateCount) {
            TemplatesModelWrapper current = templates.get(index);
            if (TextUtils.isEmpty(wrapper.getTemplateId())) {
                return false;
            }
            return current.getTemplateId().equals(wrapper.getTemplateId());
        }
        return false;
    }

    /**
     * Sends a download-end report only while the wrapper is in state 1 or 2; onPause uses it to
     * report an interrupted download as failed.
     */
    public final void reportTemplateStatus(TemplatesModelWrapper wrapper, boolean fail) {
        if (!isTemplateBusy(wrapper)) {
            return;
        }
        templateService.trackTemplateDownloadEnd(config.getJobId(), wrapper.getTemplateId(), fail);
    }

    /**
     * Sends the business id, template id, creator id and a type derived from the creator to
     * EventReporter.
     */
    public final void reportCreatorInfo(TemplatesModelWrapper wrapper) {
        if (wrapper == null || wrapper.getTemplateModel() == null) {
            return;
        }

        SSZMediaTemplateModel model = wrapper.getTemplateModel();
        String creatorID = model.getCreatorId();
        String templateID = model.getTemplateId();
        // A business id that is not a number is logged and reported as 0.
        int business = 0;
        try {
            business = Integer.parseInt(config.getGeneralConfig().getBusinessId());
        } catch (NumberFormatException e) {
            MediaLog.logDebug(TAG, "Not number format: " + e.getMessage());
        }

        String templateType;
        // A null creator gives an empty type and id, the one creator id compared below gives
        // "official", and any other gives "ugc".
        if (creatorID == null) {
            MediaLog.logDebug(TAG, "Template CreatorInfo Report: Null CreatorID");
            templateType = "";
            creatorID = "";
        } else if (creatorID.equals("603911444")) {
            MediaLog.logDebug(TAG, "Template CreatorInfo Report: Offical CreatorID");
            templateType = "official";
        } else {
            MediaLog.logDebug(TAG, "Template CreatorInfo Report: Ugc CreatorID");
            templateType = "ugc";
        }

        if (templateID == null) {
            MediaLog.logDebug(TAG, "Template CreatorInfo Report: Null TemplateID");
            templateID = "";
        }
        MediaLog.logDebug(TAG, "Use Template CreatorInfo Report: " + "businessId: " + config.getGeneralConfig().getBusinessId() +
                " templateID: " + templateID + " templateType: " + templateType +
                " creatorID: " + creatorID);
        EventReporter.getInstance().reportDeviceInfo(business,
                "video_create_page",
                MediaPageHelper.getPrePageTag(config.getJobId(), preSubPage),
                templateID, templateType, creatorID);
    }

    /**
     * Needs the template's data json on disk and returns after a log when it is missing.
     */
    public final void openTemplateEditor(TemplatesModelWrapper wrapper) {
        String path = ResourcePathUtils.getDataJsonPath(wrapper.getTemplateId());
        File file = new File(path);
        if (!file.exists()) {
            MediaLog.logVerbose("media_sdk", "下载的资源目录有问题");
            return;
        }
        SSZMediaTemplateRender render = new SSZMediaTemplateRender();
        render.setJsonPath(path);
        // Input slots are built from the render timeline only while the wrapper has none, so later
        // opens keep the first list.
        if (wrapper.getSource().isEmpty()) {
            ArrayList<SSZMediaTimeLineRange> ranges = render.getTimeLine();
            int size = ranges.size();
            for (int i = 0; i < size; i++) {
                SSZMediaTimeLineRange range = ranges.get(i);
                SSZMediaTemplateRuleEntity source = new SSZMediaTemplateRuleEntity();
                source.setDuration((long) range.getTimeLineDuration());
                // Order is the timeline index counted before non-input ranges are skipped, so
                // inputs at ranges 0 and 2 get orders 0 and 2.
                source.setOrder(i);
                source.setVendorType(wrapper.getVendorTypes());
                if (!range.isInputAsset()) {
                    continue;
                }
                source.setAssettype(0);
                wrapper.getSource().add(source);
            }
        }
        // Tells a MediaCaptureTabsFragment parent to reset its report before the album opens.
        notifyParentFragment();
        String configPath = ResourcePathUtils.getConfigJsonPath(wrapper.getTemplateId());
        String configStr = FileUtils.readTextFile(getContext(),
                configPath);

        // Duration is the render's micro-time divided by 1000, e.g. 15,000,000 becomes 15,000;
        // hash tags are null when the wrapper has no model.
        SSZLibraryParams libraryParams = new SSZLibraryParams(wrapper.getSource(),
                path,
                wrapper.getMediaType(),
                wrapper.getTemplateId(),
                (wrapper.getTemplateModel() == null ? null :
                        wrapper.getTemplateModel().getHashTags()),
                render.getDurationMicroTime() / 1000);

        // The config json text is parsed into SSZTemplateConfig with Gson.
        libraryParams.setTemplateConfig(GsonUtils.fromJson(configStr, SSZTemplateConfig.class));
        SSZMediaTemplateAlbumActivity.start(getActivity(), config, libraryParams, fragmentEntities);
    }

    public void notifyParentFragment() {
        Fragment fragment = getParentFragment();
        if (fragment instanceof MediaCaptureTabsFragment) {
            ((MediaCaptureTabsFragment) fragment).resetReport();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        pendingReload = true;
        if (downloader != null) {
            // Uses currentIndex, not the pager position, to pick the template whose busy download
            // is reported as failed.
            int index = currentIndex;
            if (index < templateCount) {
                TemplatesModelWrapper wrapper = templates.get(index);
                reportTemplateStatus(wrapper, true);
            }
            downloader.clearAll();
        }
        // Also cancels any vendor task and restores the button.
        cancelPendingTask();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The impression is sent again only after a pause, not on the first resume.
        if (pendingReload) {
            reportCurrentTemplate();
            pendingReload = false;
        }
        // Usually returns at once; fetches again only after a failed fetch set needsLoad.
        loadTemplateList(false);
    }

    public final void loadTemplateList(boolean force) {
        if (!needsLoad) {
            return;
        }
        needsLoad = false;
        // Non-forced loads show loadingView unless the empty view is already up.
        if (!force) {
            boolean hasEmptyView = emptyView.getVisibility() == View.VISIBLE;
            if (!hasEmptyView) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        // With no job or no template provider nothing is fetched and needsLoad stays false, so
        // later calls return early too.
        SSZMediaJob job = SSZMediaManager.getInstance().getJob(config.getJobId());
        if (job != null && job.getTemplateProvider() != null) {
            job.getTemplateProvider().fetchTemplates(new ResultCallback<ArrayList<SSZMediaTemplateModel>>() {
                @Override
                public void onSuccess(ArrayList<SSZMediaTemplateModel> models) {
                    // The host's list replaces the current one; an empty list shows the empty view.
                    runOnMain(() -> {
                        templates.clear();
                        if (models != null) {
                            for (SSZMediaTemplateModel model : models) {
                                templates.add(new TemplatesModelWrapper(model));
                            }
                        }
                        // Index checks elsewhere use this count, so it is set right after the list
                        // is rebuilt.
                        templateCount = templates.size();
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(templateCount == 0 ? View.VISIBLE : View.GONE);
                    });
                }

                @Override
                public void onError(SSZMediaError error) {
                    // A failed load can be retried with the load button.
                    runOnMain(() -> {
                        needsLoad = true;
                        loadingView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    });
                }
            });
        }
    }

    /**
     * Callback from TemplateDownloadFunction. v is a fraction stored as progress out of 100, e.g.
     * 0.42 becomes 42 of 100, applied to whichever template is on the page when the runnable runs.
     */
    @Override
    public void onProgressUpdate(final float v) {
        TaskExecutor2.getInstance().post(new Runnable() {
            @Override
            public void run() {
                TemplatesModelWrapper wrapper = getCurrentTemplate();
                if (wrapper == null) {
                    return;
                }
                MediaLog.logDebug("media_sdk", "预下载框架：进度" + v * 100);
                updateDownloadProgress(wrapper, 2, (long) (v * 100), 100);
            }
        });
    }

    @Override
    public void onComplete(final int status) {
        final TemplatesModelWrapper wrapper = getCurrentTemplate();
        if (wrapper == null) {
            return;
        }
        // Status 0 is success: state 4 at full progress, and the editor opens if the template is
        // still current. Any other status sets state -1 and picks toasts as the error path does.
        if (status == 0) {
            MediaLog.logDebug("media_sdk", "预下载框架：完成");
            updateDownloadProgress(wrapper, 4, 100, 100);

            if (isCurrentTemplate(wrapper)) {
                resetDownloadButton();
                openTemplateEditor(wrapper);
            }
            downloadButton.setClickable(true);
        } else {
            MediaLog.logDebug("media_sdk", "预下载框架：出错");
            downloadButton.setClickable(true);
            updateDownloadProgress(wrapper, -1, 0, 0);
            if (isCurrentTemplate(wrapper)) {
                // network error to show toast
                if (NetworkUtils.isNetworkAvailable()) {
                    showOfflineToast();
                } else {
                    showNetworkErrorToast();
                }
            }
        }
    }

    /**
     * State changes go through here so the button follows them, though refreshDownloadState
     * ignores wrappers that are not on screen.
     */
    public final void updateDownloadProgress(TemplatesModelWrapper wrapper, int state, long progress, long total) {
        wrapper.setState(state);
        wrapper.setProgress(progress);
        wrapper.setTotal(total);
        refreshDownloadState(wrapper);
    }

    public final void showOfflineToast() {
        ToastUtils.showShortToastWithIconById(getContext(), StringRes2.download_failed);
    }

    public final void showNetworkErrorToast() {
        // Shows nothing when the network is available.
        if (!NetworkUtils.isNetworkAvailable()) {
            ToastUtils.showShortToastById(getActivity(),StringRes2.network_unavailable);
        }
    }

    public final void refreshDownloadState(TemplatesModelWrapper wrapper) {
        if (!isCurrentTemplate(wrapper)) {
            return;
        }
        // A max of 100 matches the percent computed in updateProgressText.
        progressBar.setMaxProgress(100L);

        int state = wrapper.getState();
        // Any other state (3 from PauseRunnable, 4 on completion, -1 on error, -2 from
        // CancelRunnable) restores the use-template button.
        if (state == 1
                || state == 2) {
            updateProgressText(wrapper);
            downloadButton.setBackgroundResource(ColorRes2.downloading_button_background);
            return;
        }
        resetDownloadButton();
    }

    public final void updateProgressText(TemplatesModelWrapper wrapper) {
        String format = ResourceUtils.getString(StringRes2.downloading) + " %s%%";
        // File percent from bytes, or 0 when total is 0 so nothing is divided by zero.
        int progress = wrapper.getTotal() != 0
                ? (int) (wrapper.getProgress() * 100L / wrapper.getTotal()) : 0;
        // Blend the template download progress with the model download progress.
        if (wrapper.isNeedDownloadMode()) {
            // With one leg only model progress counts; with two the halves add. Example: 2 legs,
            // file 60 percent, model 0.5 gives 60*1/2 + 0.5*100/2 = 30 + 25 = 55.
            int idx = downloadAttempts == 1 ? 0 : 1;
            progress = (int) (progress * idx / downloadAttempts
                    + 1 * wrapper.getDownloadModeProgress() * 100 / downloadAttempts);
        }
        // Capped at 99, so the text never reads 100 before the editor opens.
        progress = Math.min(progress, 99);
        // Zero shows the spinner and blank text instead of "0%".
        if (progress == 0) {
            if (loadingIndicator.getVisibility() != View.VISIBLE) {
                loadingIndicator.setVisibility(View.VISIBLE);
                loadingIndicator.startAnimation();
            }

            downloadButton.setText("");
        } else {
            if (loadingIndicator.getVisibility() != View.GONE) {
                loadingIndicator.setVisibility(View.GONE);
                loadingIndicator.stopAnimation();
            }

            downloadButton.setText(String.format(format, Math.max(progress, 0)));
        }

        progressBar.setProgress(progress);
    }

    /**
     * Restores label, background and hides the spinner; the clickable flag is left unchanged.
     */
    public final void resetDownloadButton() {
        downloadButton.setText(ResourceUtils.getString(StringRes2.use_template));
        downloadButton.setBackgroundResource(DrawableRes2.download_button_background);
        if (loadingIndicator.getVisibility() != View.GONE) {
            loadingIndicator.setVisibility(View.GONE);
            loadingIndicator.stopAnimation();
        }
    }

    /**
     * Maps binding children to fields and must run before anything touches the views; closeButton
     * is the coverImage view and downloadButton the statusText view.
     */
    public final void bindViews() {
        viewPager = binding.viewPager;
        headerText = binding.titleText;
        subtitleText = binding.subtitleText;
        downloadButton = binding.statusText;
        rootContainer = binding.topLayout;
        progressBar = binding.progressBar;
        loadingIndicator = binding.circleProgressBar;
        ProgressInfoBinding progressInfoBinding = binding.progressInfo;
        emptyView = progressInfoBinding.container;
        titleLabel = progressInfoBinding.titleLabel;
        hintLabel = progressInfoBinding.hintLabel;
        loadButton = progressInfoBinding.loadButton;
        PageInfoBinding pageInfoBinding = binding.pageInfo;
        retryView = pageInfoBinding.container;
        placeholderImage = pageInfoBinding.placeholderImage;
        labelThree = pageInfoBinding.titleLabel;
        labelFour = pageInfoBinding.hintLabel;
        loadingView = binding.loadingView;
        bottomContainer = binding.bottomLayout;
        closeButton = binding.coverImage;
    }

}
