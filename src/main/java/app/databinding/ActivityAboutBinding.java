package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.about.AboutActivity;
import com.dalveren.foody.driver.widgets.BadgeView;

import app.ui.units.AboutViewModel;

/**
 * The about screen's views (version row, cache size, update badge, version text) and its two
 * variables; AboutBinding binds them.
 */
public abstract class ActivityAboutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutClickArea;

  @NonNull
  public final RobotoTextView cacheSizeView;

  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final RobotoTextView versionView;

  @Bindable
  protected AboutViewModel viewModel;

  @Bindable
  protected AboutActivity.ClickHandler handler;

  public ActivityAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutClickArea, RobotoTextView cacheSizeView, BadgeView badgeView,
      RobotoTextView versionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutClickArea = layoutClickArea;
    this.cacheSizeView = cacheSizeView;
    this.badgeView = badgeView;
    this.versionView = versionView;
  }

  public abstract void setViewModel(@Nullable AboutViewModel viewModel);

  @Nullable
  public AboutViewModel getViewModel() {
    return viewModel;
  }

  public abstract void setHandler(@Nullable AboutActivity.ClickHandler handler);

  @Nullable
  public AboutActivity.ClickHandler getHandler() {
    return handler;
  }
}
