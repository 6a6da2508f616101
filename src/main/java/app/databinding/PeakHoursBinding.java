package app.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

/**
 * The views of the push debug page's non-peak settings block (ping failure count and interval).
 */
public final class PeakHoursBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final EditText maxFailure;

  @NonNull
  public final EditText interval;

  private PeakHoursBinding(@NonNull View rootView, @NonNull EditText maxFailure,
      @NonNull EditText interval) {
    this.rootView = rootView;
    this.maxFailure = maxFailure;
    this.interval = interval;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static PeakHoursBinding bind(@NonNull View rootView) {
    int id = R.id.maxFailure;
    EditText maxFailure = ViewBindings.findChildViewById(rootView, id);
    if (maxFailure != null) {
      id = R.id.interval;
      EditText interval = ViewBindings.findChildViewById(rootView, id);
      if (interval != null) {
        return new PeakHoursBinding(rootView, maxFailure, interval);
      }
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
