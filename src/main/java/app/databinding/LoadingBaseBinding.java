package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.widgets.LoadingImageView;

import splash.SplashViewModel;

/**
 * The splash layout's views (version text, guideline, loading image) and its view model; the
 * subclass binds them.
 */
public abstract class LoadingBaseBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView textMessage;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final LoadingImageView loadingImage;

  @Bindable
  public SplashViewModel viewModel;

  public LoadingBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView textMessage, Guideline guideline, LoadingImageView loadingImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textMessage = textMessage;
    this.guideline = guideline;
    this.loadingImage = loadingImage;
  }

  public abstract void setViewModel(@Nullable SplashViewModel viewModel);
}
