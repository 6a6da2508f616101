/*
 * Binds the activity_tiering_test layout, whose root is a LinearLayout containing a TierView, to
 * typed fields. inflate builds the view tree and hands it to bind, which finds the TierView by id
 * or throws, naming the missing id.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.tieringview.TierView;

public final class TieringTestBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TierView tierView;

  public TieringTestBinding(@NonNull LinearLayout rootView, @NonNull TierView tierView) {
    this.rootView = rootView;
    this.tierView = tierView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TieringTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TieringTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching; parent, if given, supplies layout params. It must be non-null
    // when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_tiering_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TieringTestBinding bind(@NonNull View rootView) {
    // Holds the id being looked up so a missing view can be named in the error.
    int id;
    missingId: {
      id = R.id.tier_view;
      TierView tierView = ViewBindings.findChildViewById(rootView, id);
      if (tierView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; otherwise it throws
      // ClassCastException.
      return new TieringTestBinding((LinearLayout) rootView, tierView);
    }
    // Reached only through the break, with id still holding the absent tier_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
