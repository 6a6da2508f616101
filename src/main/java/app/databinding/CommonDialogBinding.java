package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.widgets.CommonButton;

import dialog.PermissionDialog;

/**
 * Abstract base of PermissionDialogBinding (its field names): an icon, the action text, a
 * scrolling message, the action button and a footer. The view fields are fixed at construction, and the item is supplied only through
 * setItem.
 */
public abstract class CommonDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final RobotoTextView actionText;

  @NonNull
  public final CommonButton actionButton;

  @NonNull
  public final RobotoTextView messageView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RobotoTextView footerView;

  @Bindable
  public PermissionDialog.DialogContent item;

  public CommonDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, RobotoTextView actionText, CommonButton actionButton,
      RobotoTextView messageView, ScrollView scrollView, RobotoTextView footerView) {
    // _localFieldCount is passed through unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.actionText = actionText;
    this.actionButton = actionButton;
    this.messageView = messageView;
    this.scrollView = scrollView;
    this.footerView = footerView;
  }

  public abstract void setItem(@Nullable PermissionDialog.DialogContent item);
}
