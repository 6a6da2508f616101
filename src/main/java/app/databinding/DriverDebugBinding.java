/*
 * Declares an abstract data binding over four views (a button, a switch and two text views) and
 * two bindable variables, a MockLoginViewModel and a DriverDebugActivity.DebugActions. The
 * constructor only forwards the component, root and local field count to ViewDataBinding and keeps
 * the views.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.debug.MockLoginViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.test.DriverDebugActivity;

public abstract class DriverDebugBinding extends ViewDataBinding {
  @NonNull
  public final Button actionButton;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final Switch toggleSwitch;

  @NonNull
  public final RobotoTextView valueText;

  @Bindable
  public MockLoginViewModel mEnvConfig;

  @Bindable
  public DriverDebugActivity.DebugActions mDebugInfo;

  public DriverDebugBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button actionButton, RobotoTextView titleText, Switch toggleSwitch,
      RobotoTextView valueText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionButton = actionButton;
    this.titleText = titleText;
    this.toggleSwitch = toggleSwitch;
    this.valueText = valueText;
  }

  /**
   * Both setters are abstract, so a subclass decides how the two variables reach the views;
   * mEnvConfig and mDebugInfo have no getters here.
   */
  public abstract void setEnvConfig(@Nullable MockLoginViewModel envConfig);

  public abstract void setDebugInfo(@Nullable DriverDebugActivity.DebugActions debugInfo);
}
