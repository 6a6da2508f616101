/*
 * Declares the typed view holder for the dialog_taxpayer_consent layout. The constructor receives
 * every view already located in the inflated tree, and inflate builds both the tree and its
 * concrete binding in one call. It also carries one bindable value, a TaxpayerConsentsViewModel
 * held in mConsentState and returned by getConsentState. How a new value reaches the views is left
 * to the subclass's setConsentState.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pellavio.android.image.service.AsyncImageView;
import com.google.android.material.imageview.ShapeableImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

import app.consent2.TaxpayerConsentsViewModel;

public abstract class DialogTaxpayerConsentBinding extends ViewDataBinding {

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final CheckBox agreeCheckBox;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final FrameLayout bannerFrame;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final RobotoTextView descriptionText;

  @NonNull
  public final RobotoTextView linkText;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final RobotoTextView noteText;

  @NonNull
  public final ShapeableImageView avatarImage;

  @NonNull
  public final RobotoTextView nameText;

  @NonNull
  public final RobotoTextView dateText;

  @NonNull
  public final ShapeableImageView thumbnailImage;

  @NonNull
  public final RobotoTextView amountText;

  @NonNull
  public final RobotoTextView statusText;

  @NonNull
  public final AppCompatImageView iconImage;

  @NonNull
  public final FrameLayout leftFrame;

  @NonNull
  public final FrameLayout rightFrame;

  @NonNull
  public final AsyncImageView photoView;

  @NonNull
  public final RobotoTextView detailTitle;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final RobotoTextView detailOne;

  @NonNull
  public final RobotoTextView detailTwo;

  @NonNull
  public final RobotoTextView detailThree;

  @NonNull
  public final RobotoTextView detailFour;

  @NonNull
  public final RobotoTextView detailFive;

  @NonNull
  public final View divider;

  @NonNull
  public final RobotoTextView labelOne;

  @NonNull
  public final RobotoTextView labelTwo;

  @NonNull
  public final RobotoTextView labelThree;

  @NonNull
  public final RobotoTextView labelFour;

  @NonNull
  public final ConstraintLayout actionLayout;

  /**
   * Read back by getConsentState; it stays null until a value is assigned.
   */
  @Bindable
  public TaxpayerConsentsViewModel mConsentState;

  /**
   * Each view argument is stored in the field of the same name. _localFieldCount tells
   * ViewDataBinding how many observable fields the subclass tracks.
   */
  public DialogTaxpayerConsentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoTextView titleText, CheckBox agreeCheckBox, LinearLayout contentLayout,
      ConstraintLayout footerLayout, FrameLayout bannerFrame, View dividerTop,
      RobotoTextView descriptionText, RobotoTextView linkText, View dividerBottom,
      ConstraintLayout headerLayout, RobotoTextView subtitleText, View dividerMiddle,
      RobotoTextView noteText, ShapeableImageView avatarImage, RobotoTextView nameText,
      RobotoTextView dateText, ShapeableImageView thumbnailImage, RobotoTextView amountText,
      RobotoTextView statusText, AppCompatImageView iconImage, FrameLayout leftFrame,
      FrameLayout rightFrame, AsyncImageView photoView, RobotoTextView detailTitle,
      ConstraintLayout bottomLayout, RobotoTextView detailOne, RobotoTextView detailTwo,
      RobotoTextView detailThree, RobotoTextView detailFour, RobotoTextView detailFive, View divider,
      RobotoTextView labelOne, RobotoTextView labelTwo, RobotoTextView labelThree,
      RobotoTextView labelFour, ConstraintLayout actionLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.titleText = titleText;
    this.agreeCheckBox = agreeCheckBox;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.bannerFrame = bannerFrame;
    this.dividerTop = dividerTop;
    this.descriptionText = descriptionText;
    this.linkText = linkText;
    this.dividerBottom = dividerBottom;
    this.headerLayout = headerLayout;
    this.subtitleText = subtitleText;
    this.dividerMiddle = dividerMiddle;
    this.noteText = noteText;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
    this.dateText = dateText;
    this.thumbnailImage = thumbnailImage;
    this.amountText = amountText;
    this.statusText = statusText;
    this.iconImage = iconImage;
    this.leftFrame = leftFrame;
    this.rightFrame = rightFrame;
    this.photoView = photoView;
    this.detailTitle = detailTitle;
    this.bottomLayout = bottomLayout;
    this.detailOne = detailOne;
    this.detailTwo = detailTwo;
    this.detailThree = detailThree;
    this.detailFour = detailFour;
    this.detailFive = detailFive;
    this.divider = divider;
    this.labelOne = labelOne;
    this.labelTwo = labelTwo;
    this.labelThree = labelThree;
    this.labelFour = labelFour;
    this.actionLayout = actionLayout;
  }

  /**
   * The subclass decides how a new view model is stored and reflected in the views; null is
   * allowed by the annotation.
   */
  public abstract void setConsentState(@Nullable TaxpayerConsentsViewModel consentState);

  @Nullable
  public TaxpayerConsentsViewModel getConsentState() {
    // Returns the last stored view model, or null before one is stored.
    return mConsentState;
  }

  @NonNull
  public static DialogTaxpayerConsentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses DataBindingUtil's default component, which is null unless one has been set app-wide.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogTaxpayerConsentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the root gets no container layout params.
    // inflateInternal goes through DataBindingUtil, which builds the binding class registered for
    // this layout, and the result is cast to this type.
    return ViewDataBinding.<DialogTaxpayerConsentBinding>inflateInternal(inflater, R.layout.dialog_taxpayer_consent, null, false, component);
  }
}
