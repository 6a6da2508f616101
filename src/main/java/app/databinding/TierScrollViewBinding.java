/*
 * View binding for a layout whose ConstraintLayout root holds one MedalCarouselView. inflate
 * creates the tree and passes it to bind, which looks up the carousel by id and throws, naming
 * that id, if it is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.MedalCarouselView;

public final class TierScrollViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MedalCarouselView tierScrollView;

  public TierScrollViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull MedalCarouselView tierScrollView) {
    this.rootView = rootView;
    this.tierScrollView = tierScrollView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TierScrollViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is neither attached nor given layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TierScrollViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching happens through addView rather than the inflater, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_test_tier_scroll, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TierScrollViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before the lookup so the exception below can name it.
      id = R.id.tier_scroll_view;
      MedalCarouselView tierScrollView = ViewBindings.findChildViewById(rootView, R.id.tier_scroll_view);
      if (tierScrollView == null) {
        break missingId;
      }

      // The cast succeeds only when the root is a ConstraintLayout.
      return new TierScrollViewBinding((ConstraintLayout) rootView, tierScrollView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
