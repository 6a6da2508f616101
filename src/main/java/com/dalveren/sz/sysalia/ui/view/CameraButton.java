/*
 * Draws a circular camera shutter button with a recording progress ring, pause-point gaps and
 * short animations, and turns touches into ActionCallback calls. onSizeChanged derives viewSize
 * and the two base radii, initSize spreads them into the animated radii, animator ranges, the
 * inner square and the gradient, and onDraw then picks a ring routine by cameraMode and
 * cameraState. The nested listeners hold the view weakly, write animated values into its fields
 * through the private static accessors and post a redraw. Callers push mode, state, progress
 * limits and pause points through the setters, and the view reads them all at draw time.
 */
package com.dalveren.sz.sysalia.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import config.AppConfigProvider;
import app.files.DisplayUtils;
import app.log3.MediaLog;
import app.ids.ColorRes2;
import resources.R;
import app.ids.RoundCornerStyleable;
import resutils.ResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Every "radius" field here is really a diameter in pixels: the draw calls halve it before passing
 * it to Canvas.drawCircle.
 */
public class CameraButton extends View {

    /**
     * isStartAllowed is asked only when the button is not recording, because isRecording()
     * short-circuits it on touch down and in performClick.
     */
    public interface ActionCallback {
        void onTouchDown(int cameraMode, int cameraState);

        void onTouchUp(int cameraMode, int cameraState);

        void onFinishRecord(int cameraMode);

        void onRecordStopped(int cameraMode);

        boolean isStartAllowed(int cameraMode);
    }

    /**
     * Serves progressAnimator both as update listener (moving currentRadius) and as lifecycle
     * listener (reporting how the radius change ended); the weak reference keeps the animator from
     * holding the view alive.
     */
    public static class ProgressAnimatorListener extends AnimatorListenerAdapter implements ValueAnimator.AnimatorUpdateListener {
        public WeakReference<CameraButton> buttonRef;

        /**
         * startExpand sets this true and startShrink sets it false; onAnimationEnd uses it to
         * choose between the two end callbacks.
         */
        public boolean expanding = false;

        public ProgressAnimatorListener(CameraButton btn) {
            buttonRef = new WeakReference<>(btn);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (buttonRef != null) {
                CameraButton btn = buttonRef.get();
                ActionCallback callback = btn != null ? getActionCallback(btn) : null;
                // The exact float comparison only holds when an expansion ran to its final value:
                // an expand that reaches maxRadius reports onFinishRecord, while a shrink, or an
                // expand cut short by cancel() (which on Android also ends the animation), reports
                // onRecordStopped.
                if (callback != null && expanding && getCurrentRadius(btn) == getMaxRadius(btn)) {
                    callback.onFinishRecord(getCameraMode2(btn));
                } else if (callback != null) {
                    callback.onRecordStopped(getCameraMode2(btn));
                }
            }
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (buttonRef != null) {
                CameraButton btn = buttonRef.get();
                if (btn != null) {
                    setCurrentRadius(btn, (float) animation.getAnimatedValue());
                    btn.postInvalidate();
                }
            }
        }

        public void setExpanding(boolean expanding) {
            this.expanding = expanding;
        }
    }

    /**
     * Drives startRadius from restoreAnimator, which startShrink runs alongside the shrinking
     * progressAnimator.
     */
    public static class StartRadiusUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public WeakReference<CameraButton> buttonRef;

        public StartRadiusUpdateListener(CameraButton btn) {
            buttonRef = new WeakReference<>(btn);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (buttonRef != null) {
                CameraButton btn = buttonRef.get();
                if (btn != null) {
                    setStartRadius(btn, (float) animation.getAnimatedValue());
                    btn.postInvalidate();
                }
            }
        }
    }

    /**
     * Drives pulseRadius, which only drawSimpleCircle reads to size its filled centre.
     */
    public static class PulseUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public WeakReference<CameraButton> buttonRef;

        public PulseUpdateListener(CameraButton btn) {
            buttonRef = new WeakReference<>(btn);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (buttonRef != null) {
                CameraButton btn = buttonRef.get();
                if (btn != null) {
                    setPulseRadius(btn, (float) animation.getAnimatedValue());
                    btn.postInvalidate();
                }
            }
        }
    }

    /**
     * blinkAnimator is built with ofInt, so the animated value is an Integer from 0 up to 255 and
     * back; drawSegment applies it as the alpha of blinkPaint.
     */
    public static class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        public WeakReference<CameraButton> buttonRef;

        public AlphaUpdateListener(CameraButton btn) {
            buttonRef = new WeakReference<>(btn);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (buttonRef != null) {
                CameraButton btn = buttonRef.get();
                if (btn != null) {
                    setBlinkAlpha(btn, (int) animation.getAnimatedValue());
                    btn.postInvalidate();
                }
            }
        }
    }

    /**
     * Configured once in initPaints; fillPaint and ringPaint get their colour, style and shader
     * reset in each draw routine, because the routines leave them in different states.
     */
    public Paint fillPaint = new Paint();
    public Paint ringPaint = new Paint();
    public Paint progressPaint = new Paint();
    public Paint pausePaint = new Paint();
    public Paint blinkPaint = new Paint();

    /**
     * 进度条的弧线范围
     */
    public RectF arcBounds = new RectF();
    /**
     * 录制状态的样式
     */
    public RectF innerRect = new RectF();

    /**
     * viewSize is the even smaller side of the view; outerRadius is 0.8 and innerRadius 0.311 of
     * it.
     */
    public float viewSize;
    public float outerRadius;
    public float innerRadius;
    public float cornerRadius;

    /**
     * currentRadius is the live ring diameter, animated between normalRadius (the resting
     * outerRadius) and maxRadius (the full viewSize).
     */
    public float startRadius;
    public float currentRadius;
    public float endRadius;
    public float maxRadius;
    public float strokeWidth;
    public float pulseRadius;
    public float normalRadius;

    /**
     * blinking stays true while a blink run is active and is cleared by that animator's end or
     * cancel callbacks.
     */
    public boolean blinking = false;
    /**
     * Once set, hasPendingPausePoint reports false, so the future point is neither drawn nor
     * reported as hit again.
     */
    public boolean hasHitFuturePausePoint;
    public int blinkAlpha;

    /**
     * Progress values at which recording paused; addPausePoint keeps them unique, and
     * drawPausePoints sorts the list in place before drawing.
     */
    public ArrayList<Integer> pausePoints = new ArrayList<>();
    /**
     * -1 means no future pause point; hasPendingPausePoint also rejects 0 and any value outside
     * the range from currentProgress to maxProgress.
     */
    public int futurePausePoint = -1;
    public int adjustedFuturePausePoint = -1;
    public int futurePausePointType; //adjustedFuturePausePoint 的情况的类型，状态可参考 isPausePointReached() 函数

    /**
     * State 1 counts as recording; the ring routines also branch on states 0, 2 and 3.
     */
    public int cameraState = 0;
    /**
     * The default of -1 falls through onDraw to drawSimpleCircle.
     */
    public int cameraMode = -1;
    /**
     * Progress values share units with the pause points; maxProgress maps to a full 360 degree
     * ring and must not be zero for progressToAngle.
     */
    public int maxProgress = 100;
    public int minProgress = 0;
    public int currentProgress = 0;

    /**
     * Remembered from ACTION_DOWN so that ACTION_UP reports onTouchUp only for a gesture that was
     * allowed to start.
     */
    public boolean actionStarted = false;

    /**
     * Built in initSize on the first non-zero size only, spanning the inner square from top to
     * bottom.
     */
    public LinearGradient gradient;

    public ValueAnimator progressAnimator;
    public ValueAnimator restoreAnimator;
    public ValueAnimator pulseAnimator;
    /**
     * Stays null until the first startBlink call, so every use checks for null.
     */
    public ValueAnimator blinkAnimator;

    public int innerColor;
    public int strokeColor;
    public int progressColor;
    public int pausePointColor;
    public int fillColor;
    public int ringColor;
    public int blinkColor;
    public int gradientStartColor, gradientEndColor;

    public ProgressAnimatorListener progressListener;

    public ActionCallback actionCallback;

    public CameraButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources.Theme theme = context.getTheme();
        // defStyleAttr is passed as both the default style attribute and the default style
        // resource.
        TypedArray a = theme.obtainStyledAttributes(attrs, RoundCornerStyleable.cameraButtonAttrs, defStyleAttr, defStyleAttr);

        innerColor = a.getColor(RoundCornerStyleable.cameraButtonInnerColor, 0xFFFFFFFF);
        strokeColor = a.getColor(RoundCornerStyleable.cameraButtonStrokeColor, 0xFFFFFFFF);
        pausePointColor = a.getColor(RoundCornerStyleable.cameraButtonPausePointColor, 0xFFFFFFFF);
        progressColor = a.getColor(RoundCornerStyleable.cameraButtonProgressColor, 0xFFFF0000);
        ringColor = a.getColor(RoundCornerStyleable.cameraButtonRingColor, 0xFFFFFFFF);
        fillColor = a.getColor(RoundCornerStyleable.cameraButtonFillColor, 0xFFFFFFFF);

        gradientStartColor = a.getColor(RoundCornerStyleable.cameraButtonGradientStartColor, ContextCompat.getColor(context, ColorRes2.gradientStart));
        gradientEndColor = a.getColor(RoundCornerStyleable.cameraButtonGradientEndColor, ContextCompat.getColor(context, ColorRes2.gradientEnd));

        cornerRadius = a.getDimension(RoundCornerStyleable.cameraButtonCornerRadius, DisplayUtils.dpToPx(context, 4f));

        blinkColor = ContextCompat.getColor(context, ColorRes2.blink);

        // The TypedArray is recycled before initPaints, which reads only the colour fields copied
        // out above.
        a.recycle();

        initPaints();
    }

    /**
     * Must run after the colour fields are read, since it copies them into the paints; the
     * animators are created empty here and get their ranges in initSize, startExpand or
     * startShrink.
     */
    public final void initPaints() {
        AppConfigProvider.ensureInit();
        // The configuration is ensured first, then strokeWidth from resources is shared by the
        // ring, pause, progress and blink paints.
        strokeWidth = ResourceUtils.getDimension(R.dimen.cameraButtonStrokeWidth);

        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeWidth(strokeWidth);
        // The fillColor set here is temporary; every draw routine sets ringPaint's colour before
        // drawing with it.
        ringPaint.setColor(fillColor);
        pausePaint.setAntiAlias(true);
        pausePaint.setDither(true);
        pausePaint.setColor(pausePointColor);
        pausePaint.setStrokeWidth(strokeWidth);
        pausePaint.setStyle(Paint.Style.STROKE);

        progressPaint.setAntiAlias(true);
        progressPaint.setDither(true);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStyle(Paint.Style.STROKE);

        blinkPaint.setAntiAlias(true);
        blinkPaint.setDither(true);
        blinkPaint.setColor(blinkColor);
        blinkPaint.setStrokeWidth(strokeWidth);
        blinkPaint.setStyle(Paint.Style.STROKE);

        progressAnimator = ValueAnimator.ofFloat();
        progressAnimator.setInterpolator(new AccelerateInterpolator());
        progressAnimator.setDuration(200);
        progressListener = new ProgressAnimatorListener(this);
        progressAnimator.addUpdateListener(progressListener);
        progressAnimator.addListener(progressListener);

        pulseAnimator = ValueAnimator.ofFloat();
        pulseAnimator.setInterpolator(new AccelerateInterpolator());
        pulseAnimator.setDuration(300);
        PulseUpdateListener pulseListener = new PulseUpdateListener(this);
        pulseAnimator.addUpdateListener(pulseListener);

        restoreAnimator = ValueAnimator.ofFloat();
        restoreAnimator.setDuration(200);
        StartRadiusUpdateListener restoreListener = new StartRadiusUpdateListener(this);
        restoreAnimator.addUpdateListener(restoreListener);
    }

    public boolean isRecording() {
        return (cameraState == 1);
    }

    public final boolean hasPendingPausePoint() {
        // Example: currentProgress 300, maxProgress 1000, futurePausePoint 500 gives true; once
        // setHasHitFuturePausePoint(true) is called, or progress passes 500, it gives false.
        return futurePausePoint > 0 && futurePausePoint > currentProgress && futurePausePoint < maxProgress && !hasHitFuturePausePoint;
    }

    public final boolean isPausePointReached(int infoProgress) {
        // Types 1 and 2 count a hit at or past the adjusted point, type 3 only strictly past it,
        // and type 0 (after resetFuturePausePoint) never. Example: adjusted 400 with type 3 gives
        // false at 400 and true at 401.
        switch (futurePausePointType) {
            case 1:
            case 2:
                if (infoProgress >= adjustedFuturePausePoint) {
                    return true;
                }
                break;
            case 3:
                if (infoProgress > adjustedFuturePausePoint) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public final void initSize() {
        // viewSize is 0 until the first onSizeChanged, and without this check every radius and
        // bound would collapse to zero.
        if (viewSize == 0) {
            return;
        }

        maxRadius = viewSize;
        normalRadius = outerRadius;
        currentRadius = outerRadius;
        endRadius = outerRadius;
        startRadius = outerRadius;
        pulseRadius = outerRadius;

        // The pulse shrinks the diameter to half and returns, for example 160 to 80 to 160.
        pulseAnimator.setFloatValues(outerRadius, outerRadius / 2, outerRadius);

        updateArcBounds();

        progressAnimator.setFloatValues(normalRadius, maxRadius);

        float maxImgRadius = innerRadius;
        // The inner square has side innerRadius and is centred: viewSize 200 gives side 62.2,
        // imgWidth 137.8 and a rect from 68.9 to 131.1 on both axes.
        float imgWidth = viewSize - maxImgRadius;
        innerRect.set(imgWidth / 2, imgWidth / 2, imgWidth / 2 + maxImgRadius, imgWidth / 2 + maxImgRadius);

        if (gradient == null) {
            gradient = new LinearGradient(viewSize / 2, imgWidth / 2, viewSize / 2, imgWidth / 2 + innerRadius, gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
        }
    }

    public final void updateArcBounds() {
        // The arc box is centred in the maxRadius square and inset by half a stroke so the arc
        // lies on the ring. Example: maxRadius 200, currentRadius 160, strokeWidth 8 gives left 24
        // and right 176, a width of 152 that matches the ring's drawn radius of (160 - 8) / 2 =
        // 76.
        float startLeft = (maxRadius - currentRadius);
        arcBounds.set(
                (startLeft + strokeWidth) / 2,
                (startLeft + strokeWidth) / 2,
                currentRadius + (startLeft - strokeWidth) / 2,
                currentRadius + (startLeft - strokeWidth) / 2
        );
    }

    public final float progressToAngle(int progress) {
        // Float division rounded up: 333 of 1000 gives 119.88, which becomes 120 degrees, and
        // progress equal to maxProgress gives 360.
        return (float) Math.ceil(360f * progress / maxProgress);
    }

    public void startPulse() {
        // Any running radius, restore or blink animation is stopped first so only the pulse writes
        // to the view.
        cancelAnimations();
        pulseAnimator.start();
    }

    public void startBlink() {
        // The old animator's listeners are removed before it is cancelled, so it sends no further
        // callbacks.
        if (blinkAnimator != null) {
            blinkAnimator.removeAllListeners();
            blinkAnimator.cancel();
        }
        blinking = true;

        blinkAnimator = ValueAnimator.ofInt(0, 255, 0);
        blinkAnimator.setInterpolator(new LinearInterpolator());
        // A repeat count of 3 means four runs of 750 ms, each fading 0 to 255 to 0, about three
        // seconds in all.
        blinkAnimator.setRepeatCount(3);
        blinkAnimator.setDuration(750);
        AlphaUpdateListener alphaUpdateListener = new AlphaUpdateListener(this);
        blinkAnimator.addUpdateListener(alphaUpdateListener);
        blinkAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                blinking = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                blinking = false;
            }
        });
        blinkAnimator.start();
    }

    public final void cancelAnimations() {
        progressAnimator.cancel();
        restoreAnimator.cancel();
        pulseAnimator.cancel();
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
    }

    public boolean isAnimating() {
        // The blink animation is left out, so blinking does not switch the video ring to its
        // circle shape or block onTouchDown.
        return progressAnimator.isRunning() || restoreAnimator.isRunning() || pulseAnimator.isRunning();
    }

    public void stopAnimations() {
        cancelAnimations();
    }

    public void startExpand() {
        cancelAnimations();
        // Starts from the live radius rather than normalRadius, so an expand that interrupts a
        // shrink continues smoothly.
        progressAnimator.setFloatValues(currentRadius, maxRadius);
        progressListener.setExpanding(true);
        progressAnimator.start();
    }

    public void startShrink() {
        cancelAnimations();

        // 结束的时候，按钮恢复初始大小
        restoreAnimator.setFloatValues(startRadius, endRadius);
        restoreAnimator.start();

        progressAnimator.setFloatValues(currentRadius, normalRadius);
        progressListener.setExpanding(false);
        progressAnimator.start();
    }

    public void refresh() {
        invalidate();
    }

    public void resetRadius() {
        // Does not cancel animations, so a running progressAnimator overwrites this value on its
        // next frame.
        currentRadius = normalRadius;
        refresh();
    }

    public void resetAnimationState() {
        cancelAnimations();
        // Snaps both animated values to their resting sizes, after the cancel so no listener
        // writes over them.
        startRadius = endRadius;
        currentRadius = normalRadius;

        refresh();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Asked on every event so that a scrolling parent cannot take a press-and-hold gesture
        // away from the button.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    public void addPausePoint() {
        // The same progress is never stored twice, so pausing again without progress adds no gap.
        if (!pausePoints.contains(currentProgress)) {
            pausePoints.add(currentProgress);
        }
    }

    public void removeLastPausePoint() {
        int size = pausePoints.size();
        // For an empty list the index is -1, which removePausePointAt ignores because of its
        // isEmpty check.
        removePausePointAt(size - 1);
    }

    public void removePausePointAt(int index) {
        // After removal the progress rolls back to the last remaining point, or to 0 when none
        // remain. Example: points [200, 450] with index 1 leaves currentProgress 200.
        if (!pausePoints.isEmpty() && index < pausePoints.size()) {
            pausePoints.remove(index);
            if (!pausePoints.isEmpty()) {
                currentProgress = pausePoints.get(pausePoints.size() - 1);
            } else {
                currentProgress = 0;
            }
        }
    }

    public void setActionCallback(ActionCallback callback) {
        this.actionCallback = callback;
    }

    public void setCameraMode(int cameraMode) {
        this.cameraMode = cameraMode;
    }

    public int getCameraMode() {
        return this.cameraMode;
    }

    /**
     * These static accessors give the nested listeners access to the view's fields through the
     * weak reference.
     */
    private static ActionCallback getActionCallback(CameraButton btn) {
        return btn.actionCallback;
    }

    private static float getCurrentRadius(CameraButton btn) {
        return btn.currentRadius;
    }

    private static float setCurrentRadius(CameraButton btn, float currentRadius) {
        return btn.currentRadius = currentRadius;
    }

    private static int setBlinkAlpha(CameraButton btn, int blinkAlpha) {
        return btn.blinkAlpha = blinkAlpha;
    }

    private static float getMaxRadius(CameraButton btn) {
        return btn.maxRadius;
    }

    private static float setStartRadius(CameraButton btn, float startRadius) {
        return btn.startRadius = startRadius;
    }

    private static int getCameraMode2(CameraButton btn) {
        return btn.cameraMode;
    }

    private static float setPulseRadius(CameraButton btn, float pulseRadius) {
        return btn.pulseRadius = pulseRadius;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float newSize = Math.min(w, h);
        // An odd size is trimmed to even so the centre is a whole pixel: w 301 and h 400 give
        // viewSize 300, outerRadius 240 and innerRadius 93.3.
        newSize = newSize - newSize % 2;
        viewSize = newSize;
        outerRadius = viewSize * 0.8f;
        innerRadius = viewSize * 0.311f;
        initSize();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Modes 0 and 2 use the record ring and modes 1 and 3 the video ring; any other mode draws
        // the plain circle.
        switch (cameraMode) {
            case 0:
                drawRecordRing(canvas);
                break;
            case 1:
                drawVideoRing(canvas);
                break;
            case 2:
                drawRecordRing(canvas);
                break;
            case 3:
                drawVideoRing(canvas);
                break;
            default:
                drawSimpleCircle(canvas);
                break;
        }
    }

    public final void drawSimpleCircle(Canvas canvas) {
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(strokeColor);
        fillPaint.setColor(innerColor);
        // The shader is cleared because the ring routines leave the gradient on fillPaint.
        fillPaint.setShader(null);
        fillPaint.setColor(innerColor);

        // The fill shrinks with the pulse: pulseRadius 160 and strokeWidth 8 give a radius of 68,
        // and at mid-pulse, 80, it gives 28.
        canvas.drawCircle(viewSize / 2, viewSize / 2, (pulseRadius - strokeWidth) / 2 - strokeWidth, fillPaint);
        canvas.drawCircle(viewSize / 2, viewSize / 2, (normalRadius - strokeWidth) / 2, ringPaint);
    }

    public final void drawRecordRing(Canvas canvas) {
        // The arc bounds are refreshed on each frame because currentRadius changes while an
        // animation runs.
        updateArcBounds();
        fillPaint.setShader(gradient);
        fillPaint.setColor(gradientStartColor);

        if (isRecording()) {
            ringPaint.setColor(ringColor);
            ringPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(viewSize / 2, viewSize / 2, (currentRadius - strokeWidth) / 2, ringPaint);
            drawPausePoints(canvas);

            canvas.drawCircle(viewSize / 2, viewSize / 2, innerRadius / 2, fillPaint);
        } else {
            ringPaint.setColor(ringColor);
            ringPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(viewSize / 2, viewSize / 2, (currentRadius - strokeWidth) / 2, ringPaint);

            // A paused or stopped state (2 or 3) shows the recorded progress; otherwise a pending
            // future point is drawn only as its gap marker, starting from zero degrees.
            if (cameraState == 2 || cameraState == 3) {
                drawPausePoints(canvas);
            } else if (hasPendingPausePoint()) {
                drawSegment(canvas, futurePausePoint, 0, true);
            }

            // In mode 0 with state 3 the centre drops the gradient for the flat ring colour.
            if (cameraMode == 0 && cameraState == 3) {
                fillPaint.setShader(null);
                fillPaint.setColor(ringColor);
            }
        }

        canvas.drawCircle(viewSize / 2, viewSize / 2, innerRadius / 2, fillPaint);
    }

    public final void drawVideoRing(Canvas canvas) {
        updateArcBounds();
        if (isRecording()) {
            ringPaint.setColor(ringColor);
            ringPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(viewSize / 2, viewSize / 2, (currentRadius - strokeWidth) / 2, ringPaint);
            drawPausePoints(canvas);

            fillPaint.setShader(gradient);
            fillPaint.setColor(gradientStartColor);

            // While an animation runs the centre stays round, and only at rest in the recording
            // state does it become the rounded square.
            if (isAnimating()) {
                canvas.drawCircle(viewSize / 2, viewSize / 2, innerRadius / 2, fillPaint);
            } else {
                canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, fillPaint);
            }
        } else {
            ringPaint.setColor(ringColor);
            ringPaint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(viewSize / 2, viewSize / 2, (currentRadius - strokeWidth) / 2, ringPaint);

            // States 0 and 2 keep the gradient centre; any other non-recording state draws it in
            // the flat ring colour.
            if (cameraState == 0 || cameraState == 2) {
                fillPaint.setShader(gradient);
                fillPaint.setColor(gradientStartColor);
            } else {
                fillPaint.setShader(null);
                fillPaint.setColor(ringColor);
            }

            if (cameraState == 2 || cameraState == 3) {
                drawPausePoints(canvas);
            } else if (hasPendingPausePoint()) {
                drawSegment(canvas, futurePausePoint, 0, true);
            }

            canvas.drawCircle(viewSize / 2, viewSize / 2, innerRadius / 2, fillPaint);
        }
    }

    public final void drawPausePoints(Canvas canvas) {
        // With no points and no pending point, one arc starts at the top (-90 degrees) and sweeps
        // the progress angle.
        if (pausePoints.isEmpty() && !hasPendingPausePoint()) {
            canvas.drawArc(arcBounds, -90f, progressToAngle(currentProgress), false, progressPaint);
        } else {
            Collections.sort(pausePoints);
            float startAngle = 0;
            // Points past currentProgress are skipped because they lie beyond the drawn progress,
            // for example after a rollback. Example with maxProgress 100, points [25] and
            // currentProgress 50: the segment ends at 90 degrees and the remaining 90 degrees is
            // drawn from there.
            for (Integer progress : pausePoints) {
                if (progress > currentProgress) {
                    continue;
                }
                startAngle = drawSegment(canvas, progress, startAngle, false);
            }
            if (progressToAngle(currentProgress) - startAngle > 0) {
                canvas.drawArc(arcBounds, -90f + startAngle, progressToAngle(currentProgress) - startAngle, false, progressPaint);
            }
            if (hasPendingPausePoint()) {
                drawSegment(canvas, futurePausePoint, startAngle, true);
            }
        }
    }

    public final float drawSegment(Canvas canvas, int progress, float startAngle, boolean res) {
        // endAngle is the sweep from startAngle to the point. The gap is 2 degrees, or half the
        // sweep when the sweep is 4 degrees or less (a 3 degree sweep gets a 1.5 degree gap), so a
        // short segment keeps some progress arc.
        float endAngle = progressToAngle(progress) - startAngle;
        float spaceAngle = (endAngle <= 4f) ? (endAngle / 2) : 2;

        // With res true only the gap marker is drawn, which is how a pending future point appears
        // before it is recorded.
        if (!res) {
            canvas.drawArc(arcBounds, -90f + startAngle, endAngle - spaceAngle, false, progressPaint);

            // The blink overlay covers only the first segment, the one that starts at zero
            // degrees.
            if (blinking && startAngle == 0) {
                blinkPaint.setAlpha(blinkAlpha);
                canvas.drawArc(arcBounds, -90f + startAngle, endAngle - spaceAngle, false, blinkPaint);
            }
        }
        canvas.drawArc(arcBounds, -90f + startAngle + endAngle - spaceAngle, spaceAngle, false, pausePaint);
        // Returns the point's full angle, so the next segment starts right after this gap.
        startAngle += endAngle;

        return startAngle;
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    public void setProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public int getFuturePausePoint() {
        return futurePausePoint;
    }

    public void setFuturePausePoint(int futurePausePoint) {
        // Ignored unless the point lies strictly between currentProgress and maxProgress and
        // differs from the stored one, so repeated calls do not redo the adjustment.
        if (futurePausePoint > currentProgress && futurePausePoint < maxProgress && this.futurePausePoint != futurePausePoint) {
            this.futurePausePoint = futurePausePoint;
            adjustFuturePausePoint();
        }
    }

    public boolean isHitFuturePausePoint(int infoProgress) {
        // Needs both a pending point and a reached adjusted point; a hit is logged with the values
        // that produced it.
        boolean hitFuturePausePoint = hasPendingPausePoint() && isPausePointReached(infoProgress);
        if (hitFuturePausePoint) {
            MediaLog.logDebug("TimerPause", "isHitFuturePausePoint: progress = " + infoProgress
                    + " currentProgress = " + currentProgress
                    + " maxProgress = " + maxProgress
                    + " futurePausePoint = " + futurePausePoint
                    + " adjustedFuturePausePoint = " + adjustedFuturePausePoint
                    + " adjustedFuturePausePointType = " + futurePausePointType);
        }
        return hitFuturePausePoint;
    }

    public void setHasHitFuturePausePoint(boolean hasHitFuturePausePoint) {
        this.hasHitFuturePausePoint = hasHitFuturePausePoint;
    }

    public void resetFuturePausePoint() {
        // hasHitFuturePausePoint is left as it is here; it has its own setter.
        futurePausePoint = -1;
        adjustedFuturePausePoint = -1;
        futurePausePointType = 0;
    }

    /**
     * 调整 futurePausePoint 的位置，结果记录在 adjustedFuturePausePoint 中，且不小于 currentProgress + 1:
     * 1. futurePausePoint < minProgress，向下取整到 100 的整数倍;
     * 2. futurePausePoint < minProgress + 50，向下取整到 50 的整数倍；
     * 3-1. 不是 100 整数倍的 futurePausePoint，向下取整到 100 的整数倍；
     * 3-2. futurePausePoint 是 100 的整数倍，减去 50
     */
    public final void adjustFuturePausePoint() {
        // Worked with minProgress 300 and currentProgress 100: 250 gives 200 (type 1); 330 gives
        // 300 (type 2); 500 gives 450 and 530 gives 500 (type 3). With minProgress 320, 360 gives
        // 350 (type 2).
        adjustedFuturePausePoint = futurePausePoint;
        int rule1 = (int) (Math.floor(futurePausePoint / 100f) * 100);
        int rule2 = minProgress + 50;
        if (adjustedFuturePausePoint < minProgress) {
            // The lower bound keeps the adjusted point ahead of current progress: currentProgress
            // 240, futurePausePoint 250 and minProgress 300 give 241 instead of 200.
            adjustedFuturePausePoint = Math.max(currentProgress + 1, rule1);
            futurePausePointType = 1;
        } else if (adjustedFuturePausePoint < rule2) {
            adjustedFuturePausePoint = Math.max(currentProgress + 1, rule1 + (futurePausePoint % 100 < 50 ? 0 : 50));
            futurePausePointType = 2;
        } else {
            if (rule1 == adjustedFuturePausePoint) {
                adjustedFuturePausePoint = Math.max(currentProgress + 1, rule1 - 50);
            } else {
                adjustedFuturePausePoint = Math.max(currentProgress + 1, rule1);
            }
            futurePausePointType = 3;
        }
        MediaLog.logDebug("TimerPause", "adjustFuturePausePoint: currentProgress = " + currentProgress
                + " minProgress = " + minProgress
                + " futurePausePoint = " + futurePausePoint
                + " adjustedFuturePausePoint = " + adjustedFuturePausePoint
                + " adjustedFuturePausePointType = " + futurePausePointType);
    }

    public void clearPausePoints() {
        pausePoints.clear();
    }

    public void keepFirstPausePoint() {
        // Index 0 is the smallest point once drawPausePoints has sorted the list.
        if (pausePoints.size() > 0) {
            int progress = pausePoints.get(0);
            pausePoints.clear();
            pausePoints.add(progress);
        }
    }

    public void setCameraState(int cameraState) {
        this.cameraState = cameraState;
    }

    public void setMaxProgress(int progressMax) {
        this.maxProgress = progressMax;
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMinProgress(int minProgress) {
        this.minProgress = minProgress;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled button still consumes every event, so touches do not fall through to views
        // beneath it.
        if (!isEnabled()) {
            return true;
        }

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // This is evaluated on each press: recording always allows the gesture, and
                // otherwise the callback decides.
                actionStarted = isRecording() || (actionCallback != null && actionCallback.isStartAllowed(cameraMode));

                if (actionCallback != null) {
                    // onTouchDown is skipped while a radius or pulse animation runs, but the
                    // matching ACTION_UP still sends onTouchUp whenever actionStarted is true.
                    if (actionStarted && !isAnimating()) {
                        actionCallback.onTouchDown(cameraMode, cameraState);
                    }
                }
                break;
            case MotionEvent.ACTION_UP: {
                if (actionCallback != null && actionStarted) {
                    actionCallback.onTouchUp(cameraMode, cameraState);
                }
            }
            break;
            default:
                break;
        }
        // Every event is consumed without calling super, so a touch never reaches performClick.
        return true;
    }

    @Override
    public boolean performClick() {
        // Stops all animations first, so isAnimating() below is false for the radius and pulse
        // animators.
        cancelAnimations();
        // View.performClick returns true when an OnClickListener handled the click; only without
        // one is a full press, onTouchDown then onTouchUp, simulated through the callback.
        if (!super.performClick()) {
            actionStarted = isRecording() || (actionCallback != null && actionCallback.isStartAllowed(cameraMode));
            if (actionCallback != null) {
                if (actionStarted && !isAnimating()) {
                    actionCallback.onTouchDown(cameraMode, cameraState);
                }
                if (actionStarted) {
                    actionCallback.onTouchUp(cameraMode, cameraState);
                }
            }
        }
        return true;
    }
}
