/*
 * Declares a base binding holding three radio buttons as final fields and two bindable variables,
 * an item view model and a language handler. Both variables can be read through getters and are
 * set through abstract setters a subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.language.LanguageViewModel;

import com.dalveren.android.base.roboto.widget.RobotoRadioButton;
import com.dalveren.foody.driver.setting.LanguageActivity;

public abstract class LanguageBinding extends ViewDataBinding {

  @NonNull
  public final RobotoRadioButton chineseButton;

  @NonNull
  public final RobotoRadioButton englishButton;

  @Bindable
  public LanguageViewModel mItem;

  @NonNull
  public final RobotoRadioButton malayButton;

  @Bindable
  public LanguageActivity.LanguageHandler mLanguageHandler;

  /**
   * The radio buttons are stored in argument order: chineseButton, englishButton, malayButton.
   */
  public LanguageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoRadioButton chineseButton, RobotoRadioButton englishButton,
      RobotoRadioButton malayButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chineseButton = chineseButton;
    this.englishButton = englishButton;
    this.malayButton = malayButton;
  }

  public abstract void setItem(@Nullable LanguageViewModel item);

  /**
   * Returns the field directly; it is null until a setter or a direct write to the public field
   * assigns it.
   */
  @Nullable
  public LanguageViewModel getItem() {
    return mItem;
  }

  /**
   * Same as getItem, for mLanguageHandler, which is also public and may be null.
   */
  @Nullable
  public LanguageActivity.LanguageHandler getLanguageHandler() {
    return mLanguageHandler;
  }

  public abstract void setLanguageHandler(@Nullable LanguageActivity.LanguageHandler languageHandler);
}
