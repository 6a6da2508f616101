/*
 * Custom view that draws a horizontal track of recorded and selectable time and lets the user drag
 * a thumb to choose where recording pauses. setPauseParameters converts the durations into
 * fractions of maxDurationMillis (recorded, minimum, selected) and picks a TimelineDelegate, which
 * supplies the horizontal offsets, the time-to-x mapping and the track drawing. A drag moves
 * selectedProgress through updateSelectedProgress, which keeps it at or above the snapped minimum,
 * converts it back to milliseconds, notifies the listener and redraws. Before setPauseParameters
 * runs there is no delegate; drawing and touch then skip every delegate call and the offsets are
 * zero.
 */
package com.dalveren.sz.sysalia.ui.view.pause;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import app.font2.RobotoTypefaces;
import app.ids.ColorRes2;
import app.ids.StringRes2;
import app.log3.MediaLog;
import ui.timeline.MusicTimelineDelegate;
import ui.timeline.TickTimelineDelegate;
import ui.timeline.TimelineDelegate;
import app.ui2.ToastUtils;
import util.ResourceUtils;

public class SSZPauseTimelineView extends View {

  private static final float BOTTOM_SPACING_DP = 15;
  private static final float TIMELINE_TOP_SPACING_DP = 2;
  private static final int DEFAULT_TRACK_WIDTH_DP = 359;
  private static final int TRACK_HEIGHT_DP = 63;
  private static final float LINE_BOTTOM_SPACING_DP = 2;
  private static final float THUMB_RADIUS_DP = 3;

  // 实时选中时间变化回调
  public OnSelectTimeChangeListener onSelectTimeChangeListener;

  /**
   * Used for both passes of the delegate's content. onDraw switches its xfermode between none and
   * SRC_IN before each pass.
   */
  public Paint progressPaint;
  public Paint backgroundPaint;
  public Paint clipPaint;
  public Paint thumbPaint;
  public Paint linePaint;
  public int gradientStartColor;
  public int gradientEndColor;
  public LinearGradient gradient;
  public Paint labelPaint;
  public float labelDescent;
  public Paint currentTimePaint;
  public float timeDescent;

  public String startLabel;
  public String maxLabelFormat;
  public String currentLabelFormat;
  public TimelineDelegate pauseController;

  public PorterDuffXfermode srcInXfermode;
  /**
   * These three are fractions of maxDurationMillis, each clamped to [0, 1] in setPauseParameters.
   */
  public float recordedProgress;
  public float minProgress;
  public float selectedProgress;

  /**
   * X of the last ACTION_DOWN. Each move's direction is measured against it rather than against
   * the previous move.
   */
  public float touchDownX;
  public boolean isDragging;
  public long minDurationMillis;
  public long maxDurationMillis;

  public long currentSelectedTimeMillis;
  /**
   * Earliest time that can be selected: the recorded duration pushed forward by snapToStep. A
   * selection below minProgress is forced to this value.
   */
  public long snappedDurationMillis = 100L;
  /**
   * Lets the "minimum duration" toast show at most once per drag; it is reset on ACTION_UP or
   * ACTION_CANCEL.
   */
  public boolean hasShownLimitToast;
  /**
   * The maximum duration as it is displayed (rounded by toDisplaySeconds) and turned back into
   * milliseconds, so it can be compared with the displayed current time.
   */
  public long maxDurationLabelMillis;
  public double maxDurationSeconds;

  public int defaultWidth;
  public int trackHeight;
  public int timeTextHeight;
  public float bottomSpacing;
  public float titleGap;
  public float lineBottomOffset;
  public float thumbRadius;

  public SSZPauseTimelineView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public final void initView() {
    progressPaint = new Paint();
    progressPaint.setAntiAlias(true);
    progressPaint.setStyle(Paint.Style.FILL);
    progressPaint.setStrokeCap(Paint.Cap.ROUND);
    srcInXfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

    Resources resources = getResources();

    backgroundPaint = new Paint();
    backgroundPaint.setColor(resources.getColor(ColorRes2.pauseRecordedArea));
    backgroundPaint.setAntiAlias(true);
    backgroundPaint.setStyle(Paint.Style.FILL);
    // With SRC_IN this paint colours only pixels that already hold content in the offscreen layer.
    // The rectangle therefore tints the delegate's first content pass rather than filling a solid
    // block.
    backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    clipPaint = new Paint();
    clipPaint.setAntiAlias(true);
    clipPaint.setStyle(Paint.Style.FILL);
    clipPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

    thumbPaint = new Paint();
    thumbPaint.setColor(resources.getColor(ColorRes2.pauseAccent));
    thumbPaint.setAntiAlias(true);
    thumbPaint.setStyle(Paint.Style.FILL);
    thumbPaint.setStrokeCap(Paint.Cap.ROUND);

    linePaint = new Paint();
    linePaint.setAntiAlias(true);
    linePaint.setStyle(Paint.Style.FILL);
    linePaint.setStrokeCap(Paint.Cap.ROUND);

    gradientStartColor = resources.getColor(ColorRes2.pauseAccent);
    gradientEndColor = resources.getColor(ColorRes2.pauseLineGradientEnd);

    labelPaint = new Paint();
    labelPaint.setTextSize(dpToPx(12));
    labelPaint.setAntiAlias(true);
    labelPaint.setColor(resources.getColor(ColorRes2.pauseLabelText));
    labelPaint.setTextAlign(Paint.Align.CENTER);
    applyTypeface(labelPaint, Typeface.NORMAL);

    Paint.FontMetrics labelFontMetrics = labelPaint.getFontMetrics();
    labelDescent = labelFontMetrics.descent;

    currentTimePaint = new Paint();
    currentTimePaint.setTextSize(dpToPx(16));
    currentTimePaint.setAntiAlias(true);
    currentTimePaint.setColor(resources.getColor(ColorRes2.pauseAccent));
    currentTimePaint.setTextAlign(Paint.Align.CENTER);
    applyTypeface(currentTimePaint, Typeface.BOLD_ITALIC);

    Paint.FontMetrics fontMetrics = currentTimePaint.getFontMetrics();
    // Ascent is negative, so this is the full line height of the current-time text. onMeasure adds
    // it above the track.
    timeTextHeight = (int) (fontMetrics.descent - fontMetrics.ascent);
    timeDescent = fontMetrics.descent;

    defaultWidth = (int) dpToPx(DEFAULT_TRACK_WIDTH_DP);
    trackHeight = (int) dpToPx(TRACK_HEIGHT_DP);
    lineBottomOffset = dpToPx(LINE_BOTTOM_SPACING_DP);
    thumbRadius = dpToPx(THUMB_RADIUS_DP);
    bottomSpacing = dpToPx(BOTTOM_SPACING_DP);
    titleGap = dpToPx(TIMELINE_TOP_SPACING_DP);

    startLabel = ResourceUtils.getString(StringRes2.pauseStartLabel);
    maxLabelFormat = ResourceUtils.getString(StringRes2.pauseMaxLabelFormat);
    currentLabelFormat = ResourceUtils.getString(StringRes2.pauseCurrentLabelFormat);
    // Fallbacks keep the labels and formats usable when the resource strings are empty.
    if (TextUtils.isEmpty(startLabel)) {
      startLabel = "0s";
    }
    if (TextUtils.isEmpty(maxLabelFormat)) {
      maxLabelFormat = "%.1fs";
    }
    if (TextUtils.isEmpty(currentLabelFormat)) {
      currentLabelFormat = "%.1fs";
    }

    setClickable(true);
  }

  /**
   * Called when the process goes to the background, and it pauses the delegate; stopController is
   * the foreground counterpart and resumes it.
   */
  public void startController() {
    if (pauseController != null) {
      pauseController.pause();
    }
  }

  public void stopController() {
    if (pauseController != null) {
      pauseController.resume();
    }
  }

  public final float dpToPx(float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        getResources().getDisplayMetrics());
  }

  @Override
  public void onDraw(Canvas canvas) {
    // The track fills the bottom trackHeight pixels. Its width is what remains after the
    // delegate's left and right offsets.
    int width = getWidth();
    int height = getHeight();
    float horizontalPaddingLeft = getHorizontalPaddingLeft();
    float horizontalPaddingRight = getHorizontalPaddingRight();
    float trackWidth = width - horizontalPaddingLeft - horizontalPaddingRight;
    float trackVerticalCenter = height - trackHeight * 1f / 2;

    float thumbCenterX = pauseController != null
        ? pauseController.timeToX(trackWidth, selectedProgress) : 0f;

    Paint paint = progressPaint;
    // Everything up to restoreToCount is drawn into an offscreen layer, so the SRC_IN passes mix
    // only with this view's own content. The clipRect below is undone when the layer is restored.
    int count = canvas.saveLayer(0f, 0f, width, height, null, Canvas.ALL_SAVE_FLAG);
    if (pauseController != null) {
      paint.setXfermode(null);
      pauseController.drawContent(canvas, true, width, height,
          trackVerticalCenter, paint);
    }
    // Covers the recorded share of the track, from the left offset, over the full height.
    float backgroundRight = horizontalPaddingLeft + recordedProgress * trackWidth;

    canvas.drawRect(horizontalPaddingLeft, 0, backgroundRight, height, backgroundPaint);

    float clipStart = backgroundRight;
    if (pauseController != null) {
      // The delegate may draw a head marker and returns the x where the remaining content should
      // start. Without a delegate that x is the end of the recorded area.
      clipStart = pauseController
          .drawHead(canvas, trackWidth, clipStart, width, height, clipPaint);
    }
    canvas.clipRect(clipStart, 0, width - horizontalPaddingRight, height);

    if (pauseController != null) {
      paint.setXfermode(srcInXfermode);
      pauseController.drawContent(canvas, false, width, height,
          trackVerticalCenter, paint);
    }
    canvas.restoreToCount(count);

    // Labels sit above the track's centre, raised by the delegate's getTotalWidth value or by
    // bottomSpacing, and lifted by the descent so that glyph tails clear that line.
    final float portionPadding = pauseController != null ? pauseController.getTotalWidth() :
        bottomSpacing;
    float labelY = height - trackHeight / 2f - portionPadding - labelDescent;
    double displayCurrentSeconds = toDisplaySeconds(currentSelectedTimeMillis);
    long displayCurrentMillis = (long) (displayCurrentSeconds * 1000);
    String currentTimeLabel = String.format(currentLabelFormat, displayCurrentSeconds);
    // The start label is left-aligned at x 0 because it is centred at half its width. It is hidden
    // while the thumb, or its displayed time, is at zero.
    if (selectedProgress > 0f && displayCurrentMillis > 0L) {
      canvas.drawText(startLabel,
          labelPaint.measureText(startLabel) / 2f,
          labelY,
          labelPaint);
    }
    // The max label is right-aligned at the view's edge. It is hidden once the selection reaches
    // the end or its displayed time reaches the displayed maximum.
    if (selectedProgress < 1f && displayCurrentMillis < maxDurationLabelMillis) {
      String maxTimeLabel = String.format(maxLabelFormat, maxDurationSeconds);
      canvas.drawText(maxTimeLabel, width - labelPaint.measureText(maxTimeLabel) / 2f,
          labelY, labelPaint);
    }

    final float thumbCircleBottom = height - trackHeight;
    canvas.drawCircle(thumbCenterX, thumbCircleBottom + thumbRadius, thumbRadius, thumbPaint);

    // The gradient line runs from just below the thumb circle, whose diameter is 2 * thumbRadius,
    // to lineBottomOffset above the bottom edge.
    float linesTop = height - trackHeight + (thumbRadius * 2);
    float linesBottom = height - lineBottomOffset;
    // Built once, on the first draw. It is vertical, so only its top and bottom depend on the
    // view's size.
    if (gradient == null) {
      float linesCenter = width / 2f;
      gradient = new LinearGradient(linesCenter, linesTop, linesCenter, linesBottom,
          gradientStartColor, gradientEndColor, Shader.TileMode.CLAMP);
      linePaint.setShader(gradient);
    }
    canvas.drawLine(thumbCenterX, linesTop, thumbCenterX, linesBottom, linePaint);

    float timeBottom = height - trackHeight - titleGap - timeDescent;
    float timeHalfWidth = currentTimePaint.measureText(currentTimeLabel) / 2f;
    // Clamps the label's centre x to [half width, width - half width] so the text stays inside the
    // view. With half 20, width 300 and thumb at 5, the centre is max(20, min(5, 280)) = 20.
    timeHalfWidth = Math.max(timeHalfWidth, Math.min(thumbCenterX, width - timeHalfWidth));
    canvas.drawText(currentTimeLabel, timeHalfWidth, timeBottom, currentTimePaint);

  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int defaultWidth = this.defaultWidth;
    // Height is the current-time text line plus the track; labels and thumb are drawn inside this
    // area.
    int defaultHeight = timeTextHeight + trackHeight;

    int measuredWidth = measureDimension(defaultWidth, widthMeasureSpec);
    int measuredHeight = measureDimension(defaultHeight, heightMeasureSpec);

    setMeasuredDimension(measuredWidth, measuredHeight);

    // The delegate is resized on every measure pass, not only when the size changes, and sets the
    // line paint's stroke.
    if (pauseController != null) {
      pauseController.onSizeChanged(getMeasuredWidth(), getMeasuredHeight());
      pauseController.applyStroke(linePaint);
    }
  }

  /**
   * AT_MOST takes the smaller of limit and default, EXACTLY takes the given size, and UNSPECIFIED
   * or any other mode takes the default.
   */
  public final int measureDimension(int defaultSize, int measureSpec) {
    int specMode = MeasureSpec.getMode(measureSpec);
    int specSize = MeasureSpec.getSize(measureSpec);
    int result;
    switch (specMode) {
      case MeasureSpec.AT_MOST:
        result = Math.min(specSize, defaultSize);
        break;
      case MeasureSpec.EXACTLY:
        result = specSize;
        break;
      case MeasureSpec.UNSPECIFIED:
      default:
        result = defaultSize;
    }
    return result;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    // Asks the parent on every event not to intercept, so a scrolling container can't take over a
    // horizontal drag.
    getParent().requestDisallowInterceptTouchEvent(true);
    return super.dispatchTouchEvent(event);
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled()) {
      return false;
    }
    // 当多指触摸的时候，不拦截
    if (event.getPointerCount() > 1) {
      return super.onTouchEvent(event);
    }

    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        float byTouchProgress = getTouchProgress(event);
        touchDownX = event.getX();
        // A drag starts only when the touch lands within 0.1 of the track (10%) from the thumb.
        // With the thumb at 0.5, a touch at 0.57 grabs it and one at 0.65 is ignored.
        if (Math.abs(byTouchProgress - selectedProgress) < 0.1f) {
          isDragging = true;
          if (pauseController != null) {
            pauseController.onTouchEvent(event, byTouchProgress, currentSelectedTimeMillis);
          }
          boolean isLeft = byTouchProgress < selectedProgress;
          updateSelectedProgress(byTouchProgress, isLeft);
        }
        break;
      }
      case MotionEvent.ACTION_MOVE: {
        if (isDragging) {
          // Negative means the finger is left of where it went down. updateSelectedProgress uses
          // this to decide whether the minimum-duration toast may show.
          boolean isLeft = event.getX() - touchDownX < 0;
          float byTouchProgress = getTouchProgress(event);
          updateSelectedProgress(byTouchProgress, isLeft);
          if (pauseController != null) {
            pauseController.onTouchEvent(event, selectedProgress, currentSelectedTimeMillis);
          }
        }
        break;
      }
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP: {
        if (isDragging) {
          if (pauseController != null) {
            pauseController.onTouchEvent(event, selectedProgress, currentSelectedTimeMillis);
          }
          isDragging = false;
          hasShownLimitToast = false;
        }
        break;
      }
      default:
        break;
    }
    return super.onTouchEvent(event);
  }

  /**
   * Horizontal offsets come from the delegate, not from the view's padding, and are zero until
   * setPauseParameters creates one.
   */
  private float getHorizontalPaddingLeft() {
    return pauseController == null ? 0 : pauseController.getLeftOffset();
  }

  private float getHorizontalPaddingRight() {
    return pauseController == null ? 0 : pauseController.getRightOffset();
  }

  /**
   * Same rounding as PausePanel.toDisplaySeconds. The two must stay in step so that the hint and
   * the labels show the same value.
   */
  public final double toDisplaySeconds(long millis) {
    double displaySeconds = Math.ceil(millis / 100f) / 10;

    if (millis < minDurationMillis) {
      displaySeconds = Math.floor(millis / 100f) / 10;
    } else if (millis > minDurationMillis && millis < minDurationMillis + 50L) {
      displaySeconds = (long) ((millis / 1000f + 0.05f) * 10) / 10f;
    }

    return displaySeconds;
  }

  /**
   * Maps x into a track fraction clamped to [0, 1]. With width 400 and offsets 20 and 20, x 200
   * gives (200-20)/360 = 0.5.
   */
  public final float progressFromX(float x) {
    float availableTrackWidth = getWidth() - (getHorizontalPaddingLeft() + getHorizontalPaddingRight());
    float progress = (x - getHorizontalPaddingLeft()) / availableTrackWidth;
    progress = Math.max(0f, progress);
    progress = Math.min(progress, 1f);
    return progress;
  }

  public final boolean isSelectable(float progress) {
    return progress >= minProgress;
  }

  /**
   * Below minProgress the thumb sticks to the minimum and the time becomes snappedDurationMillis.
   * The toast shows only when nothing has been recorded yet, the finger moves left and it hasn't
   * been shown this drag. Otherwise the time is maxDurationMillis * progress, truncated.
   */
  public final void updateSelectedProgress(float progress, boolean isLeft) {
    if (!isSelectable(progress)) {
      selectedProgress = minProgress;
      currentSelectedTimeMillis = snappedDurationMillis;
      if (recordedProgress == 0f && !hasShownLimitToast && isLeft) {
        ToastUtils.showShortToast(getContext(),
            ResourceUtils.getString(StringRes2.pauseMinDurationToast));
        hasShownLimitToast = true;
      }
    } else {
      selectedProgress = progress;
      currentSelectedTimeMillis = (long) (maxDurationMillis * progress);
    }
    if (onSelectTimeChangeListener != null) {
      // A time at or past the maximum is reported as -1, the same sentinel that
      // getCurrentSelectedTimeMillis returns.
      long currentSelectedTime = currentSelectedTimeMillis >= maxDurationMillis ? -1 :
          currentSelectedTimeMillis;
      onSelectTimeChangeListener.onSelectTimeChanged(currentSelectedTime);
    }
    postInvalidate();
  }

  public final void applyTypeface(Paint paint, int style) {
    if (paint == null) {
      return;
    }
    try {
      paint.setTypeface(RobotoTypefaces.getCachedTypeface(getContext(), style));
    } catch (Throwable ex) {
      MediaLog.logErrorWithThrowable("SSZPauseTimelineView", "fail to setup typeface", ex);
    }
  }

  public void refreshLayout() {
    requestLayout();
    postInvalidate();
  }

  public void setPauseParameters(SSZSetPauseParams pauseParams) {
    long recordedDurationMillis = pauseParams.getRecordedDurationMillis();
    long currentSelectedTimeMillis = pauseParams.getCurrentSelectedTimeMillis();
    this.minDurationMillis = pauseParams.getMinDurationMillis();
    this.maxDurationMillis = pauseParams.getMaxDurationMillis();

    // The snapped recorded time becomes the lowest selectable time. A requested selection that is
    // negative, below it, or given with the timer-pause flag is replaced by the maximum, which
    // means "end of track".
    this.snappedDurationMillis = snapToStep(recordedDurationMillis, minDurationMillis,
        maxDurationMillis);
    if (currentSelectedTimeMillis < 0 || pauseParams.isHitTimerPause()
        || currentSelectedTimeMillis < snappedDurationMillis) {
      currentSelectedTimeMillis = this.maxDurationMillis;
    }
    // Dividing as floats turns each duration into a fraction of the maximum, and each fraction is
    // then clamped to [0, 1]. For example, with a recorded 4000 and a max of 15000,
    // recordedProgress is about 0.267.
    recordedProgress = recordedDurationMillis * 1f / maxDurationMillis;
    recordedProgress = Math.max(0f, Math.min(recordedProgress, 1f));
    minProgress = snappedDurationMillis * 1f / maxDurationMillis;
    minProgress = Math.max(0f, Math.min(minProgress, 1f));
    selectedProgress = currentSelectedTimeMillis < maxDurationMillis
        ? currentSelectedTimeMillis * 1f / maxDurationMillis : 1f;
    selectedProgress = Math.max(0f, Math.min(selectedProgress, 1f));
    this.currentSelectedTimeMillis = Math.min(currentSelectedTimeMillis, this.maxDurationMillis);
    maxDurationSeconds = toDisplaySeconds(this.maxDurationMillis);
    maxDurationLabelMillis = (long) (maxDurationSeconds * 1000);

    Context context = getContext();
    // Music mode builds a delegate that receives the music file, the trim start, the recorded and
    // selected positions and the audio controller. Otherwise a tick-mark delegate is used. Either
    // way init() runs before the next measure or draw.
    if (pauseParams.useMusic()) {
      pauseController = new MusicTimelineDelegate(context, this,
          pauseParams.getHashKey(), pauseParams.getMusicFilePath(),
          this.maxDurationMillis, pauseParams.getTrimStartTime(),
          recordedDurationMillis, this.currentSelectedTimeMillis,
          recordedProgress, selectedProgress,
          pauseParams.getPauseAudioController());
    } else {
      pauseController = new TickTimelineDelegate(context);
    }
    pauseController.init();
  }

  public void setTimelineViewShouldControlPlayer(boolean controlPlayer) {
    if (pauseController != null) {
      pauseController.setActive(controlPlayer);
    }
  }

  public void setOnSelectTimeChangeListener(OnSelectTimeChangeListener listener) {
    this.onSelectTimeChangeListener = listener;
  }

  public final float getTouchProgress(MotionEvent event) {
    // Reads the x of the last pointer in the event. onTouchEvent returns early on multi-touch, so
    // in practice this is the only pointer.
    int activePointIndex = event.findPointerIndex(event.getPointerId(event.getPointerCount() - 1));
    float currentTouchX = event.getX(activePointIndex);
    return progressFromX(currentTouchX);
  }

  /**
   * Pushes current forward by 100 ms, then in two cases near min rounds down to a whole 100, and
   * caps the result at max. With min 3000: 2960 gives 3060 then 3000; 2920 stays 3020; 3020 gives
   * 3120 then 3100; 5000 gives 5100.
   */
  public final long snapToStep(long current, long min, long max) {
    long snapped = current + 100L;

    if (current < min) {
      if (isNearNextStep(snapped, min) || isNotOnStep(snapped, min)) {
        snapped = (snapped / 100) * 100;
      }
    } else if (current > min && current < min + 50L) {
      if (!isNearNextStep(current, min) && isNotOnStep(snapped, min)) {
        snapped = (snapped / 100) * 100;
      }
    }

    return Math.min(snapped, max);
  }

  /**
   * True when the value is strictly between min and min + 50 and its remainder within the hundred
   * is at least 50.
   */
  public final boolean isNearNextStep(long snapped, long min) {
    return snapped > min && snapped < min + 50 && snapped % 100 >= 50;
  }

  /**
   * True when the value equals min or is at least min + 50, and is not a whole multiple of 100.
   */
  public final boolean isNotOnStep(long snapped, long min) {
    return (snapped == min || snapped >= min + 50) && snapped % 100 != 0;
  }

  /**
   * Returns -1 when the selection is at or past the maximum; PausePanel maps that back to the
   * maximum for display.
   */
  public long getCurrentSelectedTimeMillis() {
    return currentSelectedTimeMillis >= maxDurationMillis ? -1 : currentSelectedTimeMillis;
  }

  public void releaseController() {
    if (pauseController != null) {
      pauseController.cancel();
    }
  }

  public interface OnSelectTimeChangeListener {

    void onSelectTimeChanged(long selectedTimeMillis);
  }
}
