/*
 * Abstract data binding with no bindable variables that only holds six view references: a badge
 * view, two icons, two frame containers and a count text, all handed in by a concrete subclass.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.widgets.BadgeView;

public abstract class BadgeLayoutBinding extends ViewDataBinding {
  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final ImageView iconView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RobotoTextView countText;

  @NonNull
  public final ImageView secondaryIconView;

  @NonNull
  public final FrameLayout secondaryContainer;

  /**
   * ViewDataBinding records the component, root and observed-field count first; the views are then
   * stored in parameter order, which the subclass's call must match.
   */
  public BadgeLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BadgeView badgeView, ImageView iconView, FrameLayout container, RobotoTextView countText,
      ImageView secondaryIconView, FrameLayout secondaryContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeView = badgeView;
    this.iconView = iconView;
    this.container = container;
    this.countText = countText;
    this.secondaryIconView = secondaryIconView;
    this.secondaryContainer = secondaryContainer;
  }
}
