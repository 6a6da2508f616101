/*
 * Abstract data-binding holder for a layout that shows a task header and an order item. It keeps
 * each inflated view as a public final field, alongside two @Bindable variables, headerData and
 * itemData. A concrete subclass receives the views through the constructor and passes the binding
 * component, the root view and the observed-field count to ViewDataBinding. It must also implement
 * both setters.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;

import app.ids2.CompleteOrderViewModel;
import app.tasks2.BasePopTask;

public abstract class DriverInfoBinding extends ViewDataBinding {

  @Bindable
  public BasePopTask headerData;

  @NonNull
  public final AppCompatTextView badgeText;

  @NonNull
  public final FlexboxLayout chipsLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RobotoTextView countText;

  @NonNull
  public final RobotoTextView detailText;

  @NonNull
  public final FlexboxLayout flexContainer;

  @NonNull
  public final FlexboxLayout flexTagsLayout;

  @NonNull
  public final LinearLayout footerRow;

  @NonNull
  public final RobotoTextView hintText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RobotoTextView labelText;

  @NonNull
  public final LinearLayout metaContainer;

  @NonNull
  public final RobotoTextView noteText;

  /**
   * Mutable and nullable like headerData; its setter is abstract here.
   */
  @Bindable
  public CompleteOrderViewModel itemData;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RobotoTextView statusText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView trailingText;

  @NonNull
  public final RobotoTextView valueText;

  /**
   * Abstract so the layout-specific subclass decides how a new view model reaches the views; the
   * annotation allows a null argument.
   */
  public abstract void setItemData(@Nullable CompleteOrderViewModel completeOrderViewModel);

  public abstract void setHeaderData(@Nullable BasePopTask basePopTask);

  /**
   * Parameters arrive in a different order from the field declarations, so callers must pass views
   * by this positional list. Obj, view and i go unchanged to ViewDataBinding, where i is the count
   * of observed local fields, and every view is stored as given.
   */
  public DriverInfoBinding(Object obj, View view, int i, FlexboxLayout flexContainer, RobotoTextView titleText, RobotoTextView subtitleText, RobotoTextView valueText, ConstraintLayout rootLayout, RobotoTextView labelText, RobotoTextView detailText, ImageView iconImage, FlexboxLayout flexTagsLayout, RobotoTextView noteText, LinearLayout metaContainer, ConstraintLayout contentLayout, RobotoTextView hintText, LinearLayout footerRow, RobotoTextView countText, FlexboxLayout chipsLayout, RobotoTextView statusText, RobotoTextView trailingText, AppCompatTextView badgeText) {
    super(obj, view, i);
    this.flexContainer = flexContainer;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.valueText = valueText;
    this.rootLayout = rootLayout;
    this.labelText = labelText;
    this.detailText = detailText;
    this.iconImage = iconImage;
    this.flexTagsLayout = flexTagsLayout;
    this.noteText = noteText;
    this.metaContainer = metaContainer;
    this.contentLayout = contentLayout;
    this.hintText = hintText;
    this.footerRow = footerRow;
    this.countText = countText;
    this.chipsLayout = chipsLayout;
    this.statusText = statusText;
    this.trailingText = trailingText;
    this.badgeText = badgeText;
  }
}
