/*
 * Holds typed references to the views of the amount input layout. inflate creates the layout and
 * hands its root to bind, which looks up the edit field and the prefix text by id and throws as
 * soon as either is absent. The root RelativeLayout is exposed twice, as root and as
 * contentLayout, and both fields point at the same view.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.AmountEditText;

public final class AmountEditTextBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout root;

  @NonNull
  public final AmountEditText amountEditText;

  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final RobotoTextView prefixText;

  public AmountEditTextBinding(@NonNull RelativeLayout root, @NonNull AmountEditText amountEditText,
      @NonNull RelativeLayout contentLayout, @NonNull RobotoTextView prefixText) {
    this.root = root;
    this.amountEditText = amountEditText;
    this.contentLayout = contentLayout;
    this.prefixText = prefixText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }

  @NonNull
  public static AmountEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the parent supply the root's layout
    // parameters. Attaching is done separately below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.amount_edit_text_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AmountEditTextBinding bind(@NonNull View rootView) {
    // id always holds the id looked up last, so after a break it names the view that was not
    // found, and the exception reports that resource name.
    int id;
    missingId: {
      id = R.id.et_amount;
      AmountEditText amountEditText = ViewBindings.findChildViewById(rootView, id);
      if (amountEditText == null) {
        break missingId;
      }

      // There is no lookup here because the root itself is the content layout. A root that is not
      // a RelativeLayout fails with a ClassCastException rather than the missing-view error.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.tv_edit_prefix;
      RobotoTextView prefixText = ViewBindings.findChildViewById(rootView, id);
      if (prefixText == null) {
        break missingId;
      }

      return new AmountEditTextBinding((RelativeLayout) rootView, amountEditText, contentLayout,
          prefixText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
