/*
 * Binds a button layout whose root LinearLayout is also the button container. It looks up the text
 * view and the loading image by id and fails fast, naming the missing id, if either is absent.
 * inflate creates the view and passes it to bind, which builds the holder.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class CommonButtonBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout btnLayout;

  @NonNull
  public final RobotoTextView btnText;

  @NonNull
  public final ImageView loadingView;

  public CommonButtonBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout btnLayout,
      @NonNull RobotoTextView btnText, @NonNull ImageView loadingView) {
    this.rootView = rootView;
    this.btnLayout = btnLayout;
    this.btnText = btnText;
    this.loadingView = loadingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with attachToParent false so the parent only supplies layout parameters, then adds
   * the view itself when asked. Passing true with a null parent fails at addView.
   */
  @NonNull
  public static CommonButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.common_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing child throws while the view is already in the
    // parent.
    return bind(root);
  }

  @NonNull
  public static CommonButtonBinding bind(@NonNull View rootView) {
    // the root view is also the button container
    LinearLayout btnLayout = (LinearLayout) rootView;
    // Holds the id of the view being looked up, so after a break it names the first missing child
    // for the exception message.
    int id;
    missingId: {
      id = R.id.btn_text;
      RobotoTextView btnText = ViewBindings.findChildViewById(rootView, id);
      if (btnText == null) {
        break missingId;
      }

      id = R.id.loading_view;
      // Looked up only after the text view was found; if both are missing, the message names
      // btn_text.
      ImageView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      // rootView and btnLayout are the same LinearLayout object.
      return new CommonButtonBinding(btnLayout, btnLayout, btnText, loadingView);
    }
    // Reached only by a break out of the labeled block, that is, when a child lookup returned
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
