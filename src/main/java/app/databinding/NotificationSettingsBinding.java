/*
 * Declares the typed views of the notification settings layout: three frame and switch pairs plus
 * the app shortcut texts. It also declares three bindable variables, the view model, the item and
 * the handler. Subclasses implement the setters, and the getters here return the protected fields
 * those setters write.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.setting.notification.NotificationSettingsActivity;
import notification.settings.NotificationBackHandler;
import notification.settings.NotificationSettingsViewModel;

public abstract class NotificationSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final FrameLayout frameOne;

  @NonNull
  public final FrameLayout frameTwo;

  @NonNull
  public final FrameLayout frameThree;

  @NonNull
  public final SwitchCompat switchOne;

  @NonNull
  public final SwitchCompat switchTwo;

  @NonNull
  public final SwitchCompat switchThree;

  @NonNull
  public final RobotoTextView tvAppShortcutBtn;

  @NonNull
  public final RobotoTextView tvAppShortcutNew;

  @NonNull
  public final RobotoTextView tvAppShortcutTitle;

  /**
   * This field is protected and bindable, so outside code reads it only through getViewModel,
   * which returns null until a view model is set.
   */
  @Bindable
  protected NotificationSettingsViewModel mViewModel;

  @Bindable
  protected NotificationBackHandler mItem;

  /**
   * Typed as the settings activity class itself, so only an instance of that activity can be bound
   * as the handler.
   */
  @Bindable
  protected NotificationSettingsActivity mHandler;

  /**
   * Stores each view passed in, while the superclass keeps the binding component, the root and the
   * observed field count.
   */
  public NotificationSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout layoutRoot, FrameLayout frameOne, FrameLayout frameTwo,
      FrameLayout frameThree, SwitchCompat switchOne, SwitchCompat switchTwo,
      SwitchCompat switchThree, RobotoTextView tvAppShortcutBtn, RobotoTextView tvAppShortcutNew,
      RobotoTextView tvAppShortcutTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.layoutRoot = layoutRoot;
    this.frameOne = frameOne;
    this.frameTwo = frameTwo;
    this.frameThree = frameThree;
    this.switchOne = switchOne;
    this.switchTwo = switchTwo;
    this.switchThree = switchThree;
    this.tvAppShortcutBtn = tvAppShortcutBtn;
    this.tvAppShortcutNew = tvAppShortcutNew;
    this.tvAppShortcutTitle = tvAppShortcutTitle;
  }

  public abstract void setViewModel(@Nullable NotificationSettingsViewModel viewModel);

  @Nullable
  public NotificationSettingsViewModel getViewModel() {
    return mViewModel;
  }

  @Nullable
  public NotificationBackHandler getItem() {
    return mItem;
  }

  @Nullable
  public NotificationSettingsActivity getHandler() {
    return mHandler;
  }

  /**
   * The item and handler setters are abstract like setViewModel, and both accept null.
   */
  public abstract void setItem(@Nullable NotificationBackHandler item);

  public abstract void setHandler(@Nullable NotificationSettingsActivity handler);
}
