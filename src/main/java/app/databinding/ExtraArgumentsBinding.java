package app.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the navigate debug page's extra-arguments block (the intent flags spinner, looked up by id by the page).
 */
public final class ExtraArgumentsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ExtraArgumentsBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ExtraArgumentsBinding bind(@NonNull View rootView) {
    return new ExtraArgumentsBinding((FrameLayout) rootView);
  }
}
