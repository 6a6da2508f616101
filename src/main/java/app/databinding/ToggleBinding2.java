/*
 * Declares a toggle row's binding: a root layout, a toggle and three text views fixed at
 * construction, plus two bindable variables whose setters a subclass supplies.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import action.ActionContent;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.widgets.toggleabletextview.ToggleableTextView;

public abstract class ToggleBinding2 extends ViewDataBinding {
  @Bindable
  public ActionContent mViewModel;

  /**
   * A boxed Boolean, so besides true and false it can be null, as the nullable setter allows.
   */
  @Bindable
  public Boolean mEnabled;

  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ToggleableTextView toggle;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final RobotoTextView hintText;

  public ToggleBinding2(Object bindingComponent, View rootView, int localFieldCount,
      LinearLayout root, ToggleableTextView toggle, RobotoTextView titleText,
      RobotoTextView subtitleText, RobotoTextView hintText) {
    // localFieldCount tells the superclass how many observable fields the subclass watches.
    super(bindingComponent, rootView, localFieldCount);
    this.root = root;
    this.toggle = toggle;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.hintText = hintText;
  }

  public abstract void setViewModel(@Nullable ActionContent viewModel);

  public abstract void setEnabled(@Nullable Boolean enabled);
}
