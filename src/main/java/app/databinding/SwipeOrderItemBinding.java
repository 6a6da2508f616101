/*
 * Holds fifteen view references for a layout: a ConstraintLayout content area, two
 * RoundImageViews, three LinearLayout containers, eight text views and a SwipeMenuLayout. It
 * declares no bindable variable and no setter, so it only exposes views, and any content is set
 * through the fields directly. The class is abstract, so each instance comes from a concrete
 * subclass that supplies the views to the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.ui.RoundImageView;
import com.dalveren.foody.driver.ui.swipemenulib.SwipeMenuLayout;

public abstract class SwipeOrderItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout itemContent;

  @NonNull
  public final RoundImageView ivImage;

  @NonNull
  public final RoundImageView ivImageMask;

  @NonNull
  public final LinearLayout containerLeft;

  @NonNull
  public final LinearLayout containerCenter;

  @NonNull
  public final LinearLayout containerRight;

  @NonNull
  public final RobotoTextView tvTitle;

  @NonNull
  public final RobotoTextView tvSubtitle;

  @NonNull
  public final RobotoTextView tvPrice;

  @NonNull
  public final RobotoTextView tvStatus;

  @NonNull
  public final RobotoTextView tvTime;

  @NonNull
  public final RobotoTextView tvAmount;

  @NonNull
  public final RobotoTextView tvNote;

  @NonNull
  public final RobotoTextView tvDate;

  @NonNull
  public final SwipeMenuLayout swipeMenu;

  public SwipeOrderItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout itemContent, RoundImageView ivImage, RoundImageView ivImageMask,
      LinearLayout containerLeft, LinearLayout containerCenter, LinearLayout containerRight,
      RobotoTextView tvTitle, RobotoTextView tvSubtitle, RobotoTextView tvPrice,
      RobotoTextView tvStatus, RobotoTextView tvTime, RobotoTextView tvAmount,
      RobotoTextView tvNote, RobotoTextView tvDate, SwipeMenuLayout swipeMenu) {
    // The binding component, root and local field count go to ViewDataBinding. Each view is then
    // stored exactly as passed; the @NonNull annotations state that callers must supply real
    // views.
    super(_bindingComponent, _root, _localFieldCount);
    this.itemContent = itemContent;
    this.ivImage = ivImage;
    this.ivImageMask = ivImageMask;
    this.containerLeft = containerLeft;
    this.containerCenter = containerCenter;
    this.containerRight = containerRight;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.tvPrice = tvPrice;
    this.tvStatus = tvStatus;
    this.tvTime = tvTime;
    this.tvAmount = tvAmount;
    this.tvNote = tvNote;
    this.tvDate = tvDate;
    this.swipeMenu = swipeMenu;
  }
}
