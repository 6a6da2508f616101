/*
 * Drives the album shortcut on the camera screen: it finds the entry container, thumbnail and
 * label under the given root, shows or hides the entry as the editor moves between modes, and
 * forwards taps to the tool delegate. Whether the entry may appear is decided when a tool delegate
 * is set, from that job's general config, and later mode changes only show it when that flag
 * allows. Impressions and clicks are both reported with the job's business id, previous page tag
 * and job id. The label starts as a resource string and is replaced by the camera config's album
 * folder name when one is given.
 */
package camera.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.config.SSZMediaGeneralConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.mediautils.loader.SSZMediaImageLoader;

import app.ids3.MediaConfigUtil;
import app.files.DisplayUtils;
import app.files.FileUtils;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.media.editor.BaseEditorPresenter;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.ui2.TextFitUtils;

import resources.ResourceUtils;

public class AlbumEntryController extends BaseEditorPresenter {
    public ViewGroup entryContainer;
    public ImageView thumbnailView;
    public TextView labelView;
    /**
     * Set only by setToolWrapper; it stays false until a tool with a general config arrives, which
     * keeps onModeEnter from showing the entry.
     */
    public boolean entryVisible;
    public ViewGroup rootView;

    /**
     * bindViews runs here and reads rootView, so the assignment must come first.
     */
    public AlbumEntryController(ViewGroup viewGroup) {
        this.rootView = viewGroup;
        bindViews();
    }

    /**
     * All five accessors return the same tool delegate; the click listener in bindViews reads it
     * through them, and it may be null when no tool has been set.
     */
    public static ToolDelegate getToolForEntry(AlbumEntryController albumEntryController) {
        return albumEntryController.toolWrapper;
    }

    public static ToolDelegate getToolForClick(AlbumEntryController albumEntryController) {
        return albumEntryController.toolWrapper;
    }

    public static ToolDelegate getToolForThumb(AlbumEntryController albumEntryController) {
        return albumEntryController.toolWrapper;
    }

    public static ToolDelegate getToolForLabel(AlbumEntryController albumEntryController) {
        return albumEntryController.toolWrapper;
    }

    public static ToolDelegate getToolForBind(AlbumEntryController albumEntryController) {
        return albumEntryController.toolWrapper;
    }

    @Override
    public void applyCameraConfig(SSZMediaCameraConfig sSZMediaCameraConfig) {
        setLabelText(sSZMediaCameraConfig.getAlbumFolderName());
    }

    public void setLabelText(String str) {
        // Null or empty text keeps the current label, so a config without a folder name leaves the
        // default resource string in place.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        Context context = labelView.getContext();
        labelView.setText(str);
        // The text is set first and then shrunk to fit a 45 dp bound.
        TextFitUtils.shrinkTextToFit(labelView, DisplayUtils.dpToPx(context, 45), 2);
    }

    @Override
    public void onFinish() {
        applyMode(false);
    }

    @Override
    public void onRelease() {
        applyMode(true);
    }

    @Override
    public void onModeEnter() {
        if (entryVisible) {
            // A missing tool counts as state 0, so with no delegate the entry is shown whenever
            // entryVisible is true.
            if ((toolWrapper != null ? toolWrapper.getCurrentState() : 0) == 0) {
                entryContainer.setVisibility(0);
            }
        }
    }

    @Override
    public void onCreate() {
        // An impression is reported only when the container is currently VISIBLE, so a call after
        // onModeExit reports nothing.
        if (toolWrapper != null && isEntryVisible()) {
            String businessId = MediaConfigUtil.getBusinessId(toolWrapper.getJobId());
            String prePageTag = MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), "");
            EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", prePageTag, toolWrapper.getJobId(), "library");
        }
    }

    public boolean isEntryVisible() {
        return entryContainer.getVisibility() == 0;
    }

    @Override
    public void onModeExit() {
        // INVISIBLE rather than GONE, so the container keeps its space in the layout.
        entryContainer.setVisibility(4);
    }

    @Override
    public void onStateToggled(int i, boolean z) {
        // Toggling on passes false to applyMode and toggling off passes true, the same values
        // onFinish and onRelease use.
        applyMode(z ^ true);
    }

    public void loadThumbnail(SSZLocalMedia sSZLocalMedia) {
        Context context = rootView.getContext();
        // getPictureType must not be null. Images load at 140x140, center-cropped. Anything else loads through a "video:"-prefixed path.
        if (sSZLocalMedia.getPictureType().startsWith("image")) {
            SSZMediaImageLoader.getLoader(context).loadPath(FileUtils.toFileUri(sSZLocalMedia.getPath())).setOverrideSize(140, 140).centerCrop().loadInto(thumbnailView);
        } else {
            SSZMediaImageLoader.getLoader(context).loadPath("video:" + sSZLocalMedia.getPath()).loadInto(thumbnailView);
        }
    }

    @Override
    public void setToolWrapper(ToolDelegate toolDelegate) {
        // The base class stores the delegate first, so toolWrapper is updated even when the method
        // returns early below.
        super.setToolWrapper(toolDelegate);
        if (toolDelegate == null) {
            return;
        }
        SSZMediaGeneralConfig generalConfig = MediaConfigUtil.getGeneralConfig(toolDelegate.getJobId());
        // A null tool or a missing general config leaves entryVisible and the container's
        // visibility as they were.
        if (generalConfig == null) {
            return;
        }
        boolean z = true;
        // Integration type 1 hides the entry; every other value shows it.
        if (generalConfig.getIntegrationType() == 1) {
            z = false;
        }
        entryVisible = z;
        entryContainer.setVisibility(z ? 0 : 4);
    }

    public final void bindViews() {
        // The views must exist under rootView; the default label is applied right after lookup,
        // before any camera config arrives.
        entryContainer = rootView.findViewById(ViewIds.albumEntry);
        thumbnailView = rootView.findViewById(ViewIds.albumThumbnail);
        labelView = rootView.findViewById(ViewIds.albumLabel);
        setLabelText(ResourceUtils.getString(StringIds.albumEntryLabel));
        entryContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until a tool delegate is set; the tool is notified before the
                // click is reported, with the same fields as the impression in onCreate.
                if (AlbumEntryController.getToolForEntry(AlbumEntryController.this) != null) {
                    AlbumEntryController.getToolForClick(AlbumEntryController.this).onAlbumClicked();
                    String businessId = MediaConfigUtil.getBusinessId(AlbumEntryController.getToolForThumb(AlbumEntryController.this).getJobId());
                    String prePageTag = MediaPageHelper.getPrePageTag(getToolForLabel(AlbumEntryController.this).getJobId(), "");
                    EventReporter.getInstance().reportFunctionButtonClick(MediaPageHelper.parseIntSafe(businessId), "video_create_page", prePageTag, getToolForBind(AlbumEntryController.this).getJobId(), "library");
                }
            }
        });
    }
}
