/*
 * Binds the chat-ended item layout. inflate builds the view tree from
 * R.layout.chat_ended_item_view and passes it to bind, which looks up the single notification text
 * child and wraps it together with the root. If the layout lacks that child, bind throws instead
 * of returning a partial binding.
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

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class ChatEndedItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RobotoTextView chatNotificationText;

  public ChatEndedItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull RobotoTextView chatNotificationText) {
    this.rootView = rootView;
    this.chatNotificationText = chatNotificationText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatEndedItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params for it. Attaching is done by hand
    // afterwards, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.chat_ended_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatEndedItemBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets a failed lookup jump straight to the throw. id still holds the id
    // that was not found, so the message names it.
    missingId: {
      id = R.id.tv_chat_notification_text;
      RobotoTextView chatNotificationText = ViewBindings.findChildViewById(rootView, id);
      if (chatNotificationText == null) {
        break missingId;
      }

      // The cast is unchecked, so a root that is not a ConstraintLayout fails here with a
      // ClassCastException.
      return new ChatEndedItemBinding((ConstraintLayout) rootView, chatNotificationText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
