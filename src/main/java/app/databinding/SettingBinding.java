/*
 * Abstract data-binding base for a settings layout. It holds final references to the badge, the
 * frames, the auto-accept row and switch, the texts and the divider, plus two @Bindable variables:
 * a view model and a click handler. A concrete subclass supplies the setters for those variables,
 * while the getters here only return the stored fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.setting.SettingActivity;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import com.dalveren.foody.driver.widgets.BadgeView;
import app.language.AutoAcceptViewModel;

public abstract class SettingBinding extends ViewDataBinding {
  @NonNull
  public final BadgeView badgeView;

  @NonNull
  public final FrameLayout frameA;

  /**
   * Starts null, since no code here assigns it; getViewModel returns it as stored.
   */
  @Bindable
  public AutoAcceptViewModel mViewModel;

  @Bindable
  public SettingActivity.SettingClickHandler mItem;

  @NonNull
  public final ConstraintLayout autoAcceptOrder;

  @NonNull
  public final View autoAcceptOrderDisabled;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView descText;

  @NonNull
  public final View divider;

  @NonNull
  public final FrameLayout itemFrame1;

  @NonNull
  public final FrameLayout itemFrame2;

  @NonNull
  public final FrameLayout itemFrame3;

  @NonNull
  public final FrameLayout itemFrame4;

  @NonNull
  public final FrameLayout itemFrame5;

  @NonNull
  public final FrameLayout itemFrame6;

  @NonNull
  public final LoadableSwitchCompat switchAutoAccept;

  @NonNull
  public final FrameLayout itemFrame7;

  @NonNull
  public final FrameLayout itemFrame8;

  public SettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      BadgeView badgeView, FrameLayout frameA, ConstraintLayout autoAcceptOrder, View autoAcceptOrderDisabled, RobotoTextView titleText,
      RobotoTextView descText, View divider, FrameLayout itemFrame1, FrameLayout itemFrame2,
      FrameLayout itemFrame3, FrameLayout itemFrame4, FrameLayout itemFrame5,
      FrameLayout itemFrame6, LoadableSwitchCompat switchAutoAccept, FrameLayout itemFrame7,
      FrameLayout itemFrame8) {
    super(_bindingComponent, _root, _localFieldCount);
    this.badgeView = badgeView;
    this.frameA = frameA;
    this.autoAcceptOrder = autoAcceptOrder;
    this.autoAcceptOrderDisabled = autoAcceptOrderDisabled;
    this.titleText = titleText;
    this.descText = descText;
    this.divider = divider;
    this.itemFrame1 = itemFrame1;
    this.itemFrame2 = itemFrame2;
    this.itemFrame3 = itemFrame3;
    this.itemFrame4 = itemFrame4;
    this.itemFrame5 = itemFrame5;
    this.itemFrame6 = itemFrame6;
    this.switchAutoAccept = switchAutoAccept;
    this.itemFrame7 = itemFrame7;
    this.itemFrame8 = itemFrame8;
  }

  /**
   * Left abstract, so only a subclass decides how the value reaches mViewModel and the views.
   */
  public abstract void setViewModel(@Nullable AutoAcceptViewModel viewModel);

  public abstract void setItem(@Nullable SettingActivity.SettingClickHandler item);

  @Nullable
  public AutoAcceptViewModel getViewModel() {
    return mViewModel;
  }

  /**
   * Returns mItem as stored, which is null when no handler has been set.
   */
  @Nullable
  public SettingActivity.SettingClickHandler getItem() {
    return mItem;
  }
}
