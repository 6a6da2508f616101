/*
 * Binds the views of the activity_file_cache_test layout to typed fields. inflate builds the view
 * tree and hands its root to bind, which looks up each required child by id and stops at the first
 * one not found. The result keeps the root ConstraintLayout, one preview text view and six
 * buttons, and getRoot gives the view to show.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

public final class ActivityFileCacheTestBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView fileTextPreview;

  @NonNull
  public final Button triggerA;

  @NonNull
  public final Button triggerB;

  @NonNull
  public final Button triggerC;

  @NonNull
  public final Button triggerD;

  @NonNull
  public final Button triggerE;

  @NonNull
  public final Button triggerFileTree;

  /**
   * bind calls this only after every lookup has returned a non-null view.
   */
  public ActivityFileCacheTestBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView fileTextPreview, @NonNull Button triggerA, @NonNull Button triggerB,
      @NonNull Button triggerC, @NonNull Button triggerD, @NonNull Button triggerE,
      @NonNull Button triggerFileTree) {
    this.rootView = rootView;
    this.fileTextPreview = fileTextPreview;
    this.triggerA = triggerA;
    this.triggerB = triggerB;
    this.triggerC = triggerC;
    this.triggerD = triggerD;
    this.triggerE = triggerE;
    this.triggerFileTree = triggerFileTree;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFileCacheTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFileCacheTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params. Attaching
    // happens separately with addView, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_file_cache_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFileCacheTestBinding bind(@NonNull View rootView) {
    // id is set before each lookup, so after a break out of the labeled block it still holds the
    // id of the view that was not found.
    int id;
    missingId: {
      id = R.id.file_text_preview;
      TextView fileTextPreview = ViewBindings.findChildViewById(rootView, id);
      if (fileTextPreview == null) {
        break missingId;
      }

      id = R.id.trigger_a;
      Button triggerA = ViewBindings.findChildViewById(rootView, id);
      if (triggerA == null) {
        break missingId;
      }

      id = R.id.trigger_b;
      Button triggerB = ViewBindings.findChildViewById(rootView, id);
      if (triggerB == null) {
        break missingId;
      }

      id = R.id.trigger_c;
      Button triggerC = ViewBindings.findChildViewById(rootView, id);
      if (triggerC == null) {
        break missingId;
      }

      id = R.id.trigger_d;
      Button triggerD = ViewBindings.findChildViewById(rootView, id);
      if (triggerD == null) {
        break missingId;
      }

      id = R.id.trigger_e;
      Button triggerE = ViewBindings.findChildViewById(rootView, id);
      if (triggerE == null) {
        break missingId;
      }

      id = R.id.trigger_file_tree;
      Button triggerFileTree = ViewBindings.findChildViewById(rootView, id);
      if (triggerFileTree == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ConstraintLayout; any other root throws
      // ClassCastException here.
      return new ActivityFileCacheTestBinding((ConstraintLayout) rootView, fileTextPreview,
          triggerA, triggerB, triggerC, triggerD, triggerE, triggerFileTree);
    }
    // Reached only through a break. For example, if trigger_c is absent, file_text_preview,
    // trigger_a and trigger_b are found, and the message names trigger_c's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
