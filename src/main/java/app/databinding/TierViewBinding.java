package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.tieringview.TierScrollView;

/**
 * Holds the views of R.layout.tier_view (TierView and its TierLevelBinder): the level scroll view,
 * its pager and the texts of the selected level.
 */
public final class TierViewBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TierScrollView tierScrollView;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView levelTitle;

  @NonNull
  public final TextView tvLevelTip;

  public TierViewBinding(@NonNull ConstraintLayout root, @NonNull TierScrollView tierScrollView,
      @NonNull ViewPager viewPager, @NonNull TextView title, @NonNull TextView levelTitle,
      @NonNull TextView tvLevelTip) {
    this.root = root;
    this.tierScrollView = tierScrollView;
    this.viewPager = viewPager;
    this.title = title;
    this.levelTitle = levelTitle;
    this.tvLevelTip = tvLevelTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static TierViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TierViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tier_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TierViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tier_scroll_view;
      TierScrollView tierScrollView = ViewBindings.findChildViewById(rootView, id);
      if (tierScrollView == null) {
        break missingId;
      }

      // The binder reads the selected level from the level scroll view's own pager.
      ViewPager viewPager = tierScrollView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.level_title;
      TextView levelTitle = ViewBindings.findChildViewById(rootView, id);
      if (levelTitle == null) {
        break missingId;
      }

      id = R.id.tv_level_tip;
      TextView tvLevelTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLevelTip == null) {
        break missingId;
      }

      return new TierViewBinding((ConstraintLayout) rootView, tierScrollView, viewPager, title,
          levelTitle, tvLevelTip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
