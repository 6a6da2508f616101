/*
 * Draws a music timeline as bars whose heights come from a hash of the seed, and runs a looping
 * ValueAnimator that moves a progress head across them while a TimelineListener is told to seek,
 * play and pause. onSizeChanged must run before drawing, since it fills the bar heights and sets
 * bar and gap widths from the view width. init and a touch release both call updateAnimation,
 * which seeks the listener and starts the animator from startFraction toward an end fraction. Each
 * frame stores the animated value in barStartWidth and invalidates the view, and drawHead scales
 * it into the head's right edge. The active flag gates every listener call except onMessage, which
 * init sends right after setting it.
 */
package ui.timeline;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import app.ids.ColorRes2;
import app.log3.MediaLog;
import com.dalveren.sz.sysalia.ui.view.pause.SSZPauseTimelineView;

import java.security.MessageDigest;

public class MusicTimelineDelegate implements TimelineDelegate, ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener {
    /**
     * Seven fixed height tables in dp, eight bars each; computeWave picks one table for each group
     * of eight bars.
     */
    public final float[] patternOne = new float[]{12, 17, 24, 16, 30, 16, 18, 30};
    public final float[] patternTwo = new float[]{16, 24, 17, 26, 17, 12, 16, 17};
    public final float[] patternThree = new float[]{26, 17, 12, 16, 17, 30, 17, 12};
    public final float[] patternFour = new float[]{16, 17, 10, 17, 12, 8, 17, 30};
    public final float[] patternFive = new float[]{17, 12, 16, 17, 30, 17, 16, 12};
    public final float[] patternSix = new float[]{20, 13, 13, 24, 16, 20, 13, 13};
    public final float[] patternSeven = new float[]{13, 6, 13, 20, 12, 20, 13, 8};
    public final float[][] patterns = new float[][]{patternOne, patternTwo, patternThree, patternFour, patternFive, patternSix, patternSeven};
    public final String title;
    public final String seed;
    public final int patternCount = patterns.length;
    /**
     * 8 bars × 7 patterns gives 56 bars, each with one height in waveHeights.
     */
    public final int waveSize = patternOne.length * patternCount;
    /**
     * Heights are stored in pixels once computeWave has run; until then every entry is zero.
     */
    public final float[] waveHeights = new float[waveSize];
    /**
     * Subtracted from the touch position in updateAnimation mode 2 before working out the seek.
     */
    public final long timeOffsetMs = 2000;
    public final Context context;
    public final SSZPauseTimelineView view;
    public final long totalDuration;
    public final long startTime;
    /**
     * Set from the segmentDurationMs argument and added to startTime on every seek.
     */
    public final long segmentStart;
    public final long startPosition;
    /**
     * With endFraction, bounds the animator's value range; every run starts from this fraction.
     */
    public final float startFraction;
    public final float endFraction;
    public final ValueAnimator animator;
    public final float leftOffset;
    public final float rightOffset;
    public final float gapWidth;
    public final int idleColor;
    public final int fillColor;
    public final TimelineListener listener;
    public final int strokeDp = 2;
    public final int leftDp = 13;
    public final int rightDp = 14;
    public final int gapDp = 4;
    /**
     * Bar width in pixels, also used as the stroke width; it stays zero until onSizeChanged runs.
     */
    public float firstBarWidth;
    /**
     * Current animated fraction of the head; drawHead multiplies it by its width argument.
     */
    public float barStartWidth;
    public float gapSpacing;
    public boolean active;
    public boolean wasPlaying;

    public MusicTimelineDelegate(Context context, SSZPauseTimelineView view, String seed, String title, long durationMs, long startTime,
                                 long segmentDurationMs, long startPosition, float startFraction, float endFraction, TimelineListener listener) {
        this.context = context;
        this.view = view;
        this.seed = seed;
        this.title = title;
        this.totalDuration = durationMs;
        this.startTime = startTime;
        this.segmentStart = segmentDurationMs;
        this.startPosition = startPosition;
        this.startFraction = startFraction;
        this.endFraction = endFraction;
        this.listener = listener;
        Resources resources = context.getResources();
        idleColor = resources.getColor(ColorRes2.musicWaveColor);
        fillColor = resources.getColor(ColorRes2.musicProgressColor);
        animator = new ValueAnimator();
        animator.setInterpolator(new LinearInterpolator());
        // Repeats without end; each repeat fires onAnimationRepeat, which seeks back and plays
        // again.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(this);
        animator.addListener(this);
        leftOffset = dpToPx(leftDp);
        rightOffset = dpToPx(rightDp);
        gapWidth = dpToPx(gapDp);
    }

    /**
     * Hashes the UTF-8 bytes with SHA-256 and writes two lowercase hex digits per byte, 64
     * characters in all; any checked exception is rethrown as a RuntimeException.
     */
    public static String sha256Hex(String input) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                String s = Integer.toHexString(0xFF & digest[i]);
                // Pads bytes below 16, so byte 0x0a gives "a" and becomes "0a".
                if (s.length() == 1) hex.append('0');
                hex.append(s);
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void resume() {
        // Restarts only if pause found the animator running, so a stopped timeline stays stopped.
        if (wasPlaying) startAnimator();
    }

    @Override
    public void pause() {
        // Records the state before pausing so that resume can tell whether to restart.
        wasPlaying = isAnimatorRunning();
        if (wasPlaying) pauseAnimator();
    }

    @Override
    public void cancel() {
        if (animator != null) animator.cancel();
    }

    @Override
    public float drawHead(Canvas canvas, float y, float height, int width, int alpha, Paint paint) {
        paint.setColor(fillColor);
        // The right edge is leftOffset plus the width argument times the animated fraction; e.g.
        // leftOffset 39, width 600 and fraction 0.5 give 339. The rect spans from the height
        // argument to that edge, and from 0 to the alpha argument downward.
        float x = leftOffset + barStartWidth * y;
        canvas.drawRect(height, 0, x, alpha, paint);
        return x;
    }

    @Override
    public void onTouchEvent(MotionEvent event, float activeFraction, long positionMs) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Pressing stops the animation, snaps the head back to startFraction and pauses
                // the listener if active.
                if (animator != null) animator.cancel();
                barStartWidth = startFraction;
                if (listener != null && active) listener.onPause2();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release or cancel restarts in mode 2 from the touched playback position.
                updateAnimation(2, activeFraction, positionMs);
                break;
        }
    }

    @Override
    public void init() {
        active = true;
        if (listener != null) {
            listener.onMessage(title);
        }
        // Mode 1 plays from the start of the range to endFraction.
        updateAnimation(1, endFraction, startPosition);
    }

    @Override
    public void drawContent(Canvas canvas, boolean z, int i, int i2, float f, Paint paint) {
        if (waveHeights.length != waveSize) {
            MediaLog.logVerbose("SSZPauseMusicTimelineDelegate", "drawWave: wave form has not been initialized");
            return;
        }
        // Each bar is a vertical line as wide as a bar, centred on the y argument f and extending
        // half its height above and below.
        paint.setStrokeWidth(firstBarWidth);
        paint.setColor(z ? Color.WHITE : idleColor);

        for (int index = 0; index < waveSize; index++) {
            // Bar centre: e.g. with bar width 4 and gap 8, bar 2 sits at leftOffset + 2 × 12 + 2.
            float lineX = leftOffset + index * (firstBarWidth + gapSpacing) + firstBarWidth / 2;
            canvas.drawLine(lineX, f - waveHeights[index] / 2,
                    lineX, f + waveHeights[index] / 2, paint);
        }
    }

    @Override
    public float timeToX(float i, float time) {
        // Maps fraction 0 to the first bar's centre; when i is the width left for bars, fraction 1
        // lands on the last bar's centre, since the bars fill that width exactly.
        return leftOffset + firstBarWidth / 2 + (i - firstBarWidth) * time;
    }

    @Override
    public float getTotalWidth() {
        // barWidth comes from computeWave, so this reads zero before the first onSizeChanged.
        return barWidth;
    }

    @Override
    public float getLeftOffset() {
        return leftOffset;
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
    }

    @Override
    public float getRightOffset() {
        return rightOffset;
    }

    @Override
    public void applyStroke(Paint p) {
        if (p != null) p.setStrokeWidth(firstBarWidth);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        if (listener != null && active) {
            // Each loop restarts playback at startTime + segmentStart without a preview, then
            // plays.
            listener.onSeek(startTime + segmentStart, false);
            listener.onPlay();
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        barStartWidth = (float) animation.getAnimatedValue();
        if (view != null) view.postInvalidate();
    }

    public void pauseAnimator() {
        if (animator.isRunning()) {
            animator.pause();
            if (listener != null && active) {
                listener.onPause2();
            }
        }
    }

    // Mode 1 starts from the beginning, mode 2 resumes at the given playback position.
    public final void updateAnimation(int mode, float endValue, long position) {
        // -1 marks no value: if the listener is null, the delegate is inactive or the mode is
        // neither 1 nor 2, the check below fails and nothing starts.
        long duration = -1;
        long seekPosition = -1;
        float startValue = startFraction;
        if (listener != null && active) {
            if (mode == 1) {
                // E.g. totalDuration 30000, start 0.2 and end 0.6 give a 12000 ms run starting at
                // 0.
                duration = (long) (totalDuration * (endValue - startValue));
                seekPosition = 0;
                listener.onSeek(startTime + segmentStart, true);
            } else if (mode == 2) {
                float delta = endValue - startValue;
                duration = (long) (totalDuration * delta);
                long effectiveTime = position - timeOffsetMs;
                // E.g. with those values and position 14000: effective time 12000 is fraction 0.4,
                // so seek (0.4 − 0.2) / 0.4 × 12000 = 6000 ms. Positions before the start clamp to
                // startValue and seek 0, and a delta of zero or less also seeks 0.
                seekPosition = delta > 0
                        ? (long) ((Math.max(startValue, effectiveTime * 1.0f / totalDuration) - startFraction) / delta * duration)
                        : 0L;
                // Seeks are never earlier than startTime + segmentStart.
                listener.onSeek(startTime + Math.max(segmentStart, effectiveTime), true);
            }
        }
        // Negative values skip the start; e.g. an end below the start gives a negative duration
        // and the animator does not start.
        if (startValue >= 0 && endValue >= 0 && duration >= 0 && seekPosition >= 0) {
            animator.setFloatValues(startValue, endValue);
            animator.setDuration(duration);
            // Play time is set before starting so the head jumps straight to the seek point.
            animator.setCurrentPlayTime(seekPosition);
            startAnimator();
        }
    }

    public void startAnimator() {
        // A paused animator is resumed where it stopped; otherwise it starts from the current play
        // time.
        if (animator.isStarted()) animator.resume();
        else animator.start();
        if (listener != null && active) listener.onPlay();
    }

    public final boolean isAnimatorRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        MediaLog.logInfo("SSZPauseMusicTimelineDelegate", "onAnimationStart");
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        MediaLog.logInfo("SSZPauseMusicTimelineDelegate", "onAnimationCancel");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        MediaLog.logInfo("SSZPauseMusicTimelineDelegate", "onAnimationEnd");
    }

    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    @Override
    public void onSizeChanged(int width, int height) {
        // computeWave runs first so barWidth and the heights are ready before the next draw.
        computeWave();
        // 56 bars plus 55 gaps of two bar widths make 166 bar widths; e.g. width 400 with offsets
        // of 39 and 42 px gives 319 / 166 ≈ 1.92 px per bar.
        firstBarWidth = (width - leftOffset - rightOffset) * 1.0f / (waveSize + (waveSize - 1) * 2);
        gapSpacing = firstBarWidth * 2;
    }

    // Each leading hash digit of the seed picks one bar pattern, so the waveform is stable per seed.
    public final void computeWave() {
        // A null seed becomes the text "null", so it still gives a fixed waveform.
        String hexString = sha256Hex(String.valueOf(seed));
        float maxForm = 0;
        for (int index = 0; index < patternCount; index++) {
            // Hex digits 0–9 map to 0–9 and a–f to 10–15, then mod 7; e.g. 'c' gives 12 % 7 = 5,
            // the sixth table. Only the first seven hex characters are used.
            int value = Character.getNumericValue(hexString.charAt(index)) % patternCount;
            for (int i = 0; i < patternOne.length; i++) {
                float height = dpToPx(patterns[value][i]);
                waveHeights[index * patternOne.length + i] = height;
                if (height > maxForm) maxForm = height;
            }
        }

        // Half the tallest bar plus the gap, reported by getTotalWidth.
        barWidth = maxForm / 2 + gapWidth;
    }

    public float barWidth;
}
