/*
 * Exposes a ScratchView to React Native as the native component RNScratchView. JavaScript props
 * are passed to the view's setters. The commands reset and revealAll arrive as integer ids through
 * receiveCommand. The view's three scratch callbacks become direct events sent through the
 * UIManager event dispatcher, each carrying the view's id.
 */
package com.dalveren.android.react.impl.view.scratch;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import scratchcard.ScratchDoneEvent;
import scratchcard.ScratchListener;
import scratchcard.ScratchProgressEvent;
import scratchcard.ScratchStartedEvent;
import scratchcard.ScratchView;

import java.util.Map;

public class RNScratchViewManager extends ViewGroupManager<ScratchView> {
  private static final String REACT_CLASS = "RNScratchView";
  private static final int RESET = 1;
  private static final int REVEAL_ALL = 2;

  public static final String EVENT_SCRATCH_PROGRESS_CHANGED = "onScratchProgressChanged";
  public static final String EVENT_SCRATCH_DONE = "onScratchDone";
  public static final String EVENT_SCRATCH_STARTED = "onScratchStarted";

  /**
   * Each event name is also its JavaScript registration name, so a component prop such as
   * onScratchDone receives that event.
   */
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    return MapBuilder.<String, Object>of(
        EVENT_SCRATCH_DONE, MapBuilder.of("registrationName", EVENT_SCRATCH_DONE),
        EVENT_SCRATCH_STARTED, MapBuilder.of("registrationName", EVENT_SCRATCH_STARTED),
        EVENT_SCRATCH_PROGRESS_CHANGED,
            MapBuilder.of("registrationName", EVENT_SCRATCH_PROGRESS_CHANGED));
  }

  @Override
  public void addEventEmitters(final ThemedReactContext reactContext, final ScratchView view) {
    // The UIManager module is looked up once per view and captured by the listener, so every
    // callback for this view dispatches through the same module.
    final UIManagerModule uiManager = reactContext.getNativeModule(UIManagerModule.class);
    view.setScratchCardListener(
        new ScratchListener() {
          @Override
          public void onScratchProgressChanged(float v) {
            uiManager
                .getEventDispatcher()
                .dispatchEvent(new ScratchProgressEvent(view.getId(), v));
          }

          @Override
          public void onScratchStarted() {
            uiManager.getEventDispatcher().dispatchEvent(new ScratchStartedEvent(view.getId()));
          }

          @Override
          public void onScratchDone() {
            uiManager.getEventDispatcher().dispatchEvent(new ScratchDoneEvent(view.getId()));
          }
        });
  }

  @Override
  public ScratchView createViewInstance(ThemedReactContext reactContext) {
    // Passes a null attribute set and style 0, so the view starts from its own defaults until
    // props are applied.
    return new ScratchView(reactContext, null, 0);
  }

  @Override
  public void receiveCommand(ScratchView root, int commandId, ReadableArray args) {
    // Ids come from getCommandsMap: 1 resets the view and 2 reveals it all. Args are unused, and
    // any other id is silently ignored.
    switch (commandId) {
      case RESET:
        {
          root.reset();
          break;
        }
      case REVEAL_ALL:
        {
          root.revealAll();
          break;
        }
    }
  }

  @Override
  public Map<String, Integer> getCommandsMap() {
    return MapBuilder.of("reset", RESET, "revealAll", REVEAL_ALL);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }

  @ReactProp(name = "brushSize")
  public void setBrushSize(ScratchView view, float brushSize) {
    // Each prop setter skips a null view and passes the value through unchanged.
    if (null != view) {
      view.setScratchBrushSize(brushSize);
    }
  }

  @ReactProp(name = "placeHolder")
  public void setPlaceHolder(ScratchView view, String placeHolder) {
    if (null != view) {
      view.setPlaceHolder(placeHolder);
    }
  }

  @ReactProp(name = "placeHolderColor")
  public void setPlaceHolderColor(ScratchView view, String color) {
    if (null != view) {
      view.setPlaceHolderColor(color);
    }
  }

  @ReactProp(name = "isScratchEnabled")
  public void setScratchEnabled(ScratchView view, boolean enabled) {
    if (null != view) {
      view.setScratchEnabled(enabled);
    }
  }

  @ReactProp(name = "threshold")
  public void setThreshold(ScratchView view, float threshold) {
    // The threshold prop goes to setRevealFullAtRatio as is, with no range check here.
    if (null != view) {
      view.setRevealFullAtRatio(threshold);
    }
  }
}
