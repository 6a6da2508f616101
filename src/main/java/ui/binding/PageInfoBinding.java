package ui.binding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.R;
import com.dalveren.sz.szwidget.roboto.RobotoTextView;

/**
 * Binds the loading page's included "page info" panel (the unavailable state): a placeholder image,
 * a title and a hint.
 */
public final class PageInfoBinding implements ViewBinding {
  @NonNull
  public final View container;

  @NonNull
  public final ImageView placeholderImage;

  @NonNull
  public final RobotoTextView titleLabel;

  @NonNull
  public final RobotoTextView hintLabel;

  private PageInfoBinding(@NonNull View container, @NonNull ImageView placeholderImage,
      @NonNull RobotoTextView titleLabel, @NonNull RobotoTextView hintLabel) {
    this.container = container;
    this.placeholderImage = placeholderImage;
    this.titleLabel = titleLabel;
    this.hintLabel = hintLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return container;
  }

  @NonNull
  public static PageInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.info_placeholder_image;
      ImageView placeholderImage = ViewBindings.findChildViewById(rootView, id);
      if (placeholderImage == null) {
        break missingId;
      }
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
      return new PageInfoBinding(rootView, placeholderImage, titleLabel, hintLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
