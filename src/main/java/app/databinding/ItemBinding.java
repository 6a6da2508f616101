package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.income.summary.DayViewData;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

/**
 * Base binding for a DayViewData row. The item is held in the bindable mItem, setItem accepts
 * null, and the subclass decides what the two text views show.
 */
public abstract class ItemBinding extends ViewDataBinding {
  @NonNull
  public final RobotoTextView primaryText;

  @NonNull
  public final RobotoTextView secondaryText;

  @Bindable
  public DayViewData mItem;

  public ItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView primaryText, RobotoTextView secondaryText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  public abstract void setItem(@Nullable DayViewData item);
}
