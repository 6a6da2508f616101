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

import dialog.CommonDialog;

/**
 * Abstract base for a dialog layout with an icon, title, scrolling message, confirm button and
 * footer. The view fields are fixed at construction, and the item is supplied only through
 * setItem.
 */
public abstract class CommonDialogBinding extends ViewDataBinding {
  @NonNull
  public final ImageView icon;

  @NonNull
  public final RobotoTextView titleView;

  @NonNull
  public final CommonButton confirmButton;

  @NonNull
  public final RobotoTextView messageView;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final RobotoTextView footerView;

  @Bindable
  public CommonDialog.DialogContent mItem;

  public CommonDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView icon, RobotoTextView titleView, CommonButton confirmButton,
      RobotoTextView messageView, ScrollView scrollView, RobotoTextView footerView) {
    // _localFieldCount is passed through unchanged to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.icon = icon;
    this.titleView = titleView;
    this.confirmButton = confirmButton;
    this.messageView = messageView;
    this.scrollView = scrollView;
    this.footerView = footerView;
  }

  public abstract void setItem(@Nullable CommonDialog.DialogContent item);
}
