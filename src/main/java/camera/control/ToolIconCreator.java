/*
 * Builds and wires the recording-screen tool buttons. createTool maps a numeric tool type to a
 * factory, which constructs a view and passes it to the matching bind method. That bind method
 * returns false, and the factory then returns null, when the type is not enabled for the given
 * mode bitmask. Binding sets the title and icon, a click handler, an impression callback, the tool
 * type and the supported mode. Click handlers act through the delegate field and do nothing until
 * setDelegate has been called; each then sends a function-button click report. Impression
 * callbacks send tracker and EventReporter impressions.
 */
package camera.control;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import app.files.MagicPrefs;
import app.ids.DrawableRes2;
import app.ids.StringRes2;
import app.ids3.MediaConfigUtil;
import app.log3.MediaLog;
import app.media.tracking.EventReporter;
import app.media.tracking.MediaPageHelper;
import app.media.tracking.MediaTracker;
import app.media.tracking.Tracker;
import app.recordtool.BaseToolView;
import app.recordtool.FlashlightToolView;
import app.recordtool.RecordSoundToolView;
import app.recordtool.SwitchCameraToolView;
import app.res.ResourceUtils;
import app.ui2.ToastUtils;

public class ToolIconCreator {
    /**
     * Obtained once, at construction, from MediaTracker.getTrackingClient, and shared by every
     * impression and click tracker call of this instance.
     */
    public final Tracker tracker;
    public final Context context;
    /**
     * Null until setDelegate runs. Every click handler returns early while it is null, and the
     * speed tool pushes its restored state only if it is already set when binding.
     */
    public ToolDelegate delegate;

    public ToolIconCreator(@NonNull Context context) {
        this.context = context;
        this.tracker = MediaTracker.getTrackingClient();
    }

    public void setDelegate(ToolDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Unknown types return null. For example, type 3 has no case, and type 7 with mode 4 reaches
     * createFlashlightTool, fails the 3 & mode test and also yields null.
     */
    public BaseToolView createTool(int toolType, int mode) {
        switch (toolType) {
            case 1 -> {
                return createMagicTool(mode);
            }
            case 2 -> {
                return createBeautifyTool(mode);
            }
            case 4 -> {
                return createTimerTool(mode);
            }
            case 7 -> {
                return createFlashlightTool(mode);
            }
            case 5 -> {
                return createSpeedTool(mode);
            }
            case 6 -> {
                return createSwitchCameraTool(mode);
            }
            case 100 -> {
                return createLayoutTool(mode);
            }
            case 101 -> {
                return createRecordSoundTool(mode);
            }
            case 8 -> {
                return createTimerToPauseTool(mode);
            }
            default -> {
                return null;
            }
        }
    }

    /**
     * Re-binds an existing view. It covers fewer types than createTool: types 6 and 7 fall to the
     * default case and return false, as does any unknown type.
     */
    public boolean bindTool(BaseToolView toolView, int toolType, int mode) {
        switch (toolType) {
            case 1 -> {
                return bindMagicTool(toolView, mode);
            }
            case 2 -> {
                return bindBeautifyTool(toolView, mode);
            }
            case 4 -> {
                return bindTimerTool(toolView, mode);
            }
            case 5 -> {
                return bindSpeedTool(toolView, mode);
            }
            case 100 -> {
                return bindLayoutTool(toolView, mode);
            }
            case 101 -> {
                return bindRecordSoundTool(toolView, mode);
            }
            case 8 -> {
                return bindTimerToPauseTool(toolView, mode);
            }
            default -> {
                return false;
            }
        }
    }


    /**
     * The view is constructed before the mode test, so an unsupported mode still builds a view
     * that is then dropped.
     */
    public final BaseToolView createMagicTool(int mode) {
        BaseToolView toolView = new BaseToolView(context);
        if (bindMagicTool(toolView, mode)) {
            return toolView;
        }
        return null;
    }

    public final boolean bindMagicTool(BaseToolView toolView, int mode) {
        // 3 & mode is nonzero when either of the two low bits is set: modes 1, 2 and 3 pass, while
        // mode 4 or 0 fails.
        if ((3 & mode) == 0) {
            return false;
        }

        toolView.setTitleAndIcon(ResourceUtils.getString(StringRes2.magic_title), DrawableRes2.ic_magic);
        toolView.setOnClickListener(this::onMagicClick);
        toolView.setImpressionStrategy(this::reportMagicImpression);
        toolView.setToolType(1);
        // Stores the caller's mode, unlike the bit-1-only tools, which store the constant 2.
        toolView.setSupportMode(mode);
        return true;
    }

    /**
     * A progress of 3 shows a toast and stops there. Any other value, including -1 from a delegate
     * without a primary listener, runs start on the secondary, then prepare on the primary, and
     * only this branch sends the click report.
     */
    private void onMagicClick(View view) {
        if (delegate != null) {
            if (delegate.getProgress() == 3) {
                ToastUtils.showShortToast(view.getContext(), ResourceUtils.getString(StringRes2.magic_unavailable_tip));
            } else {
                delegate.start();
                delegate.prepare();
                String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
                String pageId = MediaPageHelper.getPrePageTag(delegate.getJobId(),"");
                EventReporter.getInstance().reportFunctionButtonClick(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "magic");
            }
        }
    }

    /**
     * Job id, media type and duration come from the delegate passed in, but the page tag comes
     * from this.delegate, so this.delegate has to be non-null whenever an impression fires.
     */
    private void reportMagicImpression(ToolDelegate delegate) {
        String sourcePath = delegate.getMediaType();
        tracker.trackMagicToolImpression(delegate.getJobId(), delegate.getMediaType(), MediaPageHelper.getInteractionMode(sourcePath),
                delegate.getDuration());
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(this.delegate.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId,  delegate.getJobId(), "magic");
    }

    public final BaseToolView createBeautifyTool(int mode) {
        BaseToolView toolView = new BaseToolView(context);
        if (bindBeautifyTool(toolView, mode)) {
            return toolView;
        }
        return null;
    }

    public final boolean bindBeautifyTool(BaseToolView toolView, int mode) {
        // Only bit 1 counts here: mode 1 fails, while modes 2 and 3 pass.
        if ((2 & mode) == 0) {
            return false;
        }

        toolView.setTitleAndIcon(ResourceUtils.getString(StringRes2.beautify_title), DrawableRes2.ic_beautify);
        toolView.setOnClickListener(this::onBeautifyClick);
        toolView.setImpressionStrategy(this::reportBeautifyImpression);
        toolView.setToolType(2);
        toolView.setSupportMode(2);
        return true;
    }

    /**
     * Stops through the secondary listener and then calls reset3 on the primary, before the click
     * report is sent.
     */
    private void onBeautifyClick(View view) {
        if (delegate != null) {
            delegate.stop();
            delegate.reset3();
            String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
            String pageId = MediaPageHelper.getPrePageTag(delegate.getJobId(),"");
            EventReporter.getInstance().reportFunctionButtonClick(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "beautify");
        }
    }

    private void reportBeautifyImpression(ToolDelegate delegate) {
        String sourcePath = delegate.getMediaType();
        tracker.trackBeautyToolImpression(delegate.getJobId(), sourcePath, MediaPageHelper.getInteractionMode(sourcePath),
                delegate.getDuration());
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(this.delegate.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "beautify");
    }

    public final BaseToolView createTimerTool(int mode) {
        BaseToolView toolView = new BaseToolView(context);
        if (bindTimerTool(toolView, mode)) {
            return toolView;
        }
        return null;
    }

    public final boolean bindTimerTool(BaseToolView toolView, int mode) {
        if ((2 & mode) == 0) {
            return false;
        }
        toolView.setTitleAndIcon(ResourceUtils.getString(StringRes2.timer_title), DrawableRes2.ic_timer);
        toolView.setOnClickListener(this::onTimerClick);
        toolView.setImpressionStrategy(this::reportTimerImpression);
        toolView.setToolType(4);
        toolView.setSupportMode(2);
        return true;
    }

    /**
     * Returns early while the delegate is null, so the button stays unchanged until setDelegate
     * has run.
     */
    private void onTimerClick(View view) {
        if (delegate == null) {
            return;
        }
        // The desired state is the opposite of the current selection, but the view flips only when
        // setLooping returns true. The click report is sent either way.
        boolean isOpen = !view.isSelected();

        if (delegate.setLooping(isOpen)) {
            view.setSelected(isOpen);
        }
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(delegate.getJobId(),"");
        EventReporter.getInstance().reportFunctionButtonClick(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "timer");
    }

    private void reportTimerImpression(ToolDelegate delegate) {
        String sourcePath = delegate.getMediaType();
        // Unlike the magic and beauty impressions, this one passes the trim index and recording
        // flag rather than the duration.
        tracker.trackTimerImpression(delegate.getJobId(), sourcePath, MediaPageHelper.getInteractionMode(sourcePath),
                delegate.getTrimIndex(), delegate.isRecording());
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(this.delegate.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "timer");
    }

    public final BaseToolView createTimerToPauseTool(int mode) {
        BaseToolView toolView = new BaseToolView(context);
        if (bindTimerToPauseTool(toolView, mode)) {
            return toolView;
        }
        return null;
    }

    public final boolean bindTimerToPauseTool(BaseToolView toolView, int mode) {
        if ((2 & mode) == 0) {
            return false;
        }
        toolView.setTitleAndIcon(ResourceUtils.getString(StringRes2.timer_to_pause_title), DrawableRes2.ic_timer_to_pause);
        toolView.setOnClickListener(this::onTimerToPauseClick);
        toolView.setImpressionStrategy(this::reportTimerToPauseImpression);
        toolView.setToolType(8);
        toolView.setSupportMode(2);
        return true;
    }

    private void onTimerToPauseClick(View view) {
        if (delegate == null) {
            return;
        }
        // Goes to the secondary listener, unlike the beautify click's reset3 on the primary.
        delegate.reset();
        // The job id read here feeds both the business-id lookup and the page-tag lookup for
        // reportVoice, and is itself sent as reportVoice's last argument.
        String pageId = this.delegate.getJobId();
        // Defaults to 0 and stays 0 when the looked-up id is empty or cannot be parsed. For
        // example, an empty id skips the parse, and a non-numeric id throws NumberFormatException,
        // which is logged here rather than rethrown.
        int businessId = 0;
        try {
            String id = MediaConfigUtil.getBusinessId4(pageId);
            if (!TextUtils.isEmpty(id)) {
                businessId = Integer.parseInt(id);
            }
        } catch (Exception exception) {
            MediaLog.logErrorWithThrowable("ToolIconCreator", "fail to parse business id", exception);
        }
        // Each click produces two reports: reportVoice with the id parsed above, then
        // reportFunctionButtonClick below.
        EventReporter.getInstance().reportVoice(businessId, "video_create_page", MediaPageHelper.getPrePageTag(pageId,""),
                pageId);
        String businessId2 = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId2 = MediaPageHelper.getPrePageTag(delegate.getJobId(),"");
        EventReporter.getInstance().reportFunctionButtonClick(MediaPageHelper.parseIntSafe(businessId2), "video_create_page", pageId2, delegate.getJobId(), "timer_to_pause");
    }

    private void reportTimerToPauseImpression(ToolDelegate delegate) {
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(this.delegate.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "timer_to_pause");
    }

    public final BaseToolView createFlashlightTool(int mode) {
        // Uses the FlashlightToolView subclass. The bind step below sets no title, icon or click
        // listener of its own.
        FlashlightToolView toolView = new FlashlightToolView(context);
        if (bindFlashlightTool(toolView, mode)) {
            return toolView;
        }
        return null;
    }

    /**
     * The same two-low-bit test as magic: modes 1, 2 and 3 bind, and the caller's mode is stored
     * as given.
     */
    public final boolean bindFlashlightTool(BaseToolView toolView, int mode) {
        if ((3 & mode) == 0) {
            return false;
        }
        toolView.setImpressionStrategy(this::reportFlashlightImpression);
        toolView.setToolType(7);
        toolView.setSupportMode(mode);
        return true;
    }

    private void reportFlashlightImpression(ToolDelegate delegate) {
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(this.delegate.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "flashlight");
    }

    public final BaseToolView createSpeedTool(int mode) {
        BaseToolView toolView = new BaseToolView(context);
        if (bindSpeedTool(toolView, mode)) {
            return toolView;
        }
        return null;
    }

    public final boolean bindSpeedTool(BaseToolView toolView, int mode) {
        if ((2 & mode) == 0) {
            return false;
        }
        toolView.setTitleAndIcon(ResourceUtils.getString(StringRes2.speed_title), DrawableRes2.ic_speed);
        toolView.setOnClickListener(this::onSpeedClick);
        toolView.setImpressionStrategy(this::reportSpeedImpression);
        // Restores the panel state saved by onSpeedClick: a stored 1 selects the view, and any
        // other value leaves it unselected.
        int speedPanelState = MagicPrefs.getInt(context, "sp_speed_panel_state");
        toolView.setSelected(speedPanelState == 1 ? true : false);
        // Pushes the restored state to the secondary listener only if setDelegate ran before
        // binding. Otherwise the listener first hears of it on the next click.
        if (delegate != null) {
            delegate.setPlaying(toolView.isSelected());
        }
        toolView.setToolType(5);
        toolView.setSupportMode(2);
        return true;
    }

    private void onSpeedClick(View view) {
        if (delegate == null) {
            return;
        }
        // Unlike the timer and record-sound clicks, this flips the view unconditionally before the
        // delegate is told. The new state is saved as 1 or 0 under the same key bindSpeedTool
        // reads, so the next bind restores it.
        boolean isOpen = !view.isSelected();
        view.setSelected(isOpen);
        int intState = isOpen ? 1 : 0;
        delegate.setPlaying(isOpen);
        MagicPrefs.putInt(view.getContext(), "sp_speed_panel_state", intState);
        String sourcePath = delegate.getMediaType();
        // The trim index is reported one-based: an index of 0 is sent as 1.
        tracker.trackSpeedToolClick(delegate.getJobId(), sourcePath, MediaPageHelper.getInteractionMode(sourcePath),
                delegate.getTrimIndex() + 1);
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(delegate.getJobId(),"");
        EventReporter.getInstance().reportFunctionButtonClick(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "speed");
    }

    private void reportSpeedImpression(ToolDelegate delegate) {
        String sourcePath = delegate.getMediaType();
        tracker.trackSpeedToolImpression(delegate.getJobId(), sourcePath, MediaPageHelper.getInteractionMode(sourcePath),
                delegate.getTrimIndex() + 1);
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(this.delegate.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "speed");
    }

    public final BaseToolView createSwitchCameraTool(int mode) {
        // Uses the SwitchCameraToolView subclass. Binding sets no title, icon or click listener
        // here, only the impression callback, type and mode.
        SwitchCameraToolView toolView = new SwitchCameraToolView(context);
        if (bindSwitchCameraTool(toolView, mode)) {
            return toolView;
        }
        return null;
    }

    public final boolean bindSwitchCameraTool(BaseToolView toolView, int mode) {
        if ((3 & mode) == 0) {
            return false;
        }
        toolView.setImpressionStrategy(this::reportSwitchCameraImpression);
        toolView.setToolType(6);
        toolView.setSupportMode(mode);
        return true;
    }

    private void reportSwitchCameraImpression(ToolDelegate delegate) {
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(this.delegate.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "switch_camera");
    }

    public final BaseToolView createLayoutTool(int mode) {
        BaseToolView toolView = new BaseToolView(context);
        if (bindLayoutTool(toolView, mode)) {
            return toolView;
        }
        return null;
    }

    public final boolean bindLayoutTool(BaseToolView toolView, int mode) {
        if ((2 & mode) == 0) {
            return false;
        }

        toolView.setTitleAndIcon(ResourceUtils.getString(StringRes2.layout_title), DrawableRes2.ic_layout);
        toolView.setOnClickListener(this::onLayoutClick);
        toolView.setImpressionStrategy(this::reportLayoutImpression);
        toolView.setToolType(100);
        toolView.setSupportMode(2);
        return true;
    }

    private void onLayoutClick(View view) {
        if (delegate == null) {
            return;
        }
        delegate.pause();
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(delegate.getJobId(),"");
        EventReporter.getInstance().reportFunctionButtonClick(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "layout");
    }

    private void reportLayoutImpression(ToolDelegate delegate) {
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(this.delegate.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "layout");
    }

    public final BaseToolView createRecordSoundTool(int mode) {
        RecordSoundToolView toolView = new RecordSoundToolView(context);
        if (bindRecordSoundTool(toolView, mode)) {
            return toolView;
        }
        return null;
    }

    public final boolean bindRecordSoundTool(BaseToolView toolView, int mode) {
        // Passes for modes 1, 2 and 3, yet setSupportMode below records 2, not the caller's mode.
        if ((3 & mode) == 0) {
            return false;
        }
        toolView.setTitleAndIcon(ResourceUtils.getString(StringRes2.record_sound_title), DrawableRes2.ic_record_sound);
        // Starts selected, so the first click asks setStabilization(false).
        toolView.setSelected(true);
        toolView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (delegate == null) {
                    return;
                }
                // The click report is sent before the toggle, so it is recorded even when
                // setStabilization returns false and the view keeps its current state.
                String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
                String pageId = MediaPageHelper.getPrePageTag(delegate.getJobId(),"");
                EventReporter.getInstance().reportFunctionButtonClick(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "record_sound");
                boolean isOpen = !view.isSelected();

                if (delegate.setStabilization(isOpen)) {
                    view.setSelected(isOpen);
                }
            }
        });
        toolView.setImpressionStrategy(this::reportRecordSoundImpression);
        toolView.setToolType(101);
        toolView.setSupportMode(2);
        return true;
    }

    /**
     * Like the other impression callbacks, this reads the page tag through this.delegate, so it
     * needs setDelegate to have run.
     */
    private void reportRecordSoundImpression(ToolDelegate delegate) {
        String businessId = MediaConfigUtil.getBusinessId4(delegate.getJobId());
        String pageId = MediaPageHelper.getPrePageTag(this.delegate.getJobId(), "");
        EventReporter.getInstance().reportFunctionButtonImpression(MediaPageHelper.parseIntSafe(businessId), "video_create_page", pageId, delegate.getJobId(), "record_sound");
    }
}
