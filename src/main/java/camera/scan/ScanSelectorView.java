/*
 * Shows a full-screen overlay on the activity's content view that draws a frozen camera
 * screenshot, outlines each detected code polygon on it and places a tappable icon near each one
 * so the user can pick a result. updateAndShow attaches the view once, stores the screenshot,
 * result list and callback, then computes a fit-center scale and offsets and builds one icon per
 * result. onLayout recomputes the transform and moves the icons when the size changes.
 * dispatchDraw applies the same transform to the bitmap and the outlines, so they line up with the
 * icons. Tapping an icon reports that one result, the close button reports an empty list, and both
 * then hide the view.
 */
package camera.scan;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import log.AppLogger;
import res.DrawableIds;
import res.ViewIds;
import camera.api.ScanResult2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ScanSelectorView extends FrameLayout {
  /**
   * The paints and the path are set up once in the constructor and reused for every polygon in
   * every frame, instead of being allocated inside dispatchDraw.
   */
  public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Path path = new Path();
  /**
   * Set after the first successful add to the content view, so later updateAndShow calls reuse
   * that attachment instead of adding the view again.
   */
  public boolean viewAdded = false;
  /**
   * Fit-center transform from screenshot pixels to view pixels, written by updateScaleAndOffset; a
   * scale of 0 means no usable size yet and makes calculateSelectImageMargin skip positioning.
   */
  public float scale = 0f;
  public float offsetX = 0f;
  public float offsetY = 0f;

  @SuppressLint({"InternalInsetResource", "DiscouragedApi"})
  public static int getStatusBarHeight(@NonNull Context context) {
    try {
      int resourceId
        = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
      if (resourceId > 0) {
        return context.getResources().getDimensionPixelSize(resourceId);
      }
    } catch (Exception e) {
      AppLogger.warn("getStatusBarHeight error " + e);
    }
    return dpToPx(context, 24);
  }

  /**
   * Owned by this view once passed to updateAndShow: recycleBitmap recycles it when it is replaced
   * or the view is hidden.
   */
  public Bitmap screenshot;
  /**
   * Point coordinates are in screenshot pixels, because they are drawn under the same canvas
   * transform as the bitmap.
   */
  public List<ScanResult2> validList;
  public ScanSelector.SelectionCallback listener;

  public ScanSelectorView(@NonNull Context context) {
    this(context, null);
  }

  public ScanSelectorView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);

    // The overlay draws under the status bar, which is why the close button's top margin adds the
    // status bar height.
    setFitsSystemWindows(false);
    setElevation(dp(16));

    // Stroke Style
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(0x66EE4D2D); // 40% 红
    strokePaint.setStrokeWidth(dp(2));

    // Fill Style
    fillPaint.setStyle(Paint.Style.FILL);
    fillPaint.setColor(0x33EE4D2D); // 20% 红

    // The close button is the first child (index 0); addImageViews and onLayout rely on this by
    // keeping and skipping that index.
    ImageView imgClose = new ImageView(context);
    imgClose.setId(ViewIds.closeButton);
    imgClose.setImageResource(DrawableIds.closeIcon);
    LayoutParams lp = new LayoutParams(dp(48), dp(24));
    lp.leftMargin = dp(16);
    lp.topMargin = dp(12) + getStatusBarHeight(context);
    addView(imgClose, lp);
    imgClose.setOnClickListener(this::onCloseClick);
  }

  /**
   * Adds 0.5 before truncating to round to the nearest pixel; for example, 2dp at density 1.75 is
   * 3.5 + 0.5 = 4.0, giving 4.
   */
  public static int dpToPx(@NonNull Context context, float dp) {
    float densityScale = context.getResources().getDisplayMetrics().density;
    return (int) (dp * densityScale + 0.5f);
  }

  /**
   * Copies the animated float into both axes, so the icon grows and shrinks evenly.
   */
  public static void updateScale(ImageView finalImage, ValueAnimator anim1) {
    float scale = (Float) anim1.getAnimatedValue();
    finalImage.setScaleX(scale);
    finalImage.setScaleY(scale);
  }

  public final int dp(float dp) {
    return dpToPx(getContext(), dp);
  }

  /**
   * Haptic feedback when the selector appears; a null context, a missing service or a thrown
   * exception only skips the vibration.
   */
  public static void vibrate(Context context) {
    if (context == null) {
      return;
    }
    try {
      Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
      if (vibrator != null) {
        vibrator.vibrate(200);
      }
    } catch (Exception e) {
      AppLogger.warn("ScanSelectorView", "vibrate error: " + e);
    }
  }

  /**
   * An empty list tells the callback the user dismissed without choosing; the listener is called
   * before hide() because hide() clears it.
   */
  private void onCloseClick(View imageView) {
    AppLogger.info("ScanSelectorView", "click to close selector");
    if (listener != null) {
      listener.onSelected(Collections.emptyList());
    }
    hide();
  }

  /**
   * Reports only the result captured when this icon was created, again before hide() nulls the
   * listener.
   */
  private void onItemClick(ScanResult2 scanResult2, View imageView) {
    if (listener != null) {
      listener.onSelected(Collections.singletonList(scanResult2));
    }
    hide();
  }

  @Override
  public void dispatchDraw(Canvas canvas) {
    // Black background.
    canvas.drawColor(-0x1000000);

    if (screenshot != null) {
      canvas.save();
      // Apply transformations
      canvas.translate(offsetX, offsetY);
      canvas.scale(scale, scale);

      // 1) Draw Screenshot
      canvas.drawBitmap(screenshot, 0f, 0f, null);

      // 2) Draw Strokes
      if (validList != null) {
        for (ScanResult2 scanResult2 : validList) {
          Point[] points = scanResult2.getPoints();
          // At least two points are needed to form an edge; missing or shorter point arrays are
          // skipped.
          if (points == null || points.length < 2) {
            continue;
          }
          path.reset();
          path.moveTo(points[0].x, points[0].y);
          // Each edge runs from point i to the next and wraps from the last back to point 0, so
          // four points give edges 0-1, 1-2, 2-3 and 3-0. The lines form the stroke, while the
          // path collects the same outline for the translucent fill.
          for (int pointIndex = 0; pointIndex < points.length; pointIndex++) {
            Point start = points[pointIndex];
            Point end = points[(pointIndex == points.length - 1) ? 0 : pointIndex + 1];
            canvas.drawLine(start.x, start.y, end.x, end.y, strokePaint);
            path.lineTo(end.x, end.y);
          }
          path.close();
          canvas.drawPath(path, fillPaint);
        }
      }

      // Undoes the transform so the children are drawn in plain view coordinates.
      canvas.restore();
    }

    super.dispatchDraw(canvas);
  }

  /**
   * Frees the bitmap and drops the list and listener, so a stale callback cannot fire; the old
   * icons stay as children until addImageViews replaces them.
   */
  public void hide() {
    setVisibility(GONE);
    recycleBitmap();
    validList = null;
    listener = null;
  }

  /**
   * Uses the smaller of the width and height ratios so the whole screenshot fits, and splits the
   * spare space evenly on the other axis. For example, a 1080x1920 screenshot in a 1080x2400 view
   * gives scaleX 1.0 and scaleY 1.25, so scale is 1.0 and offsetY is (2400-1920)/2 = 240. Returns
   * whether any value changed; with no screenshot or a zero size, all three reset to 0.
   */
  public final boolean updateScaleAndOffset(int width, int height) {
    float oldScale = scale;
    float oldOffsetX = offsetX;
    float oldOffsetY = offsetY;

    scale = 0f;
    offsetX = 0f;
    offsetY = 0f;

    if (screenshot != null && width > 0 && height > 0) {
      float scaleX = 1f * width / screenshot.getWidth();
      float scaleY = 1f * height / screenshot.getHeight();
      if (scaleX > scaleY) {
        scale = scaleY;
        // Fit to height; center the scaled bitmap horizontally.
        offsetX = (width - screenshot.getWidth() * scale) / 2;
        offsetY = 0;
      } else if (scaleX < scaleY) {
        scale = scaleX;
        // Fit to width; center the scaled bitmap vertically.
        offsetX = 0;
        offsetY = (height - screenshot.getHeight() * scale) / 2;
      } else {
        scale = scaleX;
        offsetX = 0;
        offsetY = 0;
      }
    }

    return scale != oldScale || offsetX != oldOffsetX || offsetY != oldOffsetY;
  }

  /**
   * Removes every child after index 0 and adds one 32dp icon per result. Each icon is tagged with
   * its ScanResult2 so positioning and clicks can find it, and it plays a 200ms pulse from 1.0 to
   * 1.2 and back.
   */
  public final void addImageViews(@NonNull List<ScanResult2> validList, int width, int height) {
    int count = getChildCount();
    if (count > 1) {
      removeViews(1, count - 1);
    }

    for (ScanResult2 scanResult2 : validList) {
      ImageView yellowImage = new ImageView(getContext());
      yellowImage.setImageResource(DrawableIds.selectIcon);
      LayoutParams lp1 = new LayoutParams(dp(32), dp(32));
      addView(yellowImage, lp1);

      yellowImage.setTag(scanResult2);
      yellowImage.setOnClickListener((View view) -> ScanSelectorView.this.onItemClick(scanResult2, view));
      // With a zero size or zero scale this leaves the margins at 0; onLayout places the icon once
      // a size change alters the transform.
      calculateSelectImageMargin(yellowImage, width, height, "updateAndShow");
      ValueAnimator anim = ValueAnimator.ofFloat(1.0f, 1.2f, 1.0f)
                                        .setDuration(200);
      anim.addUpdateListener((ValueAnimator animation) -> updateScale(yellowImage, animation));
      anim.start();
    }
  }

  /**
   * Anchors the icon on the polygon's rightmost vertex, averaging vertices that tie on x. For
   * example, (10,5), (40,5), (40,25), (10,25) average to (40,15); at density 2 (half32 = 32) with
   * scale 2 and offsets (0,100), this gives targetX 0+80-32 = 48 and targetY 100+30-32 = 98. It
   * only writes the margins, which take effect at the next layout pass.
   */
  public final void calculateSelectImageMargin(@NonNull ImageView selectedImage,
                                          int layoutWidth,
                                          int layoutHeight,
                                          String from) {
    if (scale == 0 || layoutWidth == 0 || layoutHeight == 0) {
      return;
    }

    if (!(selectedImage.getTag() instanceof ScanResult2)) {
      return;
    }

    Point[] quadrangle = ((ScanResult2) selectedImage.getTag()).getPoints();
    if (quadrangle == null || quadrangle.length == 0) {
      return;
    }

    List<Point> rightestPoints = new ArrayList<>();
    rightestPoints.add(quadrangle[0]);
    for (int i = 1; i < quadrangle.length; i++) {
      Point point = quadrangle[i];
      Point rightestPoint = rightestPoints.get(0);
      if (point.x > rightestPoint.x) {
        rightestPoints.clear();
        rightestPoints.add(point);
      } else if (point.x == rightestPoint.x) {
        rightestPoints.add(point);
      }
    }

    float averageX = 0f;
    float averageY = 0f;
    int size = rightestPoints.size();
    for (Point point : rightestPoints) {
      // Dividing each term by size before summing yields the mean directly.
      averageX += 1f * point.x / size;
      averageY += 1f * point.y / size;
    }

    int half32 = dp(32) / 2;
    // Center the icon on the rightmost points, but keep it inside the layout.
    float targetX = Math.min(offsetX + averageX * scale - half32, layoutWidth - dp(48));
    float targetY = Math.min(offsetY + averageY * scale - half32, layoutHeight - dp(48));
    AppLogger.debug("ScanSelectorView",
      "calculateSelectImageMargin rightestPoints:" + rightestPoints + ", scale=" + scale + ", targetX=" + targetX + ", targetY=" + targetY + ", from=" + from);
    // The cast relies on the icon having been added with FrameLayout params, as addImageViews
    // does.
    LayoutParams layoutParams = (LayoutParams) selectedImage.getLayoutParams();
    layoutParams.leftMargin = (int) targetX;
    layoutParams.topMargin = (int) targetY;
  }

  public final void recycleBitmap() {
    // Recycles only a live bitmap and always nulls the field, so repeated calls do nothing more.
    if (screenshot != null && !screenshot.isRecycled()) {
      screenshot.recycle();
    }
    screenshot = null;
  }

  @MainThread
  public void updateAndShow(@NonNull CameraScanView2 cameraScanView,
                            @NonNull Bitmap screenshot,
                            @NonNull List<ScanResult2> validList,
                            @NonNull ScanSelector.SelectionCallback listener) {
    ViewGroup parent = cameraScanView.getRootView().findViewById(android.R.id.content);
    if (parent == null) {
      AppLogger.warn("ScanSelectorView", "cannot find android content view");
      listener.onSelected(validList);
      return;
    }
    if (!viewAdded) {
      // -1 for both sizes is MATCH_PARENT, so the overlay covers the content view.
      parent.addView(this, new ViewGroup.LayoutParams(-1, -1));
      AppLogger.info("ScanSelectorView", "updateAndShow first time add view success");
      viewAdded = true;
    }

    AppLogger.info("ScanSelectorView", "updateAndShow validList size=" + validList.size());
    recycleBitmap();
    this.screenshot = screenshot;
    this.validList = validList;
    this.listener = listener;
    setVisibility(VISIBLE);
    vibrate(getContext());
    // Sizes come from the parent, which the overlay fills; before the parent is laid out they are
    // 0, and icon placement waits for onLayout.
    updateScaleAndOffset(parent.getWidth(), parent.getHeight());
    addImageViews(validList, parent.getWidth(), parent.getHeight());
  }

  @Override
  public void onLayout(boolean changed, int l, int t, int r, int b) {
    if (changed) {
      int width = r - l;
      int height = b - t;
      if (updateScaleAndOffset(width, height)) {
        for (int i = 1; i < getChildCount(); i++) {
          View view = getChildAt(i);
          if (view instanceof ImageView) {
            ImageView imageView = (ImageView) view;
            calculateSelectImageMargin(imageView, width, height, "onLayout");
          }
        }
      }
    }
    super.onLayout(changed, l, t, r, b);
  }
}
