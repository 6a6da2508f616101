package ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.R;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

/**
 * Binds the loading page's included "progress info" panel (the empty state): a title, a hint and a
 * load (retry) button.
 */
public final class ProgressInfoBinding implements ViewBinding {
  @NonNull
  public final View container;

  @NonNull
  public final RobotoTextView titleLabel;

  @NonNull
  public final RobotoTextView hintLabel;

  @NonNull
  public final RobotoTextView loadButton;

  private ProgressInfoBinding(@NonNull View container, @NonNull RobotoTextView titleLabel,
      @NonNull RobotoTextView hintLabel, @NonNull RobotoTextView loadButton) {
    this.container = container;
    this.titleLabel = titleLabel;
    this.hintLabel = hintLabel;
    this.loadButton = loadButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return container;
  }

  @NonNull
  public static ProgressInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.info_title_label;
      RobotoTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }
      id = R.id.info_hint_label;
      RobotoTextView hintLabel = ViewBindings.findChildViewById(rootView, id);
      if (hintLabel == null) {
        break missingId;
      }
      id = R.id.info_load_button;
      RobotoTextView loadButton = ViewBindings.findChildViewById(rootView, id);
      if (loadButton == null) {
        break missingId;
      }
      return new ProgressInfoBinding(rootView, titleLabel, hintLabel, loadButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
