/*
 * Binds the layout chat_msg_unsupported_layout, exposing its FrameLayout root and a single
 * RobotoTextView. inflate creates the view detached, optionally attaches it, and then calls bind.
 * bind throws a NullPointerException naming the ID if the text view is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class UnsupportedMsgBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final RobotoTextView contentText;

  public UnsupportedMsgBinding(@NonNull FrameLayout rootLayout,
      @NonNull RobotoTextView contentText) {
    this.rootLayout = rootLayout;
    this.contentText = contentText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static UnsupportedMsgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root rather than the parent. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_msg_unsupported_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UnsupportedMsgBinding bind(@NonNull View rootView) {
    int id;
    // A break skips the return and lands on the error code below, with id still holding the ID
    // that failed.
    missingId: {
      id = R.id.unsupported_content;
      RobotoTextView contentText = ViewBindings.findChildViewById(rootView, id);
      if (contentText == null) {
        break missingId;
      }

      return new UnsupportedMsgBinding((FrameLayout) rootView, contentText);
    }
    // getResourceName converts the numeric ID into a readable name ending in
    // "id/unsupported_content" for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
