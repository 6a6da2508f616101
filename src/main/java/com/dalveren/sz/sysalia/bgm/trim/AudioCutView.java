/*
 * Draws a trimming strip for background audio: a decorative bar waveform chosen from a hash of a
 * key, a mask over the unselected parts, a progress highlight, and a draggable start thumb with
 * its time label. State is kept as fractions of audioDuration (selection start, progress,
 * selection end). setTrimAudioParams loads that state, touch drags move the start through
 * reDrawProgress, and playAudioAtTheCurrentProgress restarts a looping ValueAnimator across the
 * selection. While videoDuration is -1, animator updates move the progress and each loop seeks the
 * AudioPlayController back to the start; once a video duration is set, updateProgressByVideo sets
 * the progress instead.
 */
package com.dalveren.sz.sysalia.bgm.trim;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import app.ids.ColorRes2;
import app.ids.StringRes2;

import java.security.MessageDigest;

import app.log3.MediaLog;

import app.ui2.ToastUtils;

import app.files.NumberUtils;

import utils.ResourceUtils;

public class AudioCutView extends View implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    /**
     * Shortest selection in milliseconds. It is static, so every instance shares it and each
     * setTrimAudioParams call overwrites it. reDrawProgress uses it to cap how far right the start
     * may go.
     */
    public static long MIN_TRIM_DURATION = 3000L;
    /**
     * When true, the selection has the fixed length whiteSegmentLength; when false, it runs from
     * the start to the end of the audio.
     */
    public boolean whiteSegmentDetermined;
    public String hashKey;
    public BGMVoiceCutView.AudioPlayController audioPlayController;
    public int viewHeight;
    public int viewWidth;
    /**
     * Per-bar heights in pixels, filled by initWaveForm; drawWave draws nothing until the array's
     * length equals barCount.
     */
    public float[] waveHeights;
    public int barGapRatio = 2;
    public float barWidth;
    /**
     * These are only starting values: onMeasure recomputes barWidth and barGap from the measured
     * width, keeping the gap barGapRatio times the bar width.
     */
    public float barGap = (this.barWidth = dpToPx(3.0f)) * this.barGapRatio;
    public float horizontalPadding = dpToPx(20.0f);
    /**
     * initWaveForm replaces this with waveGroupCount * 8, which is 56.
     */
    public int barCount = 114;
    public int waveGroupCount = 7;
    public long whiteSegmentLength = 5000L;
    public long audioDuration = 15000L;
    public long audioPlayTimeOffsetVideo = 0L;
    /**
     * The three positions are fractions of audioDuration; getters such as getSelectionStart
     * multiply them back to milliseconds and truncate.
     */
    public float selectionStartPos = 0.3f;
    public float progressPos = 0.6f;
    public float selectionEndPos = 0.9f;
    public boolean trackingMove = false;
    /**
     * Limits the too-short toast to once per drag; it is cleared when the finger lifts.
     */
    public boolean slopToastShown = false;
    public boolean userHasTrimAction = false;
    public boolean audioTrimmerShouldControlPlayer = false;
    /**
     * -1 means no video duration is known; isVideoDurationSet tests for it to choose between
     * animator-driven and externally driven progress.
     */
    public long videoDuration = -1L;
    public Paint wavePaint;
    public Paint maskPaint;
    public Paint progressPaint;
    public Paint thumbPaint;
    public Paint textPaint;
    public final int textHeight;
    /**
     * Runs from selection start to selection end over the selected length and repeats; this view
     * is both its update and its lifecycle listener.
     */
    public final ValueAnimator animator;

    public AudioCutView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        (this.wavePaint = new Paint()).setColor(getContext().getResources().getColor(ColorRes2.trim_wave));
        this.wavePaint.setAntiAlias(true);
        this.wavePaint.setStyle(Paint.Style.FILL);
        this.wavePaint.setStrokeCap(Paint.Cap.ROUND);
        (this.maskPaint = new Paint()).setColor(getContext().getResources().getColor(ColorRes2.trim_mask));
        this.maskPaint.setAntiAlias(true);
        this.maskPaint.setStyle(Paint.Style.FILL);
        // SRC_IN draws only where the layer already has pixels, so inside onDraw's saved layer
        // these rectangles recolour the wave bars rather than fill the background.
        this.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Paint paint = this.progressPaint = new Paint();
        Resources resources = getContext().getResources();
        int progressColor = ColorRes2.trim_progress;
        paint.setColor(resources.getColor(progressColor));
        this.progressPaint.setAntiAlias(true);
        this.progressPaint.setStyle(Paint.Style.FILL);
        this.progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        (this.thumbPaint = new Paint()).setColor(getContext().getResources().getColor(progressColor));
        this.thumbPaint.setAntiAlias(true);
        this.thumbPaint.setStrokeCap(Paint.Cap.ROUND);
        (this.textPaint = new Paint()).setStrokeWidth(3.0f);
        this.textPaint.setTextSize(dpToPx(10.0f));
        this.textPaint.setAntiAlias(true);
        this.textPaint.setColor(getContext().getResources().getColor(ColorRes2.trim_time_text));
        this.textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = this.textPaint.getFontMetrics();
        // Ascent is negative above the baseline, so descent minus ascent gives the full text
        // height that onMeasure and onDraw lay out with.
        this.textHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
        this.animator = new ValueAnimator();
        this.animator.setInterpolator(new LinearInterpolator());
        // -1 is ValueAnimator.INFINITE, so the selection loops until it is cancelled or paused.
        this.animator.setRepeatCount(-1);
        this.animator.addUpdateListener(this);
        this.animator.addListener(this);
        // Because the view is clickable, super.onTouchEvent returns true, so the view keeps
        // receiving the MOVE and UP events of a drag.
        setClickable(true);
    }

    /**
     * Returns the SHA-256 digest of the UTF-8 bytes as lowercase hex, two characters per byte. The
     * mask makes each byte unsigned, and single hex digits get a leading zero. Checked exceptions
     * are rethrown unchecked.
     */
    public static String sha256(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (int i2 = 0; i2 < digest.length; i2++) {
                String hexString = Integer.toHexString(digest[i2] & 255);
                if (hexString.length() == 1) {
                    sb.append('0');
                }
                sb.append(hexString);
            }
            return sb.toString();
        } catch (Exception e2) {
            throw new RuntimeException(e2);
        }
    }

    // Picks one bar-height pattern per group from the hash of the key, so the same audio always gets the same wave.
    public void initWaveForm() {
        // Seven rows of eight heights in dp; the hash picks one row per group.
        float[][] fArr = {{12.0f, 17.0f, 24.0f, 16.0f, 30.0f, 16.0f, 18.0f, 30.0f}, {16.0f, 24.0f, 17.0f, 26.0f, 17.0f, 12.0f, 16.0f, 17.0f}, {26.0f, 17.0f, 12.0f, 16.0f, 17.0f, 30.0f, 17.0f, 12.0f}, {16.0f, 17.0f, 10.0f, 17.0f, 12.0f, 8.0f, 17.0f, 30.0f}, {17.0f, 12.0f, 16.0f, 17.0f, 30.0f, 17.0f, 16.0f, 12.0f}, {20.0f, 13.0f, 13.0f, 24.0f, 16.0f, 20.0f, 13.0f, 13.0f}, {13.0f, 6.0f, 13.0f, 20.0f, 12.0f, 20.0f, 13.0f, 8.0f}};
        // barCount is reset here so that drawWave's length check passes; with 7 groups that gives
        // 56 bars.
        this.waveHeights = new float[this.barCount = this.waveGroupCount * 8];
        MediaLog.logInfo("AudioCutView", "HashKey is: " + this.hashKey);
        // A null key becomes the text "null" here, so it still hashes to a fixed pattern.
        String hash = sha256(String.valueOf(this.hashKey));
        for (int i3 = 0; i3 < this.waveGroupCount; i3++) {
            // Each of the first seven hex characters gives 0 to 15, reduced mod 7. For example,
            // 'c' gives 12 % 7 = 5, which selects the sixth row.
            int numericValue = Character.getNumericValue(hash.charAt(i3)) % this.waveGroupCount;
            for (int i4 = 0; i4 < 8; i4++) {
                this.waveHeights[(i3 * 8) + i4] = dpToPx(fArr[numericValue][i4]);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asks ancestors not to intercept, so a scrolling parent cannot take over a thumb drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public final void drawWave(Canvas canvas, Paint paint) {
        float[] heights = this.waveHeights;
        if (heights != null && heights.length == this.barCount) {
            // This is the vertical baseline the bars are centred on; onDraw places the thumb and
            // label relative to the same y.
            float f2 = this.viewHeight - (dpToPx(26.0f) + 15.0f);
            for (int i2 = 0; i2 < this.barCount; i2++) {
                float padding = this.horizontalPadding;
                float width = this.barWidth;
                float gap = this.barGap;
                // Centre of slot i is padding plus i slots plus half a slot. With padding 20,
                // width 3 and gap 6, bar 0 sits at 24.5 and bar 1 at 33.5.
                float f4 = padding + i2 * (width + gap) + (width + gap) / 2.0f;
                float[] bars = this.waveHeights;
                // Each bar is a vertical line whose thickness comes from the paint's stroke width,
                // set in onMeasure.
                canvas.drawLine(f4, f2 - bars[i2] / 2.0f, f4, f2 + bars[i2] / 2.0f, paint);
            }
        } else {
            MediaLog.logVerbose("AudioCutView", "drawWave: wave form has not been initialized");
        }
    }

    public long getTrimDuration() {
        MediaLog.logInfo("AudioCutView", "getTrimDuration: " + (getSelectionEnd() - getSelectionStart()));
        // Each end is truncated to whole milliseconds before the subtraction.
        return getSelectionEnd() - getSelectionStart();
    }

    public final float normalizeX(float f2) {
        float padding = this.horizontalPadding;
        // Maps a touch x to a clamped fraction of the track. With viewWidth 600 and padding 20 the
        // track is 560 wide, so x = 300 gives 280 / 560 = 0.5 and x = 10 gives 0.
        float min = Math.min(Math.max(0.0f, (f2 - padding) / (this.viewWidth - padding * 2.0f)), 1.0f);
        MediaLog.logInfo("AudioCutView", "normalizeX: " + min);
        return min;
    }

    // Maps the video progress onto the selected part of the audio, wrapping around when the video is longer.
    public void updateProgressByVideo(float f2) {
        float start = this.selectionStartPos;
        long duration = this.audioDuration;
        // f2 is the fraction of the video played. Video time in ms is wrapped modulo the audio
        // left after the start, then added to the start. Example: start 0.2, audio 15000, video
        // 30000, f2 0.5 gives 15000 % 12000 = 3000, so progress is (3000 + 3000) / 15000 = 0.4.
        this.progressPos = (float) ((long) (start * duration) + (long) (f2 * this.videoDuration) % (long) ((1.0f - start) * duration)) / duration;
        // postInvalidate may be called from any thread.
        postInvalidate();
    }

    public void pause() {
        // Does nothing unless the animator is running, so the controller is paused only together
        // with the animation.
        if (this.animator.isRunning()) {
            this.animator.pause();
            BGMVoiceCutView.AudioPlayController controller = this.audioPlayController;
            if (controller != null && this.audioTrimmerShouldControlPlayer) {
                controller.pause();
            }
        }
    }

    public final void playAudioAtTheCurrentProgress(PlayOption playOption) {
        MediaLog.logInfo("AudioCutView", "seekTo playAudioAtTheCurrentProgress: " + playOption);
        MediaLog.logInfo("AudioCutView", "playAudioAtTheCurrentProgress animation progress: " + ((long) ((this.progressPos - this.selectionStartPos) * this.audioDuration)));
        MediaLog.logInfo("AudioCutView", "playAudioAtTheCurrentProgress animation value: " + this.progressPos + " - " + this.selectionEndPos);
        // Every call resets the animator to span the whole selection; the switch below or
        // onAnimationStart decides where in it playback resumes. Example: start 0.3, end 0.9 and
        // audio 15000 give a 9000 ms run.
        this.animator.setFloatValues(this.selectionStartPos, this.selectionEndPos);
        this.animator.setDuration((long) ((this.selectionEndPos - this.selectionStartPos) * this.audioDuration));
        BGMVoiceCutView.AudioPlayController audioPlayController = this.audioPlayController;
        // The seeks and play-time positioning below happen only when this view controls an
        // attached player; resumePlay runs in every case.
        if (audioPlayController != null && this.audioTrimmerShouldControlPlayer) {
            switch (playOption) {
                case DRAGGING_THUMB:
                    MediaLog.logInfo("AudioCutView", "seekTo by DRAGGING_THUMB");
                    // After a drag, both the audio and the animation restart at the new selection
                    // start.
                    audioPlayController.seekTo((long) (this.selectionStartPos * this.audioDuration), true);
                    this.animator.setCurrentPlayTime(0L);
                    break;
                case PREPARE:
                    // Resumes from the current progress: with start 0.3, progress 0.6 and audio
                    // 15000, the animation jumps 4500 ms in.
                    this.animator.setCurrentPlayTime((long) ((this.progressPos - this.selectionStartPos) * this.audioDuration));
                    break;
                case VIDEO_PLAY_COMPLETED:
                    // Rewinds only for a fixed-length selection that reaches the audio end;
                    // otherwise no seek or rewind happens here.
                    if (this.whiteSegmentDetermined && this.selectionEndPos == 1.0f) {
                        MediaLog.logInfo("AudioCutView", "seekTo by VIDEO_PLAY_COMPLETED");
                        this.audioPlayController.seekTo((long) (this.selectionStartPos * this.audioDuration), true);
                        this.animator.setCurrentPlayTime(0L);
                        break;
                    }
                    break;
                default:
                    break;
            }
        }
        resumePlay();
    }

    public final void reDrawProgress(float f2) {
        float normalized = normalizeX(f2);
        // The latest allowed start keeps at least MIN_TRIM_DURATION selected: with 3000 ms of
        // 15000 ms audio it is 1 - 0.2 = 0.8.
        float maxStart = 1.0f - (float) MIN_TRIM_DURATION / this.audioDuration;
        if (normalized > maxStart) {
            MediaLog.logInfo("AudioCutView", "reDrawProgress: SLIDING_SLOP" + (f2 - xFromNormalized(maxStart)));
            // The toast appears once per drag, and only after the finger is more than 10 px past
            // the limit, so small overshoots show nothing.
            if (!this.slopToastShown && f2 - xFromNormalized(maxStart) > 10.0f) {
                this.slopToastShown = true;
                // The message receives the minimum length in whole seconds.
                ToastUtils.showShortToast(getContext(), ResourceUtils.getString(StringRes2.media_sdk_bgm_trim_tips_message, MIN_TRIM_DURATION / 1000L));
            }
            this.selectionStartPos = maxStart;
        } else {
            this.selectionStartPos = normalized;
        }
        // Moving the start also puts the progress marker back on it.
        float start = this.progressPos = this.selectionStartPos;
        if (this.whiteSegmentDetermined) {
            // A fixed-length selection follows the start but is cut at the audio end: start 0.8
            // with 5000 of 15000 ms gives min(1, 1.133) = 1.
            this.selectionEndPos = Math.min(1.0f, start + (float) this.whiteSegmentLength / this.audioDuration);
        } else {
            this.selectionEndPos = 1.0f;
        }
        postInvalidate();
    }

    public void cancelAnimation() {
        ValueAnimator animator = this.animator;
        if (animator != null) {
            animator.cancel();
        }
    }

    public void onVideoPlayCompleted() {
        // Puts the progress back at the selection start before the loop restarts.
        this.progressPos = this.selectionStartPos;
        playAudioAtTheCurrentProgress(PlayOption.VIDEO_PLAY_COMPLETED);
    }

    public void resumePlay() {
        // A started animator that was paused resumes where it was. Otherwise start() fires
        // onAnimationStart, which jumps to the current progress when no video duration is set.
        if (this.animator.isStarted()) {
            this.animator.resume();
        } else {
            this.animator.start();
        }
        BGMVoiceCutView.AudioPlayController controller = this.audioPlayController;
        if (controller != null && this.audioTrimmerShouldControlPlayer) {
            controller.play();
        }
    }

    @Override
    public void onAnimationCancel(Animator animator) {
        // All four lifecycle callbacks branch on isVideoDurationSet; cancel and end only log in
        // both branches.
        if (!isVideoDurationSet()) {
            MediaLog.logInfo("AudioCutView", "onAnimationCancel: ");
            return;
        }
        MediaLog.logDebug("AudioCutView", " \u4f7f\u7528\u6df7\u97f3\u64ad\u653e\u5668\u8fdb\u5ea6\u56de\u8c03");
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if (!isVideoDurationSet()) {
            MediaLog.logInfo("AudioCutView", "onAnimationEnd: ");
            return;
        }
        MediaLog.logDebug("AudioCutView", " \u4f7f\u7528\u6df7\u97f3\u64ad\u653e\u5668\u8fdb\u5ea6\u56de\u8c03");
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
        if (!isVideoDurationSet()) {
            MediaLog.logInfo("AudioCutView", "onAnimationRepeat: ");
            // Each loop of the animation seeks the player back to the selection start and plays
            // again, so the audio restarts with the looping marker.
            if (this.audioPlayController != null && this.audioTrimmerShouldControlPlayer) {
                MediaLog.logInfo("AudioCutView", "seekTo by onAnimationRepeat: audioSelectionNormalizedStartingPos " + this.selectionStartPos + " time: " + ((long) (this.selectionStartPos * this.audioDuration)));
                this.audioPlayController.seekTo((long) (this.selectionStartPos * this.audioDuration), false);
                this.audioPlayController.play();
                return;
            }
            return;
        }
        MediaLog.logDebug("AudioCutView", " \u4f7f\u7528\u6df7\u97f3\u64ad\u653e\u5668\u8fdb\u5ea6\u56de\u8c03");
    }

    @Override
    public void onAnimationStart(Animator animator) {
        if (!isVideoDurationSet()) {
            MediaLog.logInfo("AudioCutView", "onAnimationStart: ");
            // start() would otherwise begin at the selection start; this offset moves the
            // animation to where progressPos already is.
            this.animator.setCurrentPlayTime((long) ((this.progressPos - this.selectionStartPos) * this.audioDuration));
            return;
        }
        MediaLog.logDebug("AudioCutView", " \u4f7f\u7528\u6df7\u97f3\u64ad\u653e\u5668\u8fdb\u5ea6\u56de\u8c03");
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        if (!isVideoDurationSet()) {
            // Animated values run from selection start to end, so the marker sweeps across the
            // selection.
            this.progressPos = (Float) valueAnimator.getAnimatedValue();
            postInvalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The wave and coloured rectangles go into an offscreen layer so the SRC_IN paints only
        // affect wave pixels. The thumb and text are drawn after the layer is restored.
        int saveLayer = canvas.saveLayer(0.0f, 0.0f, (float) getWidth(), (float) getHeight(), null, 31);
        drawWave(canvas, this.wavePaint);
        float width = this.viewWidth;
        float padding = this.horizontalPadding;
        float trackWidth = width - 2.0f * padding;
        // These are the x positions of the selection start, the progress and the selection end,
        // computed as in xFromNormalized.
        float a2 = padding + this.selectionStartPos * trackWidth;
        float a3 = padding + this.progressPos * trackWidth;
        float a4 = padding + trackWidth * this.selectionEndPos;
        // Before the start and after the end, the bars take the mask colour; from start to
        // progress they take the progress colour; from progress to end they keep the wave colour.
        canvas.drawRect(padding, 0.0f, a2, (float) this.viewHeight, this.maskPaint);
        canvas.drawRect(a2, 0.0f, a3, (float) this.viewHeight, this.progressPaint);
        canvas.drawRect(a4, 0.0f, this.viewWidth - this.horizontalPadding, (float) this.viewHeight, this.maskPaint);
        canvas.restoreToCount(saveLayer);
        this.thumbPaint.setStyle(Paint.Style.FILL);
        // The thumb is a circle 24 dp above the wave baseline plus a line from there to 24 dp
        // below it.
        canvas.drawCircle(a2, this.viewHeight - (dpToPx(26.0f) + 15.0f) - dpToPx(24.0f), dpToPx(6.0f), this.thumbPaint);
        this.thumbPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(a2, this.viewHeight - (dpToPx(26.0f) + 15.0f) - dpToPx(24.0f), a2, this.viewHeight - (dpToPx(26.0f) + 15.0f) + dpToPx(24.0f), this.thumbPaint);
        // The label shows the selection start in whole seconds, centred above the thumb.
        canvas.drawText(NumberUtils.formatDuration((long) (this.selectionStartPos * this.audioDuration) / 1000L), a2, this.viewHeight - (dpToPx(26.0f) + 15.0f) - dpToPx(34.0f) - this.textHeight / 2, this.textPaint);
    }

    @Override
    public void onMeasure(int i2, int i3) {
        this.viewWidth = View.MeasureSpec.getSize(i2);
        // Height is fixed from dp constants plus the text height and ignores the height spec; only
        // the width follows the parent.
        int height = this.viewHeight = (int) (dpToPx(13.0f) + dpToPx(54.0f) + dpToPx(4.0f) + dpToPx(15.0f) + this.textHeight);
        setMeasuredDimension(this.viewWidth, height);
        // initWaveForm runs first so barCount is final before bar sizes are derived from it.
        initWaveForm();
        MediaLog.logInfo("AudioCutView", "BGM onMeasure: " + this.viewHeight);
        MediaLog.logInfo("AudioCutView", "BGM onMeasure: " + this.viewWidth);
        // Splits the track evenly into barCount slots, each holding one bar plus a gap barGapRatio
        // times wider. Example: 560 px and 56 bars give 10 px slots, so bars of 3.33 px and gaps
        // of 6.67 px.
        float slot = (this.viewWidth - this.horizontalPadding * 2.0f) / this.barCount;
        int gapRatio = this.barGapRatio;
        float f2 = slot / (gapRatio + 1);
        this.barWidth = f2;
        this.barGap = gapRatio * f2;
        this.wavePaint.setStrokeWidth(f2);
        this.maskPaint.setStrokeWidth(this.barWidth);
        this.thumbPaint.setStrokeWidth(this.barWidth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (!isEnabled()) {
            return false;
        }
        // Multi-touch events bypass the thumb logic.
        if (motionEvent.getPointerCount() > 1) {
            return super.onTouchEvent(motionEvent);
        }
        int actionMasked = motionEvent.getActionMasked();
        // 0 is ACTION_DOWN, 1 is ACTION_UP, 2 is ACTION_MOVE and 3 is ACTION_CANCEL.
        if (actionMasked == 0) {
            MediaLog.logInfo("AudioCutView", "onTouchEvent: ACTION_DOWN");
            float f2 = motionEvent.getX(motionEvent.findPointerIndex(motionEvent.getPointerId(motionEvent.getPointerCount() - 1)));
            // A drag starts only within a tenth of the track from the thumb; on a 560 px track
            // that is 56 px either side.
            if (Math.abs(normalizeX(f2) - this.selectionStartPos) < 0.1f) {
                MediaLog.logInfo("AudioCutView", "onTouchEvent: startTrackingMove");
                this.trackingMove = true;
                // Stopping the loop keeps onAnimationUpdate from overwriting the progress while
                // the thumb moves.
                this.animator.cancel();
                this.progressPos = this.selectionStartPos;
                postInvalidate();
                BGMVoiceCutView.AudioPlayController controller = this.audioPlayController;
                if (controller != null && this.audioTrimmerShouldControlPlayer) {
                    controller.pause();
                }
            }
        } else if (actionMasked == 1 || actionMasked == 3) {
            MediaLog.logInfo("AudioCutView", "onTouchEvent: " + (actionMasked == 1 ? "ACTION_UP" : "ACTION_CANCEL"));
            if (this.trackingMove) {
                MediaLog.logInfo("AudioCutView", "onTouchEvent: stopTrackingMove");
                this.slopToastShown = false;
                // Lifting the finger restarts playback at the new start, then records that the
                // user trimmed.
                playAudioAtTheCurrentProgress(PlayOption.DRAGGING_THUMB);
                this.trackingMove = false;
                this.userHasTrimAction = true;
            }
        } else if (actionMasked == 2) {
            MediaLog.logInfo("AudioCutView", "onTouchEvent: ACTION_MOVE");
            if (this.trackingMove) {
                float x2 = motionEvent.getX(motionEvent.findPointerIndex(motionEvent.getPointerId(motionEvent.getPointerCount() - 1)));
                MediaLog.logInfo("AudioCutView", "onTouchEvent mMoveMotionX: " + x2);
                reDrawProgress(x2);
            }
        }
        // Returns super's result; since the view is clickable, this consumes the gesture.
        return super.onTouchEvent(motionEvent);
    }

    public void setTrimAudioParams(TrimAudioParams params) {
        // Loading new parameters clears the user-trim flag and rebuilds the wave for the new key.
        this.userHasTrimAction = false;
        this.hashKey = params.getHashKey();
        initWaveForm();
        MIN_TRIM_DURATION = params.getMinTrimLengthInMilliseconds();
        this.audioPlayTimeOffsetVideo = params.getMusicPlayTimeOffsetVideo();
        this.audioDuration = params.getAudioDuration();
        // With a controller attached, its duration replaces the one from params; it is read after
        // the optional playFile call.
        if (this.audioPlayController != null) {
            if (params.invokePlayFile() && this.audioTrimmerShouldControlPlayer) {
                this.audioPlayController.playFile(params.getFilePath());
            }
            this.audioDuration = this.audioPlayController.getDuration();
        }
        this.whiteSegmentDetermined = params.isWhiteSegmentDetermined();
        this.whiteSegmentLength = params.getWhiteSegmentLengthInMilliseconds();
        // The start is normalised by whichever duration was chosen above.
        this.selectionStartPos = (float) params.getSelectionStart() / this.audioDuration;
        // This is the wrap length for progress: the white segment, or the audio left after the
        // start if that is shorter. It uses the params duration, not the controller's.
        long min = Math.min(this.whiteSegmentLength, params.getAudioDuration() - params.getSelectionStart());
        if (this.whiteSegmentDetermined) {
            // Progress wraps into the segment: start 3000, segment 5000 and progress 7000 give
            // 3000 + 2000 = 5000, which is 0.333 of 15000 ms.
            this.progressPos = (float) (params.getSelectionStart() + params.getAudioProgress() % min) / this.audioDuration;
            this.selectionEndPos = Math.min(1.0f, (float) (params.getSelectionStart() + this.whiteSegmentLength) / this.audioDuration);
        } else {
            this.progressPos = (float) (params.getSelectionStart() + params.getAudioProgress()) / this.audioDuration;
            this.selectionEndPos = 1.0f;
        }
        // This seek runs whenever a controller is attached, regardless of
        // audioTrimmerShouldControlPlayer.
        if (params.getNeedResetSelectionStartTime()) {
            BGMVoiceCutView.AudioPlayController controller = this.audioPlayController;
            if (controller != null) {
                controller.seekTo(params.getSelectionStart(), true);
            }
        }
        postInvalidate();
        // Restarts the loop at the progress computed above.
        playAudioAtTheCurrentProgress(PlayOption.PREPARE);
        MediaLog.logInfo("AudioCutView", "setTrimAudioParams: audioDurationInMilliseconds: " + this.audioDuration);
        MediaLog.logInfo("AudioCutView", "setTrimAudioParams: trimDurationInMilliseconds: " + this.whiteSegmentLength);
        MediaLog.logInfo("AudioCutView", "setTrimAudioParams: audioSelectionNormalizedStartingPos: " + this.selectionStartPos);
        MediaLog.logInfo("AudioCutView", "setTrimAudioParams: audioPlayingNormalizedProgressPos: " + this.progressPos);
        MediaLog.logInfo("AudioCutView", "setTrimAudioParams: audioSelectionNormalizedEndingPos: " + this.selectionEndPos);
    }

    // With a video duration set, progress comes from the mix player instead of the animator.
    public final boolean isVideoDurationSet() {
        return -1L != this.videoDuration;
    }

    public final float xFromNormalized(float f2) {
        float width = this.viewWidth;
        float padding = this.horizontalPadding;
        // Inverse of normalizeX, without clamping; reDrawProgress uses it to measure overshoot in
        // pixels.
        return f2 * (width - 2.0f * padding) + padding;
    }

    public float dpToPx(float f2) {
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts dp to pixels for the current
        // display.
        return TypedValue.applyDimension(1, f2, getResources().getDisplayMetrics());
    }

    public boolean isPlaying() {
        ValueAnimator animator = this.animator;
        return animator != null && animator.isRunning();
    }

    public boolean isWhiteSegmentDetermined() {
        return this.whiteSegmentDetermined;
    }

    public long getAudioDuration() {
        return this.audioDuration;
    }

    public long getAudioPlayTimeOffsetVideo() {
        return this.audioPlayTimeOffsetVideo;
    }

    public long getAudioProgress() {
        // Converts the progress fraction to milliseconds by multiplying and truncating.
        return (long) (this.progressPos * this.audioDuration);
    }

    public long getSelectionEnd() {
        return (long) (this.selectionEndPos * this.audioDuration);
    }

    public long getSelectionStart() {
        return (long) (this.selectionStartPos * this.audioDuration);
    }

    public boolean getUserHasTrimAction() {
        return this.userHasTrimAction;
    }

    public long getWhiteSegmentLengthInMilliseconds() {
        return this.whiteSegmentLength;
    }

    public void setAudioPlayController(BGMVoiceCutView.AudioPlayController controller) {
        this.audioPlayController = controller;
    }

    /**
     * Gates the play, pause, seek and playFile calls this view makes, except the reset seek in
     * setTrimAudioParams.
     */
    public void setAudioTrimmerShouldControlPlayer(boolean shouldControl) {
        this.audioTrimmerShouldControlPlayer = shouldControl;
    }

    /**
     * Any value other than -1 hands progress to updateProgressByVideo and stops animator-driven
     * progress; -1 restores it.
     */
    public void setVideoDuration(long duration) {
        this.videoDuration = duration;
    }

    @Keep
    public enum PlayOption {
        DRAGGING_THUMB,
        VIDEO_PLAY_COMPLETED,
        PREPARE
    }
}
