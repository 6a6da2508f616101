/*
 * Holds the typed views of the contract signature layout, including the signature pad and the
 * nested title bar binding. It also holds the bindable view model and click handler, whose setters
 * a subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import signature.SignatureViewModel;
import com.dalveren.android.base.roboto.widget.RobotoButton;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.contract.signature.ContractSignatureActivity;
import com.dalveren.foody.driver.ui.SignaturePadView;

public abstract class ContractSignatureBinding extends ViewDataBinding {
  @NonNull
  public final RobotoButton buttonSubmit;

  @NonNull
  public final AppCompatImageView imageClose;

  @NonNull
  public final SignaturePadView signaturePad;

  /**
   * This is a nested binding rather than a view, so the title bar's own views and variables are
   * reached through it.
   */
  @NonNull
  public final BaseTitleBarBinding includedTitleBar;

  @NonNull
  public final RobotoTextView textHint;

  @Bindable
  public SignatureViewModel viewModel;

  @Bindable
  public ContractSignatureActivity.ClickHandler handler;

  /**
   * Stores each view as given, while the superclass records the binding component, the root and
   * the observed field count.
   */
  public ContractSignatureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RobotoButton buttonSubmit, AppCompatImageView imageClose, SignaturePadView signaturePad,
      BaseTitleBarBinding includedTitleBar, RobotoTextView textHint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSubmit = buttonSubmit;
    this.imageClose = imageClose;
    this.signaturePad = signaturePad;
    this.includedTitleBar = includedTitleBar;
    this.textHint = textHint;
  }

  public abstract void setViewModel(@Nullable SignatureViewModel viewModel);

  public abstract void setHandler(@Nullable ContractSignatureActivity.ClickHandler handler);
}
