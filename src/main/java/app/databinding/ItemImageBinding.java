/*
 * Wraps an already inflated image item view. bind finds the AsyncImageView with id iv_image under
 * the given root and returns a binding whose root is that view cast to ConstraintLayout. If the
 * image view is absent it throws a NullPointerException naming iv_image. The class offers only
 * bind, so the view must already exist.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.foody.driver.my.R;

public final class ItemImageBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AsyncImageView imageView;

  public ItemImageBinding(@NonNull ConstraintLayout rootView, @NonNull AsyncImageView imageView) {
    this.rootView = rootView;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemImageBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, the labelled block only serves to reach the throw with id set.
    missingId: {
      id = R.id.iv_image;
      AsyncImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      return new ItemImageBinding((ConstraintLayout) rootView, imageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
