/*
 * Holds the test page's root, a button and a URL text field. inflate builds the view tree and
 * hands it to bind, which finds both children by id and throws with the missing id's name if
 * either is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

public final class TestPageH5Binding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button btnGotoH5Page;

  @NonNull
  public final EditText textUrl;

  public TestPageH5Binding(@NonNull ConstraintLayout root, @NonNull Button btnGotoH5Page,
      @NonNull EditText textUrl) {
    this.root = root;
    this.btnGotoH5Page = btnGotoH5Page;
    this.textUrl = textUrl;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TestPageH5Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the view is inflated detached and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestPageH5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding afterwards means parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_test_page_h5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestPageH5Binding bind(@NonNull View rootView) {
    int id;
    // The button is looked up first, so if both views are missing only its id is reported.
    missingId: {
      id = R.id.btn_goto_h5_page;
      Button btnGotoH5Page = ViewBindings.findChildViewById(rootView, id);
      if (btnGotoH5Page == null) {
        break missingId;
      }

      id = R.id.text_url;
      EditText textUrl = ViewBindings.findChildViewById(rootView, id);
      if (textUrl == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root view is not a ConstraintLayout.
      return new TestPageH5Binding((ConstraintLayout) rootView, btnGotoH5Page, textUrl);
    }
    // id holds the failed lookup's id, whose resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
