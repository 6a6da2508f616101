package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.income.summary.DayViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

/**
 * Base binding for a DayViewDataBinding row. The item is held in the bindable mItem, setItem accepts
 * null, and the subclass decides what the two text views show.
 */
public abstract class ItemBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView primaryText;

  @NonNull
  public final RobotoTextView secondaryText;

  @Bindable
  public DayViewDataBinding mItem;

  public ItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView primaryText, RobotoTextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public abstract void setItem(@Nullable DayViewDataBinding item);

  @Nullable
  public DayViewDataBinding getItem() {
    return mItem;
  }
}
