/*
 * Flashlight toggle button in the toolbar. A click asks the wrapper to switch the flash, marks the
 * button selected only if the wrapper accepts, and then reports a capture event and a button-click
 * event. Photo mode disables the button. Disabling always turns the flash off and clears the
 * selection. On release, the button becomes enabled and unselected unless the wrapper reports the
 * flash as disabled.
 */
package app.recordtool;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;
import com.dalveren.sz.sysalia.config.SSZMediaGlobalConfig;

import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.ids3.MediaConfigUtil;

import resources.ResourceUtils;

public class FlashlightToolView extends BaseToolView {
    /**
     * Assigned in initViews during the superclass constructor. It has no field initializer, so the
     * assigned value is not overwritten afterwards.
     */
    public Tracker mediaHelper;

    public FlashlightToolView(Context context) {
        this(context, null);
    }

    public FlashlightToolView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlashlightToolView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initViews() {
        super.initViews();
        setTitleAndIcon(ResourceUtils.getString(StringRes2.flashlight), DrawableRes2.ic_flashlight);
        mediaHelper = MediaTracker.getTrackingClient();
    }

    @Override
    public void setupClickListener() {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolWrapper != null) {
                    // The desired state is computed before the attempt. If the wrapper refuses,
                    // isSelected() keeps its old value, so the reported flag can differ from the
                    // "on"/"off" source.
                    boolean selected = !isSelected();
                    trySetSelected(selected);

                    String pageId = toolWrapper.getJobId();
                    String mediaType = toolWrapper.getMediaType();
                    SSZMediaJob job = SSZMediaManager.getInstance().getJob(pageId);
                    // Without a job for this id, no events are reported, but the flash change has
                    // already been applied.
                    if (job == null) {
                        return;
                    }
                    SSZMediaGlobalConfig config = job.getGlobalConfig();

                    int flashOption = toolWrapper.getFlashOption();
                    String source = selected ? "on" : "off";
                    EventReporter.getInstance().reportCapture(
                            MediaPageHelper.parseIntSafe(MediaConfigUtil.getBusinessId4(pageId)),
                            "video_create_page",
                            MediaPageHelper.getPrePageTag(pageId, ""),
                            source,
                            pageId,
                            mediaType,
                            isSelected(),
                            MediaPageHelper.getCaptureMode(config, mediaType),
                            flashOption
                    );

                    String businessId4 = MediaConfigUtil.getBusinessId4(toolWrapper.getJobId());
                    String prePage = MediaPageHelper.getPrePageTag(toolWrapper.getJobId(), "");
                    EventReporter.getInstance().reportFunctionButtonClick(
                            MediaPageHelper.parseIntSafe(businessId4),
                            "video_create_page",
                            prePage,
                            toolWrapper.getJobId(),
                            "flashlight"
                    );
                }
            }
        });
    }

    public void trySetSelected(boolean selected) {
        // Selection follows the flash only when the wrapper returns true; with no wrapper nothing
        // changes.
        boolean set = toolWrapper != null && toolWrapper.setFlashlightOn(selected);
        if (set) {
            setSelected(selected);
        }
    }

    @Override
    public void onRecordModeChanged(boolean isPhoto) {
        // Video mode re-enables the button, and photo mode disables it, which also switches the
        // flash off.
        setEnabled(!isPhoto);
    }

    @Override
    public void onRelease() {
        updateVisibility();
        // A disabled flash keeps the button disabled. Otherwise the button is enabled and the
        // flash is turned off through trySetSelected.
        boolean disabled = toolWrapper != null && toolWrapper.isFlashDisabled();
        if (disabled) {
            setEnabled(false);
        } else {
            setEnabled(true);
            trySetSelected(false);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forces the flash off and clears the selection without checking the wrapper's result, so
        // the button never stays selected while disabled.
        if (!enabled) {
            if (toolWrapper != null) {
                toolWrapper.setFlashlightOn(false);
                setSelected(false);
            }
        }
    }

}
