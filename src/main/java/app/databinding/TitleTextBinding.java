/*
 * Holds the title and subtitle views of a two-line text layout and one bindable notification data
 * model; the setter is left to a subclass and the getter returns the stored model.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import notifyclick.NotifyData;

public abstract class TitleTextBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView textTitle;

  @NonNull
  public final RobotoTextView textSubtitle;

  @Bindable
  protected NotifyData mModel;

  public TitleTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView textTitle, RobotoTextView textSubtitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.textTitle = textTitle;
    this.textSubtitle = textSubtitle;
  }

  public abstract void setModel(@Nullable NotifyData model);

  /**
   * Returns null until a model has been set.
   */
  @Nullable
  public NotifyData getModel() {
    return mModel;
  }
}
