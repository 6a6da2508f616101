/*
 * Splits one view between a camera view and a video container for duet recording, and positions
 * both children for five layout modes: full screen, left/right split, top/bottom split, picture in
 * picture and hidden camera. A mode change hides the container, waits one frame so the view has a
 * size, then applyDuetLayout resets both children and calls one layout method. It then tells the
 * drag callback the current regions, and one more posted frame later shows the container again and
 * reports the mode. In top/bottom split with a portrait video, dragging the container moves
 * currentY, clamped by the video's overflow beyond the camera pane.
 */
package com.dalveren.sz.sysalia.ui.view.tool;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.files.DisplayUtils;
import media.ImageSources;

public class SSZMediaCameraVideoLayout extends FrameLayout {
  /**
   * Pixel size and offsets of the camera pane. The layout methods set cameraWidth and
   * cameraHeight, the touch handler reads them, and alignDuetLayout writes cameraX and cameraY so
   * the next split layout keeps the swapped sides.
   */
  public float cameraWidth = 0;
  public float cameraHeight = 0;
  public float cameraX = 0;
  public float cameraY = 0;
  /**
   * Width over height of the camera pane as last laid out, for example 1080 by 960 gives 1.125.
   */
  public float getCameraRatio() {
    return cameraWidth * 1.0f / cameraHeight;
  }

  // 被录视频的真实宽高比
  public int videoWidth = 0;

  /**
   * Stays 0 until setVideoSize is called; a width of 0 keeps dragging disabled.
   */
  public int videoHeight = 0;

  public ImageSources cameraView;
  public FrameLayout videoContainer;
  // -1 非合拍，0 左右分屏，1 上下分屏，2 画中画，3 隐藏相机
  public int duetLayoutMode = -1;

  // 默认位置 0.5 0.5 拖动或重置重布局参需要使用 currentY 区分 currentY
  public double currentY = 0.5;
  /**
   * Used only by the next applyDuetLayout in mode 2; setPictureInPicturePosition does not
   * re-layout on its own.
   */
  public int pictureInPictureLeft;
  public int pictureInPictureTop;

  public FrameLayout getVideoContainer() {
    return videoContainer;
  }

  public ImageSources getCameraView() {
    return cameraView;
  }

  public double getCurrentY() {
    return currentY;
  }

  public int getDuetLayoutMode() {
    return duetLayoutMode;
  }

  /**
   * Reads the container's current measured size whatever the mode, so it is 0 before the first
   * layout pass.
   */
  public int getPictureInPictureHeight() {
    return videoContainer.getHeight();
  }

  public int getPictureInPictureLeft() {
    return pictureInPictureLeft;
  }

  public int getPictureInPictureTop() {
    return pictureInPictureTop;
  }

  public int getPictureInPictureWidth() {
    return videoContainer.getWidth();
  }

  /**
   * Fraction of this view taken by the container, for example a 540-wide container in a 1080-wide
   * view gives 0.5.
   */
  public float getVideoContainerHeightRatio() {
    return videoContainer.getHeight()*1.0f / getHeight();
  }

  public float getVideoContainerWidthRatio() {
    return videoContainer.getWidth()*1.0f / getWidth();
  }

  /**
   * In this class videoRegion is always passed as 0.5, and isDrag is true only from the touch
   * handler.
   */
  public interface DragVideoRegionCallback {
    void onRegionDragged(double videoRegion, double cameraRegion, boolean isDrag);
    void onLayoutModeChanged(int duetLayoutMode);
    boolean isDragLocked();
  }

  public DragVideoRegionCallback dragCallback;

  public SSZMediaCameraVideoLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SSZMediaCameraVideoLayout(
      Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initViews();
  }

  public void showCamera() {
    cameraView.setAlpha(1.f);
  }

  public void hideVideoContainer() {
    videoContainer.setAlpha(0.f);
  }

  /**
   * The same params objects are kept and mutated by every layout method, then set again so the
   * change takes effect.
   */
  public FrameLayout.LayoutParams cameraLayoutParams;
  public FrameLayout.LayoutParams videoContainerLayoutParams;

  public final void initViews() {
    cameraView = new ImageSources(getContext());
    cameraLayoutParams = new FrameLayout.LayoutParams(-1, -1);
    addView(cameraView, cameraLayoutParams);

    videoContainer = new FrameLayout(getContext());
    videoContainerLayoutParams = new FrameLayout.LayoutParams(-1, -1);
    // Added after the camera view, so the FrameLayout draws the container above it;
    // alignDuetLayout relies on both children existing.
    addView(videoContainer, videoContainerLayoutParams);

    post(() -> applyDuetLayout()); // set 之前没有宽高，需要延迟一帧，这样才能正确布局

    videoContainer.setOnTouchListener(
        new OnTouchListener() {

          @Override
          public boolean onTouch(View v, MotionEvent event) {
            // 仅上下分屏且视频不是横屏时可拖动
            if (duetLayoutMode != 1 ||
                videoWidth <= 0 || videoHeight < videoWidth ||
                (dragCallback != null && dragCallback.isDragLocked())) {
              // Returning false lets the touch pass through. Dragging works only in top/bottom
              // split, with a video of known size that is not wider than tall, and while the
              // callback does not lock it.
              return false;
            }
            switch (event.getAction()) {
              case MotionEvent.ACTION_DOWN:
                // lastTouchY is in pixels of the container, while currentY is a fraction of the
                // camera pane height.
                lastTouchY = event.getY();
                break;
              case MotionEvent.ACTION_MOVE:
                float dy = ( event.getY() - lastTouchY);
                lastTouchY = event.getY();
                // Converts the pixel delta to a fraction, for example a 96 px move with a 960 px
                // pane adds 0.1.
                currentY += dy / cameraHeight;
                //argument可视区域应超过直播流区域 否则不允许上下移动 且必须常居中
                float cameraRatio =
                    cameraWidth * 1.0f
                        / videoWidth;
                // The video is scaled to the pane width. Example: pane 1080 by 960, video 720 by
                // 1280 gives ratio 1.5, scaled height 1920, overflow (1920-960)/2/960 = 0.5, so
                // currentY is clamped to 0 through 1.
                float argumentHeight = videoHeight * cameraRatio;
                float overflow = (argumentHeight - cameraHeight) / 2f / cameraHeight;

                float maxY = 0.5f + overflow;
                float minY = 0.5f - overflow;
                if (currentY < minY) {
                  currentY = minY;
                }
                if (currentY > maxY) {
                  currentY = maxY;
                }
                if (dragCallback != null) {
                  dragCallback.onRegionDragged(0.5, currentY, true);
                }
                break;
            }
            // Consuming the down event is what makes the container receive the following move
            // events.
            return true;
          }
        });
  }

  /**
   * Resets both children to the origin first so offsets from a previous mode do not leak into the
   * new one.
   */
  public final void applyDuetLayout() {
    // 重置
    cameraView.setX(0);
    cameraView.setY(0);
    videoContainer.setX(0);
    videoContainer.setY(0);
    videoContainer.setBackgroundColor(Color.TRANSPARENT);

    switch (duetLayoutMode) {
      case -1:
        layoutFullScreen();
        break;
      case 0:
        layoutDuetSplit(false);
        break;
      case 1:
        layoutDuetSplit(true);
        break;
      case 2:
        layoutPictureInPicture();
        break;
      case 3:
        layoutHiddenCamera();
        break;
    }
    // Reports the non-drag region: only top/bottom split keeps the dragged currentY, every other
    // mode reports the centre 0.5.
    if (dragCallback != null) {
      if (duetLayoutMode == 1) {
        dragCallback.onRegionDragged(0.5, currentY, false);
      } else {
        dragCallback.onRegionDragged(0.5, 0.5, false);
      }
    }
    // Showing the container and reporting the mode waits one more frame, after the new layout
    // params have been applied.
    postNotifyLayout();
  }

  /**
   * Reuses ViewGroup's setLayoutMode signature: the value becomes the duet mode and is not passed
   * to the superclass. Setting the current mode again does nothing.
   */
  @Override
  public void setLayoutMode(int mode) {
    // 更新时, 界面没有布局好之前是有一瞬间的错乱, 这里先隐藏界面, 等没有错乱之后再显示
    if (duetLayoutMode != mode) {
      videoContainer.setAlpha(0f);
      duetLayoutMode = mode;
      post(() -> applyDuetLayout()); // set 之前没有宽高，需要延迟一帧，这样才能正确布局
    }
  }

  /**
   * The view itself always stays VISIBLE; INVISIBLE and GONE both become alpha 0, so the children
   * keep their size and layout.
   */
  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(View.VISIBLE);
    // 不支持设置隐藏，用透明度代替
    setAlpha(visibility == View.VISIBLE ? 1.f : 0.f);
  }

  /**
   * Reports INVISIBLE for any alpha other than exactly 1 and never reports GONE.
   */
  @Override
  public int getVisibility() {
    return getAlpha() == 1.f ? View.VISIBLE : View.INVISIBLE;
  }

  public final void layoutFullScreen() {
    cameraWidth = getWidth();
    cameraHeight = getHeight();
    cameraLayoutParams.width = -1;
    cameraLayoutParams.height = -1;
    cameraView.setLayoutParams(cameraLayoutParams);
    videoContainerLayoutParams.width = -1;
    videoContainer.setLayoutParams(videoContainerLayoutParams);
  }

  /** 不显示背景图 */
  public final void layoutHiddenCamera() {
    // Only showCamera sets this alpha back to 1; no other layout method changes the camera alpha.
    cameraView.setAlpha(0f);
    cameraWidth = getWidth();
    cameraHeight = getHeight();
    cameraLayoutParams.width = -1;
    cameraLayoutParams.height = -1;
    cameraView.setLayoutParams(cameraLayoutParams);
    videoContainerLayoutParams.width = -1;
    videoContainerLayoutParams.height = -1;
    videoContainer.setLayoutParams(videoContainerLayoutParams);
  }

  public final void layoutDuetSplit(boolean isVertical) {
    int width = getWidth();
    int height = getHeight();
    // Before the first layout pass the view has no size, so the screen size stands in for it.
    if (width <= 0) {
      width = DisplayUtils.getScreenWidth(getContext());
    }
    if (height <= 0) {
      height = DisplayUtils.getScreenHeight(getContext());
    }
    float cameraLayoutWidth = width / 2f; // 相机和视频窗口都是等分，一人得一半
    float cameraLayoutHeight = height / 2f;
    if (cameraLayoutWidth < 0) {
      cameraLayoutWidth = DisplayUtils.getScreenWidth(getContext()) / 2f;
    }
    if (cameraLayoutHeight < 0) {
      cameraLayoutHeight = DisplayUtils.getScreenHeight(getContext()) / 2f;
    }
    if (isVertical) {
      cameraWidth = width;
      cameraHeight = cameraLayoutHeight;
    } else {
      cameraWidth = cameraLayoutWidth;
      // Left/right panes are half the width with a 16:9 portrait height, for example width 1080
      // gives 540 by 960, centred vertically at (1920-960)/2 = 480 on a 1920 px view.
      cameraHeight = cameraLayoutWidth * 16 / 9f;
    }
    cameraLayoutParams.width = (int) cameraWidth;
    cameraLayoutParams.height = (int) cameraHeight;

    cameraView.setLayoutParams(cameraLayoutParams);

    videoContainerLayoutParams.width = (int) cameraWidth;
    videoContainerLayoutParams.height = (int) cameraHeight;
    videoContainer.setLayoutParams(videoContainerLayoutParams);

    if (isVertical) {
      cameraView.setY(cameraY);
      // The container takes the half the camera does not use: if the camera was moved down, the
      // container goes to the top.
      videoContainer.setY(cameraY > 0 ? 0 : cameraLayoutHeight);
    } else {
      cameraView.setX(cameraX);
      cameraView.setY((height - cameraHeight) / 2f);
      // Example: with cameraX 540 the camera sits on the right and the container at x 0.
      videoContainer.setX(cameraX > 0 ? 0 : cameraLayoutWidth); // 相对位置对调
      videoContainer.setY((height - cameraHeight) / 2f);
    }
  }

  public final void layoutPictureInPicture() {
    int width = getWidth();
    int height = getHeight();

    if (width <= 0) {
      width = DisplayUtils.getScreenWidth(getContext());
    }
    if (height <= 0) {
      height = DisplayUtils.getScreenHeight(getContext());
    }
    cameraLayoutParams.width = -1;
    cameraLayoutParams.height = -1;
    cameraView.setLayoutParams(cameraLayoutParams);
    cameraWidth = width ;
    cameraHeight = height ;

    float videoRatio = videoWidth * 1.0f / videoHeight;

    float width1 = width;
    if (width1 <= 0) {
      width1 = DisplayUtils.getScreenWidth(getContext());
    }
    // Portrait or unknown video gets a 32% wide 16:9 portrait window, for example 1080 gives 345
    // by 613. A video wider than tall gets half the width at 9:16, for example 540 by 303.
    int videoContainerWidth = (int) (0.32f * width1);
    int videoContainerHeight = (int) (videoContainerWidth * 16f / 9f);
    if (videoRatio > 1) {
      videoContainerWidth = (int) (width1 * 0.5f);
      videoContainerHeight = (int) (videoContainerWidth * 9f / 16f);
    }

    videoContainerLayoutParams.width = videoContainerWidth;
    videoContainerLayoutParams.height = videoContainerHeight;

    // The blue background stays only in this mode; applyDuetLayout clears it to transparent before
    // the next layout.
    videoContainer.setX(pictureInPictureLeft);
    videoContainer.setBackgroundColor(Color.BLUE);
    videoContainer.setY(pictureInPictureTop);
    videoContainer.setLayoutParams(videoContainerLayoutParams);
  }

  /**
   * Initialised to 0.5 but always overwritten by the down event before a move uses it.
   */
  public float lastTouchY = 0.5F;

  /**
   * Needs the view to already have layout params from its parent, since it mutates the ones it
   * gets.
   */
  public void setLayoutSize(int width, int height) {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.width = width;
    layoutParams.height = height;
    setLayoutParams(layoutParams);
  }

  public void setPictureInPicturePosition(int left, int top) {
    pictureInPictureLeft = left;
    pictureInPictureTop = top;
  }

  /**
   * Swaps the two panes in the current split mode and records the camera offset in cameraX or
   * cameraY, so the next applyDuetLayout keeps the swap. Other modes are left untouched.
   */
  public void alignDuetLayout() {
    if (getChildCount() < 2) {
      return;
    }

    int width = getWidth();
    int height = getHeight();

    if (width <= 0) {
      width = DisplayUtils.getScreenWidth(getContext());
    }
    if (height <= 0) {
      height = DisplayUtils.getScreenHeight(getContext());
    }

    float halfWidth = width / 2f;
    float halfHeight = height / 2f;
    if (duetLayoutMode == 0) {
      // A camera currently offset from the origin moves to the origin, and one at the origin moves
      // to the far half, so each call toggles the sides.
      boolean isLeft = cameraView.getX() > 0;
      cameraView.setX(isLeft ? 0 : halfWidth);
      cameraX = cameraView.getX();
      videoContainer.setX(isLeft ? halfWidth : 0);
    }
    else if (duetLayoutMode == 1) {
      boolean isTop = cameraView.getY() > 0;
      cameraView.setY(isTop ? 0 : halfHeight);
      cameraY = cameraView.getY();
      videoContainer.setY(isTop ? halfHeight : 0);
    }
  }

  public void setOnDragVideoRegionCallback(DragVideoRegionCallback callback) {
    dragCallback = callback;
  }

  /**
   * In mode -1 the container's alpha is not restored here, so after setLayoutMode(-1) it stays at
   * 0.
   */
  private void notifyLayoutChanged() {
    if (hasValidLayoutMode()) {
      videoContainer.setAlpha(1f);
    }

    if (dragCallback != null) {
      dragCallback.onLayoutModeChanged(duetLayoutMode);
    }
  }

  /**
   * Mode -1 counts as invalid, and so does any number outside 0 to 3.
   */
  public final boolean hasValidLayoutMode() {
    return duetLayoutMode == 1
        || duetLayoutMode == 0
        || duetLayoutMode == 2
        || duetLayoutMode == 3;
  }

  /**
   * Posting runs the notification on the next frame, after the layout params set by the layout
   * methods have taken effect.
   */
  public final void postNotifyLayout() {
    post(this::notifyLayoutChanged);
  }

  /**
   * 视频占左右还是上下
   * @return 视频在左 = 0，视频在右 = 1，视频在上 = 2，视频在下 = 3，非分屏 = -1
   */
  public int getDuetVideoDirection() {
    // Decides from the container's current offset, for example in mode 0 a container at x 540
    // means the video is on the right, which returns 1.
    switch (duetLayoutMode) {
      case 0:
        return videoContainer.getX() > 0 ? 1 : 0;
      case 1:
        return videoContainer.getY() > 0 ? 3 : 2;
      default:
        return -1;
    }
  }

  /**
   * 设置被录视频的宽高
   * @param width 尺寸宽
   * @param height 尺寸高
   */
  public void setVideoSize(int width, int height) {
    // Does not re-layout; the size is read on the next touch or picture-in-picture layout.
    videoWidth = width;
    videoHeight = height;
  }
}
