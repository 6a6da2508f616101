/*
 * Binds the reminder message item layout, an icon and a time text under a ConstraintLayout root.
 * inflate creates the tree from R.layout.item_chat_reminder_msg and passes it to bind, which
 * requires both children to exist before it builds the binding.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

public final class ReminderMsgItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView reminderIcon;

  @NonNull
  public final RobotoTextView timeText;

  public ReminderMsgItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView reminderIcon, @NonNull RobotoTextView timeText) {
    this.rootView = rootView;
    this.reminderIcon = reminderIcon;
    this.timeText = timeText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReminderMsgItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params for it. Attaching happens by hand,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_chat_reminder_msg, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReminderMsgItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run icon first, then time text. The first one missing ends the block with id set to
    // it, so only that id is reported even when both are absent.
    missingId: {
      id = R.id.iv_remimder_icon;
      ImageView reminderIcon = ViewBindings.findChildViewById(rootView, id);
      if (reminderIcon == null) {
        break missingId;
      }

      id = R.id.tv_time;
      RobotoTextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      // The cast is unchecked, so a root of another type fails here with a ClassCastException.
      return new ReminderMsgItemBinding((ConstraintLayout) rootView, reminderIcon, timeText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
