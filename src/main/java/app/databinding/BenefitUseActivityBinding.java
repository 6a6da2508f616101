package app.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.benefit.home.BenefitDetailViewModel2;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.benefit.ui.BenefitUseActivity;

/**
 * Abstract holder for the benefit-use layout. Its views are fixed at construction, and its two
 * bindable variables are set through the abstract setters.
 */
public abstract class BenefitUseActivityBinding extends ViewDataBinding {

  @NonNull
  public final ConstraintLayout actionLayout;

  @NonNull
  public final ConstraintLayout benefitLayout;

  @NonNull
  public final RobotoTextView codeText;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout couponLayout;

  @NonNull
  public final RobotoTextView dateText;

  /**
   * Nullable. It is changed through setDataModel.
   */
  @Bindable
  public BenefitDetailViewModel2 mDataModel;

  /**
   * Nullable. It is changed through setHandler.
   */
  @Bindable
  public BenefitUseActivity.BackHandler mHandler;

  @NonNull
  public final ConstraintLayout detailLayout;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final RobotoTextView expiryText;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final AppCompatImageView iconOne;

  @NonNull
  public final AppCompatImageView iconThree;

  @NonNull
  public final AppCompatImageView iconTwo;

  @NonNull
  public final LinearLayout infoContainer;

  @NonNull
  public final RobotoTextView labelEight;

  @NonNull
  public final RobotoTextView labelFive;

  @NonNull
  public final RobotoTextView labelFour;

  @NonNull
  public final RobotoTextView labelNine;

  @NonNull
  public final RobotoTextView labelOne;

  @NonNull
  public final RobotoTextView labelSeven;

  @NonNull
  public final RobotoTextView labelSix;

  @NonNull
  public final RobotoTextView labelTen;

  @NonNull
  public final RobotoTextView labelThree;

  @NonNull
  public final RobotoTextView labelTwo;

  @NonNull
  public final ConstraintLayout priceLayout;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final RobotoTextView statusText;

  @NonNull
  public final RobotoTextView subtitleText;

  @NonNull
  public final ConstraintLayout termsLayout;

  @NonNull
  public final Space topSpace;

  @NonNull
  public final RobotoToolBar toolbar;

  @NonNull
  public final View topDivider;

  @NonNull
  public final Space bottomSpace;

  @NonNull
  public final View bottomDivider;

  @NonNull
  public final RobotoTextView usageText;

  @NonNull
  public final RobotoTextView amountText;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final RobotoTextView noteText;

  @NonNull
  public final RobotoTextView valueText;

  /**
   * The argument order differs from the field order. Many arguments share a type, so a subclass
   * that swaps two views still compiles but binds the wrong view.
   */
  public BenefitUseActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout actionLayout, ConstraintLayout benefitLayout, ConstraintLayout contentLayout,
      ConstraintLayout couponLayout, ConstraintLayout detailLayout, ConstraintLayout emptyLayout,
      ConstraintLayout footerLayout, ConstraintLayout headerLayout, ConstraintLayout priceLayout,
      ConstraintLayout termsLayout, AppCompatImageView iconOne, AppCompatImageView iconThree,
      AppCompatImageView iconTwo, LinearLayout infoContainer, ConstraintLayout rootLayout,
      RobotoToolBar toolbar, RobotoTextView codeText, RobotoTextView dateText,
      RobotoTextView expiryText, RobotoTextView labelEight, RobotoTextView labelFive,
      RobotoTextView labelFour, RobotoTextView labelNine, RobotoTextView labelOne,
      RobotoTextView labelSeven, RobotoTextView labelSix, RobotoTextView labelTen,
      RobotoTextView labelThree, RobotoTextView labelTwo, RobotoTextView statusText,
      RobotoTextView subtitleText, RobotoTextView usageText, RobotoTextView amountText,
      RobotoTextView titleText, RobotoTextView noteText, RobotoTextView valueText,
      NestedScrollView scrollView, Space topSpace, Space bottomSpace, View topDivider,
      View bottomDivider) {
    // _localFieldCount is the number of observable fields the subclass tracks.
    super(_bindingComponent, _root, _localFieldCount);
    // Each view is stored once here and never reassigned.
    this.actionLayout = actionLayout;
    this.benefitLayout = benefitLayout;
    this.contentLayout = contentLayout;
    this.couponLayout = couponLayout;
    this.detailLayout = detailLayout;
    this.emptyLayout = emptyLayout;
    this.footerLayout = footerLayout;
    this.headerLayout = headerLayout;
    this.priceLayout = priceLayout;
    this.termsLayout = termsLayout;
    this.iconOne = iconOne;
    this.iconThree = iconThree;
    this.iconTwo = iconTwo;
    this.infoContainer = infoContainer;
    this.rootLayout = rootLayout;
    this.toolbar = toolbar;
    this.codeText = codeText;
    this.dateText = dateText;
    this.expiryText = expiryText;
    this.labelEight = labelEight;
    this.labelFive = labelFive;
    this.labelFour = labelFour;
    this.labelNine = labelNine;
    this.labelOne = labelOne;
    this.labelSeven = labelSeven;
    this.labelSix = labelSix;
    this.labelTen = labelTen;
    this.labelThree = labelThree;
    this.labelTwo = labelTwo;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.usageText = usageText;
    this.amountText = amountText;
    this.titleText = titleText;
    this.noteText = noteText;
    this.valueText = valueText;
    this.scrollView = scrollView;
    this.topSpace = topSpace;
    this.bottomSpace = bottomSpace;
    this.topDivider = topDivider;
    this.bottomDivider = bottomDivider;
  }

  /**
   * Both setters accept null.
   */
  public abstract void setDataModel(@Nullable BenefitDetailViewModel2 dataModel);

  public abstract void setHandler(@Nullable BenefitUseActivity.BackHandler handler);
}
