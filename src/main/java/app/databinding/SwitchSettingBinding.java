/*
 * Pairs a LoadingImageView and a DisableBounceSwitchCompat with one bindable LoadableSwitchCompat
 * variable. The setter is abstract, while the getter simply reads the field.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.ui.DisableBounceSwitchCompat;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import com.dalveren.foody.driver.widgets.LoadingImageView;

public abstract class SwitchSettingBinding extends ViewDataBinding {
  @NonNull
  public final LoadingImageView loadingImage;

  @NonNull
  public final DisableBounceSwitchCompat switchView;

  @Bindable
  public LoadableSwitchCompat mLoadableSwitch;

  public SwitchSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LoadingImageView loadingImage, DisableBounceSwitchCompat switchView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadingImage = loadingImage;
    this.switchView = switchView;
  }

  public abstract void setLoadableSwitch(@Nullable LoadableSwitchCompat loadableSwitch);

  @Nullable
  public LoadableSwitchCompat getLoadableSwitch() {
    // Returns mLoadableSwitch as it stands, which is null until something assigns it.
    return mLoadableSwitch;
  }
}
