/*
 * Hosts the pause-point picker: a hint text, an SSZPauseTimelineView and a confirm button,
 * inflated from one layout. setPauseParameters copies the min and max durations, cancels the
 * timeline's old delegate, hands the params to the timeline and draws the first hint. Each change
 * the timeline reports calls updateHint, which renders the chosen time with the same rounding the
 * timeline uses and styles the number inside the sentence. The button passes the timeline's
 * current selection to OnPausePanelListener. Process foreground and background events are
 * forwarded to the timeline's delegate while the panel is registered with the lifecycle observer.
 */
package com.dalveren.sz.sysalia.ui.view.pause;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalveren.sz.sysalia.SysaLiaProcessLifecycleObserver;
import app.font2.RobotoTypefaces;
import app.ids.ResourceIds;
import app.ids.StringRes2;
import app.ids.ViewIds;
import app.log3.MediaLog;
import ui.timeline.TypefaceSpan2;
import util.ResourceUtils;

public class PausePanel extends FrameLayout implements
    SysaLiaProcessLifecycleObserver.LifecycleListener {

  public final String defaultHintFormat = "Recording will pause at %.1f second(s).Drag to change";
  public final String defaultTimeFormat = "%.1f";
  /**
   * Format with one float placeholder for the hint. initView loads it from resources and falls
   * back to the built-in English text when it is empty. updateHint formats it and timeFormat with
   * the same value, so the number can be found inside the sentence.
   */
  public String hintFormat;
  public String timeFormat;
  public TextView timeTextView;
  public SSZPauseTimelineView timelineView;
  public TextView skipButton;
  public OnPausePanelListener panelListener;
  public SysaLiaProcessLifecycleObserver lifecycleObserver;
  /**
   * Copied from the params in setPauseParameters. Until then both are zero, which affects the
   * rounding in toDisplaySeconds and the clamping in updateHint.
   */
  public long minDurationMillis;
  public long maxDurationMillis;

  /**
   * Going to the foreground calls stopController, which calls resume() on the timeline's delegate.
   * onBackground does the reverse and ends in pause().
   */
  @Override
  public void onForeground() {
    if (timelineView != null) {
      timelineView.stopController();
    }
  }

  @Override
  public void onBackground() {
    if (timelineView != null) {
      timelineView.startController();
    }
  }

  /**
   * Gets the selected time in milliseconds, or -1 when the selection sits at or past the maximum
   * duration.
   */
  public interface OnPausePanelListener {

    void onPauseTimeSelected(long selectedTimeMillis);
  }

  public PausePanel(Context context) {
    this(context, null);
  }

  public PausePanel(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PausePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * The views are looked up right after inflation, so the layout must contain all three ids. The
   * listeners are attached before any params exist; each one checks for nulls or only runs after
   * setPauseParameters.
   */
  public final void initView(Context context) {
    lifecycleObserver = SysaLiaProcessLifecycleObserver.getInstance();
    hintFormat = ResourceUtils.getString(
        StringRes2.pauseHintFormat);
    timeFormat = "%.1f";

    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(ResourceIds.pausePanelLayout, this);
    timeTextView = view.findViewById(ViewIds.pauseHintText);
    timelineView = view.findViewById(ViewIds.pauseTimelineView);
    skipButton = view.findViewById(ViewIds.pauseButton);

    skipButton.setText(ResourceUtils.getString(
        StringRes2.pausePanelButton));

    // Sends whatever the timeline reports at tap time, including its -1 sentinel for "at the end".
    // Nothing is sent while no listener is set.
    skipButton.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        if (panelListener != null && timelineView != null) {
          panelListener.onPauseTimeSelected(timelineView.getCurrentSelectedTimeMillis());
        }
      }
    });

    timelineView.setOnSelectTimeChangeListener(new SSZPauseTimelineView.OnSelectTimeChangeListener() {
      @Override
      public void onSelectTimeChanged(long selectedTimeMillis) {
        updateHint(selectedTimeMillis);
      }
    });

    // The hint is formatted only in updateHint, which first runs from setPauseParameters or a
    // drag, so this fallback is already in place by then.
    if (TextUtils.isEmpty(hintFormat)) {
      hintFormat = "Recording will pause at %.1f second(s).Drag to change";
    }

    // A clickable FrameLayout consumes touches that its children leave, so they don't fall through
    // to views behind the panel.
    setClickable(true);
  }

  public void disablePlayerControl() {
    if (timelineView != null) {
      timelineView.setTimelineViewShouldControlPlayer(false);
    }
  }

  /**
   * Turns off player control, cancels the delegate and unregisters from the lifecycle observer.
   * After this, lifecycle events no longer reach the timeline.
   */
  public void release() {
    if (timelineView != null) {
      timelineView.setTimelineViewShouldControlPlayer(false);
      timelineView.releaseController();
    }
    lifecycleObserver.removeListener(this);
  }

  /**
   * Rounds to tenths of a second relative to minDurationMillis. With min 3000: 2960 gives
   * floor(29.6)/10 = 2.9; 3040 gives (long)((3.04+0.05)*10)/10 = 3.0; 3160 gives ceil(31.6)/10 =
   * 3.2. At exactly 3000 the ceiling branch gives 3.0. The timeline uses the same rounding, so the
   * hint and its labels agree.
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
   * Both spans cover [start, end). Any failure while loading the typeface is logged and the text
   * is shown unstyled, so the hint is still set.
   */
  public final void applyTypefaceSpan(SpannableString spannable, int start, int end) {
    try {
      ForegroundColorSpan span = new ForegroundColorSpan(Color.WHITE);
      spannable.setSpan(span, start, end,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      TypefaceSpan2 typefaceSpan2 = new TypefaceSpan2(
          RobotoTypefaces.getCachedTypeface(
              getContext(), Typeface.BOLD_ITALIC));
      spannable.setSpan(typefaceSpan2, start, end,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    } catch (Throwable ex) {
      MediaLog.logErrorWithThrowable("SSZPausePanel", "fail to setup typeface", ex);
    }
  }

  /**
   * A negative input is the timeline's -1 sentinel, and it maps back to the maximum, as does any
   * value at or above it. For example, max 15000 and input -1 give 15.0 in the sentence.
   */
  public final void updateHint(long selectedTimeMillis) {
    long hintMillis = selectedTimeMillis < 0 || selectedTimeMillis >= maxDurationMillis
        ? maxDurationMillis : selectedTimeMillis;
    double displayValue = toDisplaySeconds(hintMillis);
    String hintText = String.format(hintFormat, displayValue);
    String timeText = String.format(timeFormat, displayValue);
    SpannableString spannable = new SpannableString(hintText);
    // Both strings are formatted from the same value in the same locale, so the number's text
    // matches when the hint format contains the placeholder. If the format has no such placeholder
    // the hint is shown without styling.
    int timeIndex = hintText.indexOf(timeText);
    if (timeIndex >= 0) {
      applyTypefaceSpan(spannable, timeIndex, timeText.length() + timeIndex);
    }
    timeTextView.setText(spannable);
  }

  /**
   * Order matters here. The min and max must be stored before updateHint rounds with them, and the
   * old delegate is cancelled before the timeline replaces it. Each call also adds this panel to
   * the lifecycle observer again.
   */
  public void setPauseParameters(SSZSetPauseParams pauseParams) {
    lifecycleObserver.addListener(this);
    minDurationMillis = pauseParams.getMinDurationMillis();
    maxDurationMillis = pauseParams.getMaxDurationMillis();
    timelineView.releaseController();
    timelineView.setPauseParameters(pauseParams);
    timelineView.refreshLayout();
    updateHint(timelineView.getCurrentSelectedTimeMillis());
  }

  public void setPausePanelListener(OnPausePanelListener panelListener) {
    this.panelListener = panelListener;
  }
}
