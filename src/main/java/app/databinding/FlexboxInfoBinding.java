/*
 * Declares a data-binding holder for a layout with a ConstraintLayout content area, two
 * FlexboxLayouts, an icon and five RobotoTextViews. The constructor forwards the binding
 * bookkeeping to ViewDataBinding and keeps the nine views. Two bindable variables are set through
 * abstract setters that a concrete subclass implements.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;

import app.ids2.CancelOrderViewModel;
import app.tasks2.BasePopTask;

public abstract class FlexboxInfoBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final FlexboxLayout tagsLayout;

  @NonNull
  public final FlexboxLayout footerLayout;

  @NonNull
  public final RobotoTextView priceText;

  @NonNull
  public final RobotoTextView quantityText;

  @NonNull
  public final RobotoTextView totalText;

  /**
   * The constructor leaves this and shippingInfo unset, so both start as null.
   */
  @Bindable
  public CancelOrderViewModel itemInfo;

  @Bindable
  public BasePopTask shippingInfo;

  /**
   * Parameter order differs from field order: tagsLayout comes before contentLayout, so positional
   * arguments must follow this list, not the field declarations.
   */
  public FlexboxInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FlexboxLayout tagsLayout, ConstraintLayout contentLayout, RobotoTextView titleText,
      RobotoTextView subtitleText, ImageView iconImage, FlexboxLayout footerLayout,
      RobotoTextView priceText, RobotoTextView quantityText, RobotoTextView totalText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tagsLayout = tagsLayout;
    this.contentLayout = contentLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.iconImage = iconImage;
    this.footerLayout = footerLayout;
    this.priceText = priceText;
    this.quantityText = quantityText;
    this.totalText = totalText;
  }

  /**
   * Both setters accept null; how each value reaches the views is left to the concrete subclass.
   */
  public abstract void setItemInfo(@Nullable CancelOrderViewModel itemInfo);

  public abstract void setShippingInfo(@Nullable BasePopTask shippingInfo);
}
