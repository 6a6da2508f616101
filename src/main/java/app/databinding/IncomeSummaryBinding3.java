/*
 * Abstract data-binding base for a row with a label view and a value view, plus two bindable
 * variables: an input handler and a detail model. The getters return whatever the m-prefixed
 * fields hold, and a concrete subclass implements the setters.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;

import app.income.data.IncomeSummaryViewModel;

public abstract class IncomeSummaryBinding3 extends ViewDataBinding {
  @NonNull
  public final RobotoTextView labelView;

  @NonNull
  public final RobotoTextView valueView;

  @Bindable
  public IncomeSummaryActivity.InputHandler mSummary;

  @Bindable
  public IncomeSummaryViewModel mDetail;

  public IncomeSummaryBinding3(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView labelView, RobotoTextView valueView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.labelView = labelView;
    this.valueView = valueView;
  }

  /**
   * The field starts as null, so this returns null until something assigns it.
   */
  @Nullable
  public IncomeSummaryActivity.InputHandler getSummary() {
    return mSummary;
  }

  @Nullable
  public IncomeSummaryViewModel getDetail() {
    return mDetail;
  }

  /**
   * Implemented by the concrete binding, and null is accepted.
   */
  public abstract void setSummary(@Nullable IncomeSummaryActivity.InputHandler summary);

  public abstract void setDetail(@Nullable IncomeSummaryViewModel detail);
}
