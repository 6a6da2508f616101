/*
 * Declares the nine views and the one bindable view-model variable of a data-binding layout whose
 * root is a ConstraintLayout. The class is abstract, so how the view model reaches the views is
 * defined by the concrete binding that implements setAutoAssign. All view fields are final and are
 * set once in the constructor.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.order.assiged.auto.AutoAcceptOrderViewModel;
import com.dalveren.foody.driver.widgets.CommonButton;

public abstract class AutoAssignBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final RobotoTextView tvTitle;

  @NonNull
  public final RobotoTextView tvSubtitle;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final FlexboxLayout flexTags;

  @NonNull
  public final RobotoTextView tvAction;

  @NonNull
  public final CardView cardInfo;

  @NonNull
  public final FlexboxLayout flexActions;

  @NonNull
  public final CommonButton btnConfirm;

  @Bindable
  public AutoAcceptOrderViewModel mAutoAssign;

  public AutoAssignBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout root, RobotoTextView tvTitle, RobotoTextView tvSubtitle, ImageView ivIcon,
      FlexboxLayout flexTags, RobotoTextView tvAction, CardView cardInfo, FlexboxLayout flexActions,
      CommonButton btnConfirm) {
    // The binding component, root view and local field count go straight to ViewDataBinding; each
    // view is then stored as passed.
    super(_bindingComponent, _root, _localFieldCount);
    this.root = root;
    this.tvTitle = tvTitle;
    this.tvSubtitle = tvSubtitle;
    this.ivIcon = ivIcon;
    this.flexTags = flexTags;
    this.tvAction = tvAction;
    this.cardInfo = cardInfo;
    this.flexActions = flexActions;
    this.btnConfirm = btnConfirm;
  }

  public abstract void setAutoAssign(@Nullable AutoAcceptOrderViewModel autoAssign);
}
