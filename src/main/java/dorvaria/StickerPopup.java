/*
 * Shows a small popup beside a sticker on an editing canvas, with a triangle arrow above or below
 * the content pointing at the sticker. The constructor builds the arrow-content-arrow column and
 * the PopupWindow, and setContent must then supply the content view before show or showDelayed.
 * Those methods post showAt to the parent view, and showAt asks calculatePosition for a location.
 * calculatePosition finds the sticker's rotated top and bottom edge points and places the popup
 * above them, below them or over the container, switching which arrow is visible. A DismissHandler
 * closes the popup after a delay, and DismissListener cancels that pending message and reports the
 * sticker to OnStickerDismissListener.
 */
package dorvaria;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

import app.files.DisplayUtils;

import com.dalveren.sz.sysalia.data.AdaptRegion;
import com.dalveren.sz.sysalia.sticker.StickerType;
import com.dalveren.sz.sysalia.sticker.framwork.model.StickerVm;
import com.dalveren.sz.sysalia.ui.activity.textsticker.TextEditInfo;
import com.dalveren.sz.sysalia.widget.highlight.HighlightEditTextView;

import java.lang.ref.WeakReference;

public class StickerPopup {
  public Context context;
  public PopupWindow popupWindow;
  public ImageView bottomArrow;
  public ImageView topArrow;
  /**
   * Sticker from the most recent show call; it is handed to the dismiss listener.
   */
  public StickerVm sticker;
  public OnStickerDismissListener listener;

  /**
   * Its message with what == 1 triggers the timed dismiss queued by showDelayed.
   */
  public DismissHandler handler;

  /**
   * Holds the caller's content between the two arrows; setContent replaces its single child.
   */
  public FrameLayout contentFrame;

  public LinearLayout container;
  /**
   * Color resource id for both arrow triangles, resolved once in initViews.
   */
  public int arrowColorRes;

  public StickerPopup(Context context, int arrowColorRes) {
    this.context = context;
    this.arrowColorRes = arrowColorRes;
    init();
  }

  /**
   * NO_GRAVITY makes the computed point the popup's top-left corner, measured in the root view's
   * window.
   */
  private void showAt(final View view, StickerVm sticker, AdaptRegion adaptRegion, View root) {
    PointF pointF = calculatePosition(view, sticker, adaptRegion);
    popupWindow.showAtLocation(root, Gravity.NO_GRAVITY, (int) pointF.x, (int) pointF.y);
  }

  /**
   * Returns the popup's top-left corner and, as a side effect, leaves exactly one arrow visible,
   * since both are hidden first and each placement branch shows one.
   */
  public final PointF calculatePosition(View view, StickerVm sticker, AdaptRegion adaptRegion) {
    topArrow.setVisibility(View.INVISIBLE);
    bottomArrow.setVisibility(View.INVISIBLE);
    // padding is the minimum gap in pixels to the left and right edges of the UI area; margin
    // (8dp) is doubled to form the gap between the sticker edge and the popup.
    float padding = 12f;
    int margin = DisplayUtils.dpToPx(context, 8);
    DisplayUtils.dpToPx(context, 8);
    // Measured with unspecified specs so the popup's natural width and height are known before it
    // is shown.
    popupWindow
        .getContentView()
        .measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    PointF pointF = new PointF();
    double paddingTop = 0, paddingBottom = 0, paddingLeft = 0, paddingRight = 0;
    // Sticker size after scaling; for example, a 100x40 view at scale 1.5 gives 150x60.
    float sHeight = view.getHeight() * sticker.getScale();
    float sWidth = view.getWidth() * sticker.getScale();
    // Pivot fraction times container width, plus the container's side gap inside the UI area, plus
    // the UI area's side gap on screen; with pivot 0.5, container 1000, UI 1080 and screen 1080
    // this gives 500 + 40 + 0 = 540.
    float centerX =
        sticker.getPivotXPos() * sticker.getContainerWidth()
            + (sticker.getUiWidth() - sticker.getContainerWidth()) / 2f
            + (DisplayUtils.getScreenWidth(context) - sticker.getUiWidth()) / 2f;
    // Like centerX but without a screen offset, so y is relative to the top of the UI area.
    float centerY =
        sticker.getPivotYPos() * sticker.getContainerHeight()
            + (sticker.getUiHeight() - sticker.getContainerHeight()) / 2f;

    int angle = sticker.getAngle();

    float maxWidth = sticker.getUiWidth();
    float maxHeight = sticker.getUiHeight();
    // paddingH and paddingV are the gaps between the UI area and the centered container;
    // paddingVBottom is the container's bottom edge in UI coordinates.
    float paddingH = (sticker.getUiWidth() - sticker.getContainerWidth()) / 2f;
    float paddingV = (sticker.getUiHeight() - sticker.getContainerHeight()) / 2f;
    float paddingVBottom = paddingV + sticker.getContainerHeight();

    // Text stickers subtract their inner EditText padding, so the arrow points at the text rather
    // than at the padded box.
    float paddingStartTop = getTextPadding(sticker, true);
    float paddingStart = getTextPadding(sticker, false);

    int statusBarHeight = 0;
    // The status bar height is added to y only when an AdaptRegion reports the status bar as not
    // in use; otherwise it stays 0.
    if (adaptRegion != null && !adaptRegion.isUseStatusBar()) {
      statusBarHeight = adaptRegion.getStatusBarHeight();
    }

    // Rotated top and bottom edge midpoints of the sticker, per 45-degree sector
    if (angle >= 0 && angle < 45) {
      // Half the height, net of text padding, is split by sin and cos; for angle 30 and sHeight 60
      // the half is 30, so top = centerY - 26 and left = centerX + 15. An angle outside 0 to 359
      // matches no sector and leaves all four values at 0.
      double radian = Math.toRadians(angle);
      double paddingTopSin = ((sHeight - paddingStartTop * 2) / 2f) * Math.sin(radian);
      double paddingTopCos = ((sHeight - paddingStartTop * 2) / 2f) * Math.cos(radian);
      paddingLeft = centerX + paddingTopSin;
      paddingRight = centerX - paddingTopSin;
      paddingTop = centerY - paddingTopCos;
      paddingBottom = centerY + paddingTopCos;
    }
    if (angle >= 45 && angle < 90) {
      double radian = Math.toRadians(angle);
      // Between 45 and 90 degrees the half-width sets the vertical reach instead, so top = centerY
      // - halfWidth times sin(angle).
      double paddingLeftCos = ((sWidth - paddingStart * 2) / 2f) * Math.cos(radian);
      double paddingTopSin = ((sWidth - paddingStart * 2) / 2f) * Math.sin(radian);
      paddingLeft = centerX - paddingLeftCos;
      paddingRight = centerX + paddingLeftCos;
      paddingTop = centerY - paddingTopSin;
      paddingBottom = centerY + paddingTopSin;
    }
    if (angle >= 90 && angle < 135) {
      // From 90 degrees on, angle % 90 is used, so 100 degrees takes the sine and cosine of 10
      // degrees.
      double radian = Math.toRadians(angle % 90);
      double paddingRightSin = ((sWidth - paddingStart * 2) / 2f) * Math.sin(radian);
      double paddingLeftCos = ((sWidth - paddingStart * 2) / 2f) * Math.cos(radian);
      paddingLeft = centerX + paddingRightSin;
      paddingRight = centerX - paddingRightSin;
      paddingTop = centerY - paddingLeftCos;
      paddingBottom = centerY + paddingLeftCos;
    }
    if (angle >= 135 && angle < 180) {
      double radian = Math.toRadians(angle % 90);
      double paddingLeftSin = ((sHeight - paddingStartTop * 2) / 2f) * Math.cos(radian);
      double paddingTopCos = ((sHeight - paddingStartTop * 2) / 2f) * Math.sin(radian);
      paddingLeft = centerX - paddingLeftSin;
      paddingRight = centerX + paddingLeftSin;
      paddingTop = centerY - paddingTopCos;
      paddingBottom = centerY + paddingTopCos;
    }
    if (angle >= 180 && angle < 225) {
      double radian = Math.toRadians(angle % 90);
      double paddingRightSin = ((sHeight - paddingStartTop * 2) / 2f) * Math.sin(radian);
      double paddingLeftCos = ((sHeight - paddingStartTop * 2) / 2f) * Math.cos(radian);
      paddingLeft = centerX + paddingRightSin;
      paddingRight = centerX - paddingRightSin;
      paddingTop = centerY - paddingLeftCos;
      paddingBottom = centerY + paddingLeftCos;
    }
    if (angle >= 225 && angle < 270) {
      double radian = Math.toRadians(angle % 90);
      double paddingLeftCos = ((sWidth - paddingStart * 2) / 2f) * Math.cos(radian);
      double paddingTopSin = ((sWidth - paddingStart * 2) / 2f) * Math.sin(radian);
      paddingLeft = centerX - paddingLeftCos;
      paddingRight = centerX + paddingLeftCos;
      paddingTop = centerY - paddingTopSin;
      paddingBottom = centerY + paddingTopSin;
    }
    if (angle >= 270 && angle < 315) {
      double radian = Math.toRadians(angle % 90);
      double paddingTopSin = ((sWidth - paddingStart * 2) / 2f) * Math.sin(radian);
      double paddingTopCos = ((sWidth - paddingStart * 2) / 2f) * Math.cos(radian);
      paddingLeft = centerX + paddingTopSin;
      paddingRight = centerX - paddingTopSin;
      paddingTop = centerY - paddingTopCos;
      paddingBottom = centerY + paddingTopCos;
    }
    if (angle >= 315 && angle < 360) {
      double radian = Math.toRadians(angle % 90);
      double paddingRightCos = ((sHeight - paddingStartTop * 2) / 2f) * Math.cos(radian);
      double paddingLeftSin = ((sHeight - paddingStartTop * 2) / 2f) * Math.sin(radian);
      paddingLeft = centerX - paddingRightCos;
      paddingRight = centerX + paddingRightCos;
      paddingTop = centerY - paddingLeftSin;
      paddingBottom = centerY + paddingLeftSin;
    }

    // The popup's natural size, from the measure call above.
    int contentHeight = popupWindow.getContentView().getMeasuredHeight();
    float contentWidth = popupWindow.getContentView().getMeasuredWidth();
    // left centers the popup on the upper edge point, and right centers it on the lower edge
    // point.
    double left = paddingLeft - contentWidth / 2f;
    double right = paddingRight - contentWidth / 2f;

    // First choice is above the sticker, when the popup plus two margins fits between the top of
    // the UI area and the upper edge point.
    if (paddingTop - contentHeight - margin * 2 + statusBarHeight >= 0
        && paddingTop - contentHeight - margin * 2 + statusBarHeight + contentHeight <= (maxHeight)) {
      bottomArrow.setVisibility(View.VISIBLE);
      // x is clamped to the range padding to maxWidth - contentWidth - padding; with maxWidth 1080
      // and width 300, a left of 900 is clamped to 768.
      pointF.x =
          (float) left < padding
              ? padding
              : (float) ((float) left > maxWidth - contentWidth - padding
                  ? maxWidth - contentWidth - padding
                  : left);
      pointF.y = (float) (paddingTop - contentHeight - margin * 2 + statusBarHeight);
      // When the upper edge point lies above the container's top, the popup is pinned above the
      // container and centered on the sticker's x instead.
      if (paddingTop < paddingV) {
        pointF.y = paddingV - contentHeight - margin * 2 + statusBarHeight;
        float centeredLeft = centerX - contentWidth / 2f;
        pointF.x =
            centeredLeft < padding
                ? padding
                : Math.min(centeredLeft, maxWidth - contentWidth - padding);
      }
    } else if (paddingBottom + margin * 2 + statusBarHeight + contentHeight <= maxHeight
        && paddingBottom + margin * 2 + statusBarHeight >= 0) {
      // Second choice is below the lower edge point, when the popup fits within maxHeight; it
      // mirrors the case above with the top arrow and the value of right.
      topArrow.setVisibility(View.VISIBLE);
      pointF.x =
          (float) right <= padding
              ? padding
              : (float) (right > maxWidth - contentWidth - padding
                  ? maxWidth - contentWidth - padding
                  : right);
      pointF.y = (float) (paddingBottom + margin * 2 + statusBarHeight);
      // When the lower edge point lies below the container's bottom, the popup is pinned under the
      // container instead.
      if (paddingBottom > paddingVBottom) {
        pointF.y = paddingVBottom + margin * 2 + statusBarHeight;
        float centeredLeft = centerX - contentWidth / 2f;
        pointF.x =
            centeredLeft < padding
                ? padding
                : Math.min(centeredLeft, maxWidth - contentWidth - padding);
      }
    } else {
      // When neither side fits, the popup is centered over the container with the bottom arrow
      // shown.
      bottomArrow.setVisibility(View.VISIBLE);
      pointF.x = paddingH + sticker.getContainerWidth() / 2f - contentWidth / 2f;
      pointF.y = paddingV + sticker.getContainerHeight() / 2f - contentHeight / 2f;
    }

    // A popup at least as wide as the UI area is centered horizontally and overflows equally on
    // both sides; clipping is disabled in initPopupWindow, so the overflow is still drawn.
    if (contentWidth >= maxWidth - 0) {
      pointF.x = maxWidth / 2f + 0 - contentWidth / 2;
    }
    // A popup at least as tall as the UI area is centered on half the container height, and its x
    // is clamped from the upper edge point whenever it is narrower than the UI area.
    if (contentHeight >= maxHeight - 0) {
      if ((maxWidth - 0) > contentWidth) {
        pointF.x =
            (float) left < padding
                ? padding
                : (float) ((float) left > maxWidth - contentWidth - padding
                    ? maxWidth - contentWidth - padding
                    : left);
      }
      pointF.y = 0f + sticker.getContainerHeight() / 2f - contentHeight / 2f;
    }

    return pointF;
  }

  /**
   * Does nothing when the popup is hidden, so both the timed message and a direct call can reach
   * here.
   */
  public void dismiss() {
    if (popupWindow.isShowing()) {
      popupWindow.dismiss();
    }
  }

  /**
   * Holds the popup weakly, so the window's listener does not keep it reachable; on dismiss it
   * removes every pending timed-dismiss message and reports the last shown sticker.
   */
  public static class DismissListener implements PopupWindow.OnDismissListener {
    public final WeakReference<StickerPopup> stickerRef;

    public DismissListener(StickerPopup popup) {
      stickerRef = new WeakReference<>(popup);
    }

    @Override
    public void onDismiss() {
      if (stickerRef.get() != null) {
        getHandler(stickerRef.get()).removeMessages(1);
        if (getListener(stickerRef.get()) != null) {
          getListener(stickerRef.get()).onDismissed(getSticker(stickerRef.get()));
        }
      }
    }
  }

  /** Dismisses the popup when a message with what == 1 arrives. */
  public static class DismissHandler extends Handler {
    /**
     * Weak, so a delayed message does not keep the popup reachable until it fires.
     */
    public final WeakReference<StickerPopup> stickerRef;

    public DismissHandler(StickerPopup popup) {
      stickerRef = new WeakReference<>(popup);
    }

    @Override
    public void handleMessage(@NonNull Message msg) {
      if (msg.what == 1) {
        if (stickerRef.get() != null) {
          stickerRef.get().dismiss();
        }
      }
    }
  }

  /**
   * Only text stickers have padding: the EditText's top or left padding times the scale, truncated
   * to an int (10 at scale 1.25 gives 12). Highlighted text returns 0, but the EditText is still
   * looked up before that check.
   */
  public final float getTextPadding(StickerVm sticker, boolean isTop) {
    if (sticker.getType() == StickerType.Text.code) {
      TextEditInfo editInfo = (TextEditInfo) sticker;
      EditText editText = findHighlightEditText(sticker.getStickerView());
      int padding =
          (int)
              (isTop
                  ? editText.getPaddingTop() * sticker.getScale()
                  : editText.getPaddingLeft() * sticker.getScale());
      if (editInfo.isHighLight()) {
        return 0;
      } else {
        return padding;
      }
    }
    return 0;
  }

  /**
   * Depth-first search that checks each child before descending into it; it returns the first
   * HighlightEditTextView found, or null when none exists or the view is not a ViewGroup.
   */
  public final HighlightEditTextView findHighlightEditText(View view) {
    HighlightEditTextView result = null;
    if (view instanceof ViewGroup) {
      ViewGroup viewGroup = (ViewGroup) view;
      int childCount = viewGroup.getChildCount();
      for (int index = 0; index < childCount; index++) {
        View child = viewGroup.getChildAt(index);
        if (child instanceof HighlightEditTextView) {
          return (HighlightEditTextView) child;
        }
        result = findHighlightEditText(child);
        if (result != null) {
          return result;
        }
      }
    }

    return result;
  }

  public final void init() {
    // The handler, views and window are built once here; the content is attached later by
    // setContent.
    handler = new DismissHandler(this);
    initViews();
    initPopupWindow();
  }

  public final void initPopupWindow() {
    // A transparent background and WRAP_CONTENT size let the arrow-content column define the
    // popup's look; the popup takes no focus, and disabling clipping lets it be placed partly off
    // screen.
    popupWindow = new PopupWindow(context, null, android.R.attr.popupWindowStyle);
    popupWindow.setOnDismissListener(new DismissListener(this));
    popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    Drawable backDrawable = new ColorDrawable(Color.TRANSPARENT);
    popupWindow.setBackgroundDrawable(backDrawable);
    popupWindow.setOutsideTouchable(false);
    popupWindow.setTouchable(true);
    popupWindow.setClippingEnabled(false);
    popupWindow.setFocusable(false);
    popupWindow.setOnDismissListener(new DismissListener(this));
  }

  public final void initViews() {
    bottomArrow = new ImageView(context);
    topArrow = new ImageView(context);
    // Direction 1 draws an upward-pointing triangle for the top arrow, and direction 3 a
    // downward-pointing one for the bottom arrow.
    Drawable darwableTop = new TriangleDrawable(context.getResources().getColor(arrowColorRes), 1);
    Drawable darwableBottom =
        new TriangleDrawable(context.getResources().getColor(arrowColorRes), 3);
    bottomArrow.setImageDrawable(darwableBottom);
    topArrow.setImageDrawable(darwableTop);
    container = new LinearLayout(context);
    container.setOrientation(LinearLayout.VERTICAL);
    container.setGravity(Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams arrowTopLp;
    LinearLayout.LayoutParams arrowBottomLp;
    // Each arrow is 12dp wide and 8dp tall and centered horizontally over the content.
    arrowTopLp =
        new LinearLayout.LayoutParams(
            DisplayUtils.dpToPx(context, 12), DisplayUtils.dpToPx(context, 8));
    arrowBottomLp =
        new LinearLayout.LayoutParams(
            DisplayUtils.dpToPx(context, 12), DisplayUtils.dpToPx(context, 8));
    arrowTopLp.gravity = Gravity.CENTER_HORIZONTAL;
    arrowBottomLp.gravity = Gravity.CENTER_HORIZONTAL;
    topArrow.setLayoutParams(arrowTopLp);
    bottomArrow.setLayoutParams(arrowBottomLp);
    contentFrame = new FrameLayout(context);
    LinearLayout.LayoutParams contentLayoutParams =
        new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    contentFrame.setLayoutParams(contentLayoutParams);
    // Top arrow, content and bottom arrow stack in a vertical column; because hidden arrows are
    // INVISIBLE rather than GONE, the measured height always includes both of them.
    container.addView(topArrow);
    container.addView(contentFrame);
    container.addView(bottomArrow);
    container.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
  }

  /**
   * Replaces any earlier content and sets the container as the window's content view; this must
   * run before the first show, because calculatePosition measures that view.
   */
  public void setContent(View content) {
    contentFrame.removeAllViews();
    content.setLayoutParams(
        new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    contentFrame.addView(content);
    container.setLayoutParams(
        new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    popupWindow.setContentView(container);
  }

  /**
   * The timed dismiss is queued before showing, so a delay of 1.5 becomes 1500 ms; repeated calls
   * queue more messages, and onDismiss removes all of them.
   */
  public void showDelayed(
      final View parent,
      final View view,
      final StickerVm sticker,
      float delayInSeconds,
      final AdaptRegion adaptRegion) {
    Message message = Message.obtain();
    message.what = 1;
    handler.sendMessageDelayed(message, (long) (delayInSeconds * 1000f));
    show(parent, view, sticker, adaptRegion);
  }

  public void show(
      final View parent, final View view, final StickerVm sticker, AdaptRegion adaptRegion) {
    this.sticker = sticker;
    StickerPopup popup = this;
    // Posted to the parent, so the position is computed later on the parent's message queue rather
    // than during the current call.
    parent.post(() -> popup.showAt(view, sticker, adaptRegion, parent));
  }

  public boolean isShowing() {
    return popupWindow.isShowing();
  }

  public void setListener(OnStickerDismissListener listener) {
    this.listener = listener;
  }

  /**
   * The static accessors below let the nested listener reach the popup's fields through its weak
   * reference.
   */
  public static DismissHandler getHandler(StickerPopup popup) {
    return popup.handler;
  }

  public static OnStickerDismissListener getListener(StickerPopup popup) {
    return popup.listener;
  }

  public static StickerVm getSticker(StickerPopup popup) {
    return popup.sticker;
  }

  public interface OnStickerDismissListener {
    void onDismissed(StickerVm sticker);
  }
}
