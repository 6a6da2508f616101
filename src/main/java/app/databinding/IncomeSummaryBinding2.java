/*
 * Declares the views and bindable variables of the income summary screen's binding, leaving both
 * setters to a concrete subclass. The constructor receives every view already found in the layout
 * and keeps each in a final field. handler and summary are written by the setters and read back by
 * the getters, which return null until a value has been stored.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;
import androidx.recyclerview.widget.RecyclerView;

import app.income.data.IncomeSummaryViewModel;

import com.airbnb.lottie.LottieAnimationView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;

public abstract class IncomeSummaryBinding2 extends ViewDataBinding {
  /**
   * Both variables are public, so a subclass setter can store into them directly before the layout
   * reads them.
   */
  @Bindable
  public IncomeSummaryActivity.InputHandler mHandler;

  @Bindable
  public IncomeSummaryViewModel mSummary;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final RobotoTextView title;

  @NonNull
  public final ConstraintLayout header;

  /**
   * A ViewStubProxy wraps a stub that may not be inflated yet; its inflated view is absent until
   * the stub is inflated.
   */
  @NonNull
  public final ViewStubProxy emptyStub;

  @NonNull
  public final ViewStubProxy errorStub;

  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final LottieAnimationView lottieView;

  @NonNull
  public final LinearLayout listContainer;

  @NonNull
  public final RecyclerView selector;

  /**
   * titleBar is the binding of an included layout, not a view; its views are reached through its own
   * fields.
   */
  @NonNull
  public final BaseTitleBarBinding titleBar;

  /**
   * Parameter names differ from the fields: root is stored in rootLayout, recyclerView in selector
   * and footer in titleBar.
   */
  public IncomeSummaryBinding2(Object bindingComponent, View rootView, int localFieldCount,
      ConstraintLayout root, ImageView icon, RobotoTextView title, ConstraintLayout header,
      ViewStubProxy emptyStub, ViewStubProxy errorStub, ConstraintLayout container,
      LottieAnimationView lottieView, LinearLayout listContainer, RecyclerView recyclerView,
      BaseTitleBarBinding footer) {
    // localFieldCount tells the superclass how many observable fields the subclass watches.
    super(bindingComponent, rootView, localFieldCount);
    this.rootLayout = root;
    this.icon = icon;
    this.title = title;
    this.header = header;
    this.emptyStub = emptyStub;
    this.errorStub = errorStub;
    this.container = container;
    this.lottieView = lottieView;
    this.listContainer = listContainer;
    this.selector = recyclerView;
    this.titleBar = footer;
  }

  @Nullable
  public IncomeSummaryActivity.InputHandler getHandler() {
    return mHandler;
  }

  @Nullable
  public IncomeSummaryViewModel getSummary() {
    return mSummary;
  }

  public abstract void setHandler(@Nullable IncomeSummaryActivity.InputHandler handler);

  public abstract void setSummary(@Nullable IncomeSummaryViewModel summary);
}
