/*
 * Binds the minute, second and separator text views of a countdown layout whose views are inflated
 * straight into a supplied parent. Because the parent becomes the root, bind searches the parent
 * for the three ids.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

import java.util.Objects;

public final class ViewCountDownBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final RobotoTextView minuteText;

  @NonNull
  public final RobotoTextView secondText;

  @NonNull
  public final RobotoTextView splitText;

  public ViewCountDownBinding(@NonNull View rootView, @NonNull RobotoTextView minuteText,
      @NonNull RobotoTextView secondText, @NonNull RobotoTextView splitText) {
    this.rootView = rootView;
    this.minuteText = minuteText;
    this.secondText = secondText;
    this.splitText = splitText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewCountDownBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the inflated views to parent, and bind then treats parent
    // as the root.
    inflater.inflate(R.layout.view_count_down, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewCountDownBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run minute, then second, then separator. The first one missing ends the block with
    // id still set to it; for example, an absent split view makes the message name R.id.split.
    missingId: {
      id = R.id.count_down_min;
      RobotoTextView minuteText = ViewBindings.findChildViewById(rootView, id);
      if (minuteText == null) {
        break missingId;
      }

      id = R.id.count_down_sec;
      RobotoTextView secondText = ViewBindings.findChildViewById(rootView, id);
      if (secondText == null) {
        break missingId;
      }

      id = R.id.split;
      RobotoTextView splitText = ViewBindings.findChildViewById(rootView, id);
      if (splitText == null) {
        break missingId;
      }

      return new ViewCountDownBinding(rootView, minuteText, secondText, splitText);
    }
    // Turns the numeric id into its resource name so the thrown message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
