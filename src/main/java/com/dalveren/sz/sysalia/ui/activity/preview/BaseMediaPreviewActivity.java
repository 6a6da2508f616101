/*
 * Abstract base for a full-screen media preview that pages through PreviewFragments in a
 * ViewPager2. Subclasses supply the pageable list, the selected list and the confirm/hint actions,
 * while this class reads the launch extras, keeps currentMedia in step with the selected page, and
 * handles validation toasts, the hint badge, the confirm label, tracking and result delivery. Each
 * page's media comes from getAllMediaSources when it is non-empty. Otherwise it comes from a
 * folder cursor that MediaLoaderCallbacks delivers asynchronously, or failing that from the single
 * carried media at the default position. onCreate runs initData, init (initPager, then initLoader
 * when a folder was passed), bindClickListeners and initView in that order.
 */
package com.dalveren.sz.sysalia.ui.activity.preview;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.loader.content.Loader;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;
import com.dalveren.sz.sysalia.ui.activity.BaseActivity;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

import app.media.MediaUtils;

import app.media.loaders.MediaLoaderCallbacks;

import mediares.R;
import mediares.LayoutIds;
import mediares.StringIds;
import app.ids.ViewIds;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.files.FileUtils;
import app.files.PathUtils;

import app.ids3.ClickThrottleListener;
import app.ids3.FlagUtils;
import app.ids3.MediaConfigUtil;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import media.preview.PreviewFragment;

import notch.NotchCallback;
import notch.NotchProperty;

import app.ui2.ViewMarginHelper;

import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;

import app.log3.MediaLog;

import app.lowres.MediaCompressUtil;

import display.MediaEventBus;

import resutil.ResourceUtils;

/**
 * Subclasses must return non-null, mutable lists from getAllMediaSources and getMediaList, since
 * both are dereferenced directly and cleared by clearSources.
 */
public abstract class BaseMediaPreviewActivity extends BaseActivity implements NotchCallback, MediaLoaderCallbacks.LoadCallback {
    public SSZMediaGlobalConfig globalConfig;
    public Tracker tracker;
    public View topView;
    public ViewPager2 viewPager;
    public ImageView backButton;
    public LinearLayout backLayout;
    public LinearLayout toastLayout;
    public RobotoTextView toastText;
    public RobotoTextView hintText;
    public RobotoTextView confirmButton;
    public ImageView hintIcon;

    /**
     * Filled in init only when the launch bundle contains music_info.
     */
    public MusicInfo onSourceUpdated;
    /**
     * When non-null, init starts the folder loader, and its image count is the page count until a
     * list or cursor exists.
     */
    public SSZLocalMediaFolder localFolder;
    /**
     * The single media passed as local_media; it backs the default page whenever no list is
     * available and always wins on that page in onPageSelected.
     */
    public SSZLocalMedia carryMedia;
    /**
     * Media of the selected page; hint clicks, confirm tracking and the empty-list tracking paths
     * read it.
     */
    public SSZLocalMedia currentMedia;
    public PreviewPagerAdapter pagerAdapter;

    public MediaLoaderCallbacks localMediaLoader;
    /**
     * Still holds the previous page while onPageSelected mutes that page's fragment; it is updated
     * only at the end.
     */
    public int currentPosition;
    /**
     * Starting page from the default_position extra, used to decide which page shows carryMedia.
     */
    public int defaultPosition;
    /**
     * Set when handleConfirmClick reports it handled the click, and cleared again in onPause.
     */
    public boolean confirmed;
    /**
     * Lets onResume skip the refresh on the first resume, because onCreate has just set everything
     * up.
     */
    public boolean firstResume = true;

    /**
     * Kept as one instance so showToast and onDestroy can cancel the same pending hide.
     */
    public final Runnable hideToastRunnable = new Runnable() {
        @Override
        public void run() {
            toastLayout.setVisibility(View.GONE);
        }
    };

    /**
     * Shows the text and hides it 1500 ms after the latest call.
     */
    public void showToast(String toast) {
        toastText.setText(toast);
        toastLayout.setVisibility(View.VISIBLE);
        // Cancelling first restarts the timer, so a second toast 1000 ms after the first stays
        // until 1500 ms after the second.
        toastLayout.removeCallbacks(hideToastRunnable);
        toastLayout.postDelayed(hideToastRunnable, 1500);
    }

    @Override
    public void onContentReset() {

    }

    /**
     * Returns whether the media may be selected, showing a toast for the first failing rule in
     * this order: missing file, count limit, video file type, duration, size, aspect ratio. An
     * indexOfMediaPath of -1 means the media is not selected yet, and only then does the count
     * limit apply.
     */
    public boolean checkMediaValid(SSZLocalMedia media, int indexOfMediaPath) {
        if (media == null) {
            return false;
        }

        if (!new File(media.getPath()).exists()) {
            showToast(ResourceUtils.getString(StringIds.ssz_vidlet_ui_media_file_not_exist));
            return false;
        }

        long minDuration = getGlobalConfig().getAlbumConfig().getMinDuration();
        long maxDuration = getGlobalConfig().getAlbumConfig().getMaxDuration();
        int maxSize = getGlobalConfig().getAlbumConfig().getVideoMaxSize();
        int maxNum = globalConfig.getAlbumConfig().getMaxCount();

        // Reported for every non-null media whose file exists, images included, before any limit
        // is checked.
        MediaCompressUtil.reportVideoInfo(media.getPath(), media.getWidth(), media.getHeight());

        // media type 2 is video
        boolean isVideo = MediaUtils.getMediaType(media.getPictureType()) == 2;

        // Already selected media skip the count check, so with 9 of a max of 9 chosen, a selected
        // item still passes while a new one is rejected.
        if (indexOfMediaPath == -1 && getMediaCount() >= maxNum) {
            showMaxCountError(maxNum);
            return false;
        } else if (isVideo) {
            int fileType = MediaCompressUtil.getFileType(media.getPath());
            // Any file type other than 1 rejects the video; showPreviewError shows text only for 2
            // and 3, so other codes reject it silently.
            if (fileType != 1) {
                showPreviewError(fileType);
                return false;
            }
        }

        // Trim support raises the upper bound to 600000 ms (10 minutes) regardless of config,
        // while the minimum stays as configured.
        if (MediaConfigUtil.isSupportTrim2(getGlobalConfig().getJobId())) {
            maxDuration = 10 * 60 * 1000;
        }

        // Duration bounds are inclusive; only videos are checked for duration, size and aspect
        // ratio.
        if (isVideo && (media.getDuration() < minDuration || media.getDuration() > maxDuration)) {
            showDurationError(minDuration, maxDuration);
            return false;
        } else if (isVideo && maxSize > 0 && FileUtils.getFileSizeMb(media.getPath()) > maxSize) {
            showMaxSizeError(maxSize);
            return false;
        } else if (isVideo && MediaCompressUtil.isAspectRatioOutOfRange(media, getPageName())) {
            showToast(ResourceUtils.getString(StringIds.ssz_media_album_preview_not_support_vertical_video));
            return false;
        }

        return true;
    }

    public void showMaxSizeError(int maxSize) {
        String tips = ResourceUtils.formatString(StringIds.ssz_media_e80001_exceed_max_size, maxSize);
        showToast(tips);
    }

    /**
     * Both bounds are divided by 1000 with integer division, so 3000 and 60000 format as 3 and 60,
     * and 1500 formats as 1.
     */
    public void showDurationError(long minDuration, long maxDuration) {
        String tips = ResourceUtils.formatString(StringIds.ssz_feed_vidlet_ui_media_select_limit, minDuration / 1000, maxDuration / 1000);
        showToast(tips);
    }

    /**
     * Codes other than 2 and 3 show nothing.
     */
    public void showPreviewError(int deleteHintCode) {
        if (deleteHintCode == 2) {
            showToast(ResourceUtils.getString(StringIds.ssz_feed_vidlet_ui_media_preview_load_local_video_failed));
        } else if (deleteHintCode == 3) {
            showToast(ResourceUtils.getString(StringIds.ssz_feed_vidlet_ui_media_preview_load_longer_than_10s_video_failed));
        }
    }

    /**
     * The message is chosen from the album media-type flags: image-only, both flags set, or
     * otherwise the general limit text.
     */
    public void showMaxCountError(int maxNum) {
        int strId = StringIds.ssz_feed_vidlet_ui_media_selected_limit;
        if (FlagUtils.isFlagOneOnly(globalConfig.getAlbumConfig().getMediaType())) {
            strId = StringIds.ssz_feed_vidlet_ui_media_selected_limit_image;
        } else if (FlagUtils.hasBothFlags(globalConfig.getAlbumConfig().getMediaType())) {
            strId = StringIds.ssz_media_select_limit_live_photo;
        }
        String tips = ResourceUtils.formatString(strId, maxNum);
        showToast(tips);
    }

    /**
     * With 3 selected the label is the done text followed by " (3)"; with none it is the done text
     * alone.
     */
    public void updateConfirmButton() {
        int count = getMediaCount();
        if (count > 0) {
            confirmButton.setText(ResourceUtils.getString(StringIds.ssz_done) + " (" + count + ")");
        } else {
            confirmButton.setText(ResourceUtils.getString(StringIds.ssz_done));
        }
    }

    /**
     * Enabled state, background and text color always change together.
     */
    public void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setEnabled(true);
            confirmButton.setBackground(ResourceUtils.getDrawable(R.drawable.ssz_btn_outline_bg));
            confirmButton.setTextColor(ResourceUtils.getColor(R.color.ssz_confirm_text_color));
        } else {
            confirmButton.setEnabled(false);
            confirmButton.setBackground(ResourceUtils.getDrawable(R.drawable.ssz_btn_disable));
            confirmButton.setTextColor(ResourceUtils.getColor(R.color.ssz_confirm_disable_text_color));
        }
    }

    /**
     * Shows the 1-based selection order of the page's media as the hint text, or the icon when it
     * is not selected; the first selected item shows "1". With no pageable list it uses
     * currentMedia whatever the position.
     */
    public void updateHintForPosition(int position) {
        if (position >= getTotalCount()) {
            return;
        }

        final SSZLocalMedia media;
        if (!getAllMediaSources().isEmpty()) {
            media = getAllMediaSources().get(position);
        } else {
            media = currentMedia;
        }

        if (media == null) {
            return;
        }

        int index = indexOfMediaPath(media.getPath());
        if (index != -1) {
            showHint(String.valueOf(indexOfMediaPath(media.getPath()) + 1));
        } else {
            hideHint();
        }
    }

    /**
     * Returns true when the click was handled, which sets confirmed.
     */
    public abstract boolean handleConfirmClick(View v);

    /**
     * Sends the full-screen back-click event; any type not starting with "image" is reported as
     * video.
     */
    public void trackConfirmClick() {
        if (getCurrentMedia() == null) {
            return;
        }
        String type = getCurrentMedia().getPictureType().startsWith("image") ? "photo" : "video";
        tracker.trackFullScreenBackClick(globalConfig.getJobId(), type, "");
    }

    /**
     * Builds the adapter, registers the page callback, then jumps without animation to the
     * default_position extra, and finally tracks the entry view and sets the confirm label.
     */
    public final void initPager() {
        pagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Pages beyond getTotalCount are ignored, since neither list nor cursor can supply
                // them.
                if (position >= getTotalCount()) {
                    return;
                }
                MediaLog.d("SSZBaseMediaPreviewActivity", String.format("onPageSelected firstCurrentPage = %s position = %s", defaultPosition, position));
                // Media is taken from carryMedia on the default page, then the pageable list, then
                // the cursor; with none of these, currentMedia keeps its old value.
                if (defaultPosition == position && carryMedia != null) {
                    currentMedia = carryMedia;
                    MediaLog.d("SSZBaseMediaPreviewActivity", "set value by default position");
                } else if (!getAllMediaSources().isEmpty()) {
                    currentMedia = getAllMediaSources().get(position);
                    MediaLog.d("SSZBaseMediaPreviewActivity", "set value by getAllMediaSources");
                } else if (pagerAdapter.getCursor() != null) {
                    // This moves the cursor the adapter shares, so any later reader must position
                    // it again.
                    pagerAdapter.getCursor().moveToPosition(position);
                    currentMedia = SSZLocalMedia.valueOf(pagerAdapter.getCursor());
                    MediaLog.d("SSZBaseMediaPreviewActivity", "set value by cursor");
                } else {
                    MediaLog.d("SSZBaseMediaPreviewActivity", "set value none");
                }
                // A missing file only shows a toast; page switching, muting and tracking still go
                // ahead.
                if (currentMedia == null || !new File(currentMedia.getPath()).exists()) {
                    MediaLog.d("SSZBaseMediaPreviewActivity", "curLocalMedia is null");
                    showToast(ResourceUtils.getString(StringIds.ssz_vidlet_ui_media_file_not_exist));
                }
                // previous page
                PreviewFragment from = pagerAdapter.getFragmentAt(currentPosition);
                if (from != null) {
                    from.setPlaybackMute(true);
                }

                onPageChangedTo(position);

                //new page
                PreviewFragment to = pagerAdapter.getFragmentAt(position);
                if (to != null) {
                    to.setPlaybackMute(false);
                }
                trackMediaPick(position);
                // Updated last so the muting above used the previous page.
                currentPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);
            }
        });

        // A missing key gives page 0; without the bundle, currentPosition keeps its current value.
        Bundle b = getIntent().getBundleExtra("SMediaPreview");
        if (b != null) {
            currentPosition = b.getInt("default_position", 0);
            defaultPosition = currentPosition;
        }

        viewPager.setCurrentItem(currentPosition, false);

        // With no pageable list, the carried media is the current media from the start, since no
        // list entry can supply it.
        if (getAllMediaSources().isEmpty()) {
            currentMedia = carryMedia;
            MediaLog.d("SSZBaseMediaPreviewActivity", "set value by carryMedia");
        }
        trackPreview(true, currentPosition);
        updateConfirmButton();
    }

    /**
     * Tracks a full-screen view of the page's media, taken from the list or else from
     * currentMedia; enter tells whether the view is opening.
     */
    public void trackPreview(boolean enter, int position) {
        if (getTotalCount() <= 0 || position >= getTotalCount()) {
            return;
        }
        final SSZLocalMedia media;
        if (!getAllMediaSources().isEmpty()) {
            media = getAllMediaSources().get(position);
        } else {
            media = currentMedia;
        }

        if (media == null) {
            return;
        }

        String type = media.getPictureType().startsWith("image") ? "photo" : "video";
        tracker.trackFullScreenView(globalConfig.getJobId(), type, enter, "");
    }

    /**
     * Any type not starting with "image" is named video.
     */
    public String getMediaTypeName(SSZLocalMedia media) {
        return media.getPictureType().startsWith("image") ? "photo" : "video";
    }

    /**
     * Sends an impression for the page's media with getTrackExtra, skipping positions outside the
     * count.
     */
    public final void trackMediaPick(int position) {
        if (getTotalCount() <= 0 || position >= getTotalCount()) {
            return;
        }
        final SSZLocalMedia media;
        if (!getAllMediaSources().isEmpty()) {
            media = getAllMediaSources().get(position);
        } else {
            media = currentMedia;
        }
        if (media == null) {
            return;
        }
        String type = media.getPictureType().startsWith("image") ? "photo" : "video";
        tracker.trackNewImageImpression(globalConfig.getJobId(), type, getTrackExtra());
    }

    /**
     * Subclasses can override this to add extra tracking data; the default is empty.
     */
    public String getTrackExtra() {
        return "";
    }

    /**
     * Called on later resumes in onResume, where its return value is not used.
     */
    public abstract boolean isDataReady();

    /**
     * All pageable media; when empty, paging falls back to the cursor or carryMedia.
     */
    public abstract List<SSZLocalMedia> getAllMediaSources();

    /**
     * Selected media, in selection order; hint numbers, results and the JSON array come from it.
     */
    public abstract List<SSZLocalMedia> getMediaList();

    public abstract int getMediaCount();

    /**
     * Returns the list size, else the folder's image count, else 0. Unlike the adapter it does not
     * consult the cursor.
     */
    public final int getTotalCount() {
        if (!getAllMediaSources().isEmpty()) {
            return getAllMediaSources().size();
        }
        return localFolder != null ? localFolder.getImageNum() : 0;
    }

    // index of the selected media whose path equals the given path, or -1
    public int indexOfMediaPath(String path) {
        List<SSZLocalMedia> mediaList = getMediaList();
        if (mediaList == null) return -1;
        int length = getMediaList().size();
        int index = -1;
        // Entries with an empty path are skipped, and the first match wins when paths repeat; a
        // null path never matches.
        for (int i = 0; i < length; i++) {
            if (!TextUtils.isEmpty(getMediaList().get(i).getPath()) && getMediaList().get(i).getPath().equals(path)) {
                index = i;
                break;
            }
        }
        return index;
    }

    public Tracker getTracker() {
        return tracker;
    }

    public SSZLocalMedia getCurrentMedia() {
        return currentMedia;
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs before init, so globalConfig, the views and the extras are not set yet.
     */
    public abstract void initData();

    /**
     * Reads the launch bundle, falls back to a default config, looks up views, builds the pager
     * and, when a folder was passed, starts the loader.
     */
    public final void init() {
        Bundle b = getIntent().getBundleExtra("SMediaPreview");
        if (b != null) {
            globalConfig = b.getParcelable("config");
            if (b.containsKey("music_info")) {
                onSourceUpdated = b.getParcelable("music_info");
            }
            if (b.containsKey("local_folder")) {
                localFolder = b.getParcelable("local_folder");
            }
            if (b.containsKey("local_media")) {
                carryMedia = b.getParcelable("local_media");
            }
        }

        // A missing or null config is replaced so the later getAlbumConfig and getJobId calls have
        // an object to use.
        if (globalConfig == null) {
            globalConfig = new SSZMediaGlobalConfig();
        }
        tracker = MediaTracker.getTrackingClient();
        viewPager = (ViewPager2) findViewById(ViewIds.vp_preview_image);
        backButton = (ImageView) findViewById(ViewIds.iv_album_preview_back);
        backLayout = (LinearLayout) findViewById(ViewIds.ll_back);
        hintText = (RobotoTextView) findViewById(ViewIds.tv_media_album_hint);
        toastText = (RobotoTextView) findViewById(ViewIds.tv_album_preview_toast);
        toastLayout = (LinearLayout) findViewById(ViewIds.ll_album_preview_toast);
        hintIcon = (ImageView) findViewById(ViewIds.iv_media_album_hint);
        confirmButton = (RobotoTextView) findViewById(ViewIds.tv_album_preview_confirm);
        topView = findViewById(ViewIds.top_view);
        // The pager needs the views and carryMedia, which are set above.
        initPager();
        if (localFolder != null) {
            initLoader();
        }
    }

    /**
     * The confirm click goes through ClickThrottleListener, and only a handled click marks
     * confirmed.
     */
    public final void bindClickListeners() {
        backButton.setOnClickListener(this::onBackIconClick);
        backLayout.setOnClickListener(this::onBackLayoutClick);
        hintIcon.setOnClickListener(this::onHintIconClick);
        hintText.setOnClickListener(this::onHintTextClick);
        confirmButton.setOnClickListener(new ClickThrottleListener() {
            @Override
            public void onThrottledClick(View v) {
                boolean handled = handleConfirmClick(v);
                if (handled) {
                    confirmed = true;
                }
            }
        });
    }

    private void onBackIconClick(View v) {
        onBackPressed();
    }

    private void onBackLayoutClick(View v) {
        onBackPressed();
    }

    /**
     * Packs a copy of the selection, lets prepareResult add extras, and returns it with
     * RESULT_CANCELED before closing.
     */
    public final void finishWithResult() {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("preview_result_selected_list", getSelectedMediaList());
        prepareResult(intent);
        setResult(Activity.RESULT_CANCELED, intent);
        // The result holds a separate list, so clearing the sources here does not empty it.
        clearSources();
        super.onBackPressed();
    }

    public void prepareResult(Intent intent) {

    }

    /**
     * On a page beyond the count, the screen closes without tracking or a result.
     */
    @Override
    public void onBackPressed() {
        if (viewPager.getCurrentItem() >= getTotalCount()) {
            clearSources();
            super.onBackPressed();
            return;
        }
        trackConfirmClick();
        finishWithResult();
        clearSources();
        super.onBackPressed();
    }

    /**
     * For request 105, an OK result forwards its data and finishes; any other result refreshes the
     * label and tracks again. For 104, the data is forwarded only when it is non-null and the
     * result is OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if (requestCode == 105) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                clearSources();
                finish();
            } else {
                updateConfirmButton();
                trackPreview(false, viewPager.getCurrentItem());
                trackMediaPick(viewPager.getCurrentItem());
            }
        } else if (requestCode == 104 && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Both lists must be mutable, since they are emptied in place.
     */
    public final void clearSources() {
        getAllMediaSources().clear();
        getMediaList().clear();
    }

    /**
     * Formats milliseconds as seconds with one decimal and a leading zero: 1540 gives "1.5" and
     * 500 gives "0.5".
     */
    public String formatSeconds(long ms) {
        DecimalFormat formate = new DecimalFormat();
        formate.applyPattern("#0.0");
        return formate.format(ms / 1000f);
    }

    /**
     * The hint text and icon always swap visibility, so only one of them shows.
     */
    public void showHint(String hint) {
        hintIcon.setVisibility(View.GONE);
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(hint);
    }

    public void hideHint() {
        hintIcon.setVisibility(View.VISIBLE);
        hintText.setVisibility(View.GONE);
    }

    public SSZMediaGlobalConfig getGlobalConfig() {
        return globalConfig;
    }

    @Override
    public String getPageName() {
        // Falls back to an empty name while no config is set.
        return globalConfig != null ? globalConfig.getJobId() : "";
    }

    /**
     * Hint actions receive currentMedia and run only while a valid page is shown.
     */
    public abstract void handleHintIconAction(View v, SSZLocalMedia media);

    public abstract void handleHintTextAction(View v, SSZLocalMedia media);

    /**
     * Ignored when there is no current media or the page is beyond the count.
     */
    private void onHintIconClick(View v) {
        if (currentMedia != null && viewPager.getCurrentItem() < getTotalCount()) {
            handleHintIconAction(v, currentMedia);
        }
    }

    private void onHintTextClick(View v) {
        if (currentMedia != null && viewPager.getCurrentItem() < getTotalCount()) {
            handleHintTextAction(v, currentMedia);
        }
    }

    /**
     * Returns a new list, so changes by the caller do not touch the subclass's selection.
     */
    public final ArrayList<SSZLocalMedia> getSelectedMediaList() {
        ArrayList<SSZLocalMedia> resultList = new ArrayList<>();
        if (!getMediaList().isEmpty()) {
            resultList.addAll(getMediaList());
        }
        return resultList;
    }

    @Override
    public void onContentLoaded(Loader<Cursor> loader, Cursor data) {
        if (pagerAdapter != null && data != null) {
            pagerAdapter.setCursor(data);
            pagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds one JSON object per selected media with type, duration and aspect ratio.
     */
    public JsonArray buildMediaArray() {
        JsonArray array = new JsonArray();
        for (SSZLocalMedia m : getMediaList()) {
            JsonObject object = new JsonObject();
            object.addProperty("media_type", m.getPictureType().startsWith("image") ? "image" : "video");
            object.addProperty("video_duration", m.getDuration());

            // A video with a negative rotation has its rotation read from the file and stored back
            // on the media before the ratio is computed.
            if (m.getPictureType().startsWith("video") && m.getRotation() < 0) {
                m.setRotation(MediaUtils.readMediaInfo(m.getPath()).rotation);
            }

            object.addProperty("media_scale", PathUtils.formatAspectRatio(
                    m.getPictureType(),
                    m.getWidth(),
                    m.getHeight(),
                    m.getRotation()
            ));
            array.add(object);
        }
        return array;
    }

    @Override
    public void onNotchInfo(NotchProperty notchProperty) {
        ViewMarginHelper.setTopMargin(notchProperty.getMarginTop(), topView);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            isDataReady();
            updateConfirmButton();
            updateHintForPosition(getCurrentPage());
            onResumeRefresh2();
        }
        firstResume = false;
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    public void onResumeRefresh2() {

    }

    @Override
    public boolean onExitRequested(boolean isToastPrompt) {
        return true;
    }

    @Override
    public boolean isResumeRefreshNeeded() {
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.ssz_activity_media_preview);

        initData();
        init();
        bindClickListeners();
        initView();
        MediaEventBus.getInstance().register(this, this);
        finishIfNoJobs();

    }

    public abstract void initView();

    /**
     * Needs localFolder to be non-null; the cursor arrives later through onContentLoaded.
     */
    public final void initLoader() {
        localMediaLoader = new MediaLoaderCallbacks();
        localMediaLoader.attach(this, this);
        localMediaLoader.setMediaType(localFolder.getLoaderType());
        localMediaLoader.loadFolder(localFolder);
    }

    /**
     * Releases the video of the fragment at currentPosition, if it is still alive.
     */
    public void refreshCurrentPage() {
        PreviewFragment from = pagerAdapter.getFragmentAt(currentPosition);
        if (from != null) {
            from.releaseVideo();
        }
    }

    public abstract void onPageChangedTo(int position);

    @Override
    public void onPause() {
        if (confirmed) {
            confirmed = false;
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        toastLayout.removeCallbacks(hideToastRunnable);
        if (localMediaLoader != null) {
            localMediaLoader.detach();
        }
        super.onDestroy();
    }

    /**
     * Creates a PreviewFragment per page and keeps weak references by position, so the activity
     * can reach live fragments without keeping them alive.
     */
    public class PreviewPagerAdapter extends FragmentStateAdapter {
        public final SparseArray<WeakReference<PreviewFragment>> fragmentRefs = new SparseArray<>();
        public Cursor cursor;

        public PreviewPagerAdapter(@NonNull FragmentManager fragmentManager) {
            super(BaseMediaPreviewActivity.this);
        }

        /**
         * Returns null when no fragment was made for that position or it has been collected.
         */
        public PreviewFragment getFragmentAt(int position) {
            WeakReference<PreviewFragment> weakReference = fragmentRefs.get(position);
            return weakReference != null ? weakReference.get() : null;
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            List<SSZLocalMedia> list = getAllMediaSources();
            SSZLocalMedia media;
            if (list.size() > 0) {
                media = list.get(position);
            } else {
                if (cursor != null) {
                    cursor.moveToPosition(position);
                    media = SSZLocalMedia.valueOf(cursor);
                } else {
                    media = defaultPosition == position ? carryMedia : null;
                }
            }
            PreviewFragment fragment = new PreviewFragment();
            Bundle args = new Bundle();
            args.putParcelable("SSZPreviewFragment", media);
            args.putInt("KEY_POSITION", position);
            fragment.setArguments(args);
            // A re-created page replaces the older reference at its position.
            fragmentRefs.put(position, new WeakReference<>(fragment));
            return fragment;
        }

        @Override
        public int getItemCount() {
            List<SSZLocalMedia> list = getAllMediaSources();
            if (list.size() > 0) {
                return list.size();
            }
            if (cursor != null) {
                return cursor.getCount();
            }
            return localFolder != null ? localFolder.getImageNum() : 0;
        }

        public Cursor getCursor() {
            return cursor;
        }

        public void setCursor(Cursor cursor) {
            this.cursor = cursor;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            MediaEventBus.getInstance().refresh(this, this);
        }
        super.onWindowFocusChanged(hasFocus);
    }
}
