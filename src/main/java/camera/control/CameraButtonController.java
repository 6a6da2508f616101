/*
 * Controls the record button, duration label, next button and album shortcut on the camera screen.
 * It wraps the record button in a CameraButtonWrapper that tracks progress and segments, and
 * forwards that wrapper's callbacks to an optional record listener. Editor lifecycle calls move
 * recordState between 0, 1, 2 and 3 and set view visibility from it: onFinish sets 1, onResume 2,
 * onEffectEvent 3, and onRelease returns to 0. The applied camera config caps progress and drives
 * the duration text and the next button's checked state; methods that read it without a null check
 * need applyCameraConfig to have run first.
 */
package camera.control;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.files.DisplayUtils;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.log3.MediaLog;
import app.magic3.MagicEffectUtilKt;
import app.magic3.MediaMagicBehavior;
import app.media.editor.BaseEditorPresenter;
import app.ui2.ViewMarginHelper;

import com.dalveren.sz.sysalia.config.SSZMediaCameraConfig;
import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.data.MusicInfo;
import com.dalveren.sz.sysalia.ui.view.CameraButton;
import com.dalveren.sz.sysalia.ui.view.CameraButtonWrapper;
import com.dalveren.sz.sysalia.ui.view.music.MusicInfoProviderImpl;
import com.dalveren.sz.sysalia.ui.view.tool.CameraNextBtn;

import editevent.EditEventListener;
import editevent.EffectEvent;
import editevent.EffectInfo;

import resources.ResourceUtils;

public class CameraButtonController extends BaseEditorPresenter {
    public CameraButtonWrapper.WrapperCallback recordListener;
    public CameraButton recordButton;
    public TextView durationText;
    public CameraNextBtn nextButton;
    public View overlayView;
    public LinearLayout albumLayout;
    public CameraButtonWrapper cameraController;
    public SSZMediaCameraConfig cameraConfig;
    public final ViewGroup rootView;
    /**
     * It is 0 after construction and after onRelease; onRelease and onResume read it before
     * overwriting, and onModeEnter and handleBackPressed decide visibility and back handling from
     * it.
     */
    public int recordState;

    /**
     * bindViews must run before bindCameraController, because the wrapper is built around
     * recordButton.
     */
    public CameraButtonController(ViewGroup viewGroup) {
        this.rootView = viewGroup;
        recordState = 0;
        bindViews();
        bindCameraController();
    }

    /**
     * These accessors let the anonymous callbacks in bindCameraController and postStartRecording
     * reach the listener and the wrapper.
     */
    public static CameraButtonWrapper.WrapperCallback getRecordListener(CameraButtonController cameraButtonController) {
        return cameraButtonController.recordListener;
    }

    public static CameraButtonWrapper getCameraController(CameraButtonController cameraButtonController) {
        return cameraButtonController.cameraController;
    }

    private void onNextClick(View view) {
        // Sends the wrapper's segment-active flag and the next button's checked state to the tool;
        // ignored until a tool is set.
        if (toolWrapper != null) {
            toolWrapper.goNext(new EffectInfo(isCameraAvailable(), nextButton.isChecked()));
        }
    }

    private void onAlbumClick(View view) {
        if (toolWrapper != null) {
            toolWrapper.onAlbumClicked();
        }
    }

    @Override
    public void applyCameraConfig(SSZMediaCameraConfig sSZMediaCameraConfig) {
        // A null config is ignored and any earlier one kept; otherwise the wrapper's progress
        // range is set from the config's max and min durations.
        if (sSZMediaCameraConfig == null) {
            return;
        }
        cameraConfig = sSZMediaCameraConfig;
        cameraController.setMaxProgress(cameraConfig.getMaxDuration());
        cameraController.setMinProgress(cameraConfig.getMinDuration());
    }

    public boolean canRecord() {
        return cameraController.consumeFuturePause();
    }

    public void pauseRecorder() {
        cameraController.clearSegments();
    }

    public void resumeRecorder() {
        cameraController.resetPausePoint();
    }

    public void setNextChecked(boolean isChecked) {
        nextButton.setChecked(isChecked);
    }

    public void setRecordingActive(boolean isActive) {
        cameraController.setButtonEnabled(isActive);
    }

    public void resetPreview() {
        cameraController.finishRecordingState();
    }

    public int getCurrentMode() {
        // Returns the wrapper's future pause point, or -1 before the wrapper exists.
        if (cameraController == null) {
            return -1;
        }
        return cameraController.getFuturePausePoint();
    }

    public boolean isProgressMax() {
        // True only when the wrapper's progress exactly equals the record button's own max
        // progress.
        return cameraController.getCurrentProgress() == recordButton.getMaxProgress();
    }

    public boolean isCameraAvailable() {
        return cameraController.isSegmentActive();
    }

    @Override
    public void onEditEvent(EditEventListener editEventListener) {
        MediaLog.logDebug("CameraBtnHelper", "onCameraRecordFinished, state: " + editEventListener);
        int i = 0;
        // Segment mode reads as false when no config has been applied.
        boolean isSegmentMode = cameraConfig != null && cameraConfig.isSegmentMode();
        // Progress, the next button's checked state and the duration text all follow the event's
        // total duration.
        cameraController.setProgress(editEventListener.getTotalDuration());
        updateNextButton(editEventListener.getTotalDuration());
        if (isSegmentMode) {
            i = 1;
        }
        // In segment mode the button is reset and re-enabled after each event; otherwise a
        // finished event ends the wrapper's recording state below.
        if (i != 0) {
            beginRecording();
            setRecordingActive(true);
        }
        updateDurationText(editEventListener.getTotalDuration());
        if (editEventListener.isFinished() && !isSegmentMode) {
            resetPreview();
        }
    }

    @Override
    public void onEffectEvent(EffectEvent effectEvent) {
        MediaLog.logDebug("CameraBtnHelper", "onRecordFinish, state: " + effectEvent);
        recordState = 3;
        if (effectEvent.shouldDisableButton()) {
            setRecordingActive(false);
        }
        // With an auto-finish magic effect the controls stay as they are; otherwise the record
        // button becomes INVISIBLE and the next button and duration text GONE.
        if (MagicEffectUtilKt.isAutoFinishRecord(getMagicEffect())) {
            return;
        }
        recordButton.setVisibility(4);
        nextButton.setVisibility(8);
        durationText.setVisibility(8);
    }

    @Override
    public void onFinish() {
        recordState = 1;
        // A magic effect that hides the record view while recording hides the controls; otherwise
        // they show, with the next button VISIBLE only in camera mode 3 and INVISIBLE in any other
        // mode.
        if (hasActiveState()) {
            recordButton.setVisibility(4);
            nextButton.setVisibility(8);
            durationText.setVisibility(8);
        } else {
            recordButton.setVisibility(0);
            nextButton.setVisibility(cameraController.getCameraMode() == 3 ? 0 : 4);
            durationText.setVisibility(0);
        }
        // The album shortcut is hidden in both branches once this state is entered.
        albumLayout.setVisibility(8);
    }

    @Override
    public void onIndexChanged(int i) {
        // Index 1 clears the wrapper's mode; index 2 picks mode 3 when the config's video mode is
        // non-zero and mode 1 when it is zero or no config is set. Other indexes do nothing.
        if (i == 1) {
            cameraController.setModeUnset();
        } else if (i == 2) {
            int i2 = cameraConfig != null ? cameraConfig.getVideoMode() : 0;
            cameraController.onCameraModeChange(i2 != 0 ? 3 : 1);
        }
    }

    @Override
    public void onMagicChanged(MediaMagicBehavior mediaMagicBehavior) {
        super.onMagicChanged(mediaMagicBehavior);
        // Without a magic behavior the wrapper auto-finishes; with one, its effect entity decides.
        if (mediaMagicBehavior != null) {
            cameraController.setAutoFinishRecord(MagicEffectUtilKt.isAutoFinishRecord(mediaMagicBehavior.getEffectEntity()));
        } else {
            cameraController.setAutoFinishRecord(true);
        }
    }

    @Override
    public void onModeExit() {
        recordButton.setVisibility(8);
        nextButton.setVisibility(8);
        durationText.setVisibility(8);
        overlayView.setVisibility(8);
        albumLayout.setVisibility(8);
    }

    public void stopRecording() {
        MediaLog.logInfo("CameraBtnHelper", "triggerFinishRecord");
        cameraController.notifyModeChanged();
    }

    public void switchCamera() {
        cameraController.clearCameraState();
    }

    public void beginRecording() {
        cameraController.resetButton();
    }

    public void refreshPreview() {
        cameraController.tryStartRecording();
    }

    @Override
    public void onRelease() {
        // Whether the state was 1 must be captured now, because recordState is reset to 0 at the
        // end and the wrapper's reset needs the earlier value.
        boolean z = recordState == 1;
        // Zero progress also clears the duration text and recomputes the next button's checked
        // state.
        updateProgress(0);
        nextButton.setVisibility(4);
        cameraController.reset(z);
        recordButton.setVisibility(0);
        durationText.setVisibility(0);
        albumLayout.setVisibility(8);
        recordState = 0;
    }

    @Override
    public void onResume() {
        boolean z;
        // Same capture as onRelease: the wrapper learns whether the state was 1 before it moves to
        // 2.
        if (recordState == 1) {
            z = true;
        } else {
            z = false;
        }
        cameraController.finishSegment(z);
        nextButton.setVisibility(0);
        albumLayout.setVisibility(0);
        recordState = 2;
    }

    // Durations are in milliseconds; shown in seconds with one decimal.
    @SuppressLint("DefaultLocale")
    public final void updateDurationText(int i) {
        int i2 = 0;
        // Zero or negative durations show an empty label.
        if (i <= 0) {
            durationText.setText("");
        } else {
            // The value is capped at the config max; without a config the cap is Integer.MAX_VALUE
            // and the minimum is 0.
            int min = Math.min(i, cameraConfig != null ? cameraConfig.getMaxDuration() : Integer.MAX_VALUE);
            if (cameraConfig != null) {
                i2 = cameraConfig.getMinDuration();
            }
            // By default it rounds up to the next tenth of a second: 4530 ms gives ceil(45.3) =
            // 46, shown as 4.6s.
            String format = String.format("%.1fs", Double.valueOf(Math.ceil(min / 100.0f) / 10.0d));
            // Below the minimum it rounds down instead, so 2950 ms with a 3000 ms minimum shows
            // 2.9s rather than 3.0s; exactly at the minimum the rounded-up form is kept.
            if (min < i2) {
                format = String.format("%.1fs", Double.valueOf(Math.floor(min / 100.0f) / 10.0d));
            } else if (min > i2) {
                // Within 50 ms above the minimum the raw seconds are formatted, so 3020 ms shows
                // 3.0s where rounding up would give 3.1s.
                int i4 = i2 + 50;
                if (min < i4) {
                    format = String.format("%.1fs", Float.valueOf(min / 1000.0f));
                }
            }
            durationText.setText(format);
        }
    }

    @Override
    public void onModeEnter() {
        recordButton.setVisibility(0);
        // The next button shows in states 1 and 2, the album shortcut only in state 2.
        nextButton.setVisibility(recordState == 1 || recordState == 2 ? 0 : 8);
        durationText.setVisibility(0);
        overlayView.setVisibility(0);
        albumLayout.setVisibility(recordState == 2 ? 0 : 8);
    }

    public void limitDuration(int i) {
        // A negative value means the config max and any other value is capped at it; cameraConfig
        // is read without a null check, so applyCameraConfig must have run first.
        setDuration(Math.min(i < 0 ? cameraConfig.getMaxDuration() : i, cameraConfig.getMaxDuration()));
    }

    public final void bindViews() {
        recordButton = rootView.findViewById(ViewIds.cameraButton);
        durationText = rootView.findViewById(ViewIds.durationText);
        nextButton = rootView.findViewById(ViewIds.nextButton);
        overlayView = rootView.findViewById(ViewIds.overlayView);
        nextButton.setOnClickListener(this::onNextClick);
        TextView textView = rootView.findViewById(ViewIds.albumText);
        albumLayout = rootView.findViewById(ViewIds.albumLayout);
        textView.setText(ResourceUtils.getString(StringIds.albumButtonText));
        albumLayout.setOnClickListener(this::onAlbumClick);
    }

    public void cancelRecording() {
        cameraController.cancelSegment();
    }

    public final void bindCameraController() {
        // Created once here; every progress and segment call in this class goes through this
        // wrapper.
        CameraButtonWrapper cameraButtonWrapper = new CameraButtonWrapper(recordButton);
        this.cameraController = cameraButtonWrapper;
        cameraButtonWrapper.setCallback(new CameraButtonWrapper.WrapperCallback() {
            @Override
            public void onRecordStart(boolean z, boolean z2) {
                // Each forwarded callback is dropped while no record listener is set.
                if (CameraButtonController.getRecordListener(CameraButtonController.this) != null) {
                    CameraButtonController.getRecordListener(CameraButtonController.this).onRecordStart(z, z2);
                }
            }

            @Override
            public void onStateChange(int i) {
                if (CameraButtonController.getRecordListener(CameraButtonController.this) != null) {
                    CameraButtonController.getRecordListener(CameraButtonController.this).onStateChange(i);
                }
            }

            @Override
            public void onRecordFinish() {
                if (CameraButtonController.getRecordListener(CameraButtonController.this) != null) {
                    CameraButtonController.getRecordListener(CameraButtonController.this).onRecordFinish();
                }
            }

            @Override
            public void onMaxReached() {
                if (CameraButtonController.getRecordListener(CameraButtonController.this) != null) {
                    CameraButtonController.getRecordListener(CameraButtonController.this).onMaxReached();
                }
            }

            @Override
            public void onModeUpdate(boolean z, boolean z2, boolean z3) {
                if (CameraButtonController.getRecordListener(CameraButtonController.this) != null) {
                    CameraButtonController.getRecordListener(CameraButtonController.this).onModeUpdate(z, z2, z3);
                }
            }

            @Override
            public boolean canHandleAction(int i) {
                // With no listener every action is allowed; otherwise the listener decides.
                return CameraButtonController.getRecordListener(CameraButtonController.this) == null || (CameraButtonController.getRecordListener(CameraButtonController.this)).canHandleAction(i);
            }
        });
    }

    public void setRecordListener(CameraButtonWrapper.WrapperCallback wrapperCallback) {
        this.recordListener = wrapperCallback;
    }

    public final void updateNextButton(int i) {
        // Checked once the duration reaches the config minimum; with no config any non-negative
        // duration, including 0 ms, is already checked.
        nextButton.setChecked(i >= (cameraConfig != null ? cameraConfig.getMinDuration() : 0));
    }

    /**
     * The tool panel asks this first on a back press: while a segment is recording (state 1) the
     * press is taken here, so the page is not left mid-recording.
     */
    public boolean handleBackPressed() {
        return recordState == 1;
    }

    public final boolean hasActiveState() {
        MediaMagicBehavior magicEffectHolder = getMagicEffectHolder();
        // True only when a magic behavior is present and its effect entity asks for the record
        // view to be hidden while recording; onFinish uses this to hide the controls.
        return magicEffectHolder != null && MagicEffectUtilKt.isHideRecordViewWhenRecording(magicEffectHolder.getEffectEntity());
    }

    public void setCountdown(int i) {
        cameraController.setFuturePausePoint(i);
    }

    public void setDuration(int i) {
        cameraController.setMaxProgress(i);
    }

    public void onProgressChanged(long j, int i) {
        updateProgress(i);
    }

    public void updateProgress(int i) {
        cameraController.setProgress(i);
        updateDurationText(i);
        updateNextButton(i);
    }

    public void clickRecordButton() {
        recordButton.performClick();
    }

    public void postStartRecording() {
        // Posted to the record button, so finishSegment(true) runs later on the UI thread after
        // the current work there finishes.
        recordButton.post(new Runnable() {
            @Override
            public void run() {
                CameraButtonController.getCameraController(CameraButtonController.this).finishSegment(true);
            }
        });
    }

    @Override
    public void onStateToggled(int i, boolean z) {
        applyMode(!z);
    }

    public void applyMusicDuration(MusicInfo musicInfo) {
        if (cameraConfig == null) {
            return;
        }
        long computeDuration = MusicInfoProviderImpl.computeDuration(musicInfo);
        int maxDuration = cameraConfig.getMaxDuration();
        // Without music the config max is used; with music the shorter of its computed duration,
        // truncated to int, and the max. Nothing changes before a config is applied.
        setDuration(musicInfo != null ? Math.min((int) computeDuration, maxDuration) : maxDuration);
    }

    @Override
    public void onRegionAdapted(AdaptRegion adaptRegion) {
        int i;
        Context context = recordButton.getContext();
        // Button size is 24% of the screen width rounded down to an even number; at 1080 px, 259.2
        // becomes 259 and then 258, and a tenth of that, 25, is trimmed from the bottom offset.
        int f = (int) ((DisplayUtils.getScreenWidth(context) * 0.24d));
        int i2 = f - (f % 2);
        int floatValue = (int) (i2 * 0.1f);
        // The bottom offset is 20 dp above the function bar when that bar is used, else 24 dp; it
        // is reduced by the tenth only when it is larger than it.
        if (adaptRegion.isUseFunctionBottom()) {
            i = DisplayUtils.dpToPx(context, 20) + adaptRegion.getFunctionBottomHeight();
        } else {
            i = DisplayUtils.dpToPx(context, 24);
        }
        int i3 = i > floatValue ? i - floatValue : i;
        // The top margin leaves that offset below the button: uiHeight - 258 - offset in the
        // example.
        ViewMarginHelper.setTopMargin((adaptRegion.getUiHeight() - i2) - i3, recordButton);
        // The album layout's params must be ConstraintLayout params or the cast throws; its bottom
        // margin becomes the remaining height and its height the function bar's height.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ConstraintLayout.LayoutParams) albumLayout.getLayoutParams();
        marginLayoutParams.setMargins(marginLayoutParams.leftMargin, marginLayoutParams.topMargin, marginLayoutParams.rightMargin, adaptRegion.getRemainHeight());
        marginLayoutParams.height = adaptRegion.getFunctionBottomHeight();
        albumLayout.setLayoutParams(marginLayoutParams);
    }
}
