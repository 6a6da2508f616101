/*
 * Abstract data binding that holds nine views of a fragment layout plus two bindable variables, a
 * ConsentViewModel and a click handler. The static inflate methods inflate
 * R.layout.fragment_data_sharing through ViewDataBinding, which returns the concrete subclass that
 * implements the abstract setters. The getters here just return the stored variables.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.my.R;
import app.consent.ConsentViewModel;
import consent2.DataSharingFragment;

public abstract class DataSharingFragmentBinding extends ViewDataBinding {
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final RobotoToolBar toolbar;

  @NonNull
  public final RobotoTextView contentText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final RobotoTextView footerText;

  @NonNull
  public final RobotoTextView actionText;

  @NonNull
  public final View dividerView;

  /**
   * Both variables are null until their setters run; getUserInfo and getSharingInfo return them
   * unchanged, so callers must handle null.
   */
  @Bindable
  public ConsentViewModel mUserInfo;

  @Bindable
  public DataSharingFragment.ConsentClickHandler mSharingInfo;

  /**
   * ViewDataBinding gets the component, root and observed-field count; the nine views are then
   * stored unchecked, in the parameter order the subclass must match.
   */
  public DataSharingFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Guideline guideline, ScrollView scrollView, RobotoTextView titleText, RobotoToolBar toolbar,
      RobotoTextView contentText, RobotoTextView subtitleText, RobotoTextView footerText,
      RobotoTextView actionText, View dividerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.guideline = guideline;
    this.scrollView = scrollView;
    this.titleText = titleText;
    this.toolbar = toolbar;
    this.contentText = contentText;
    this.subtitleText = subtitleText;
    this.footerText = footerText;
    this.actionText = actionText;
    this.dividerView = dividerView;
  }

  public abstract void setUserInfo(@Nullable ConsentViewModel userInfo);

  @Nullable
  public ConsentViewModel getUserInfo() {
    return mUserInfo;
  }

  @Nullable
  public DataSharingFragment.ConsentClickHandler getSharingInfo() {
    return mSharingInfo;
  }

  public abstract void setSharingInfo(
      @Nullable DataSharingFragment.ConsentClickHandler sharingInfo);

  @NonNull
  public static DataSharingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, which is null unless one was set for the
    // whole app.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DataSharingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go to the inflater as given; the untyped component becomes the new
    // binding's binding component.
    return ViewDataBinding.<DataSharingFragmentBinding>inflateInternal(inflater, R.layout.fragment_data_sharing, root, attachToRoot, component);
  }
}
