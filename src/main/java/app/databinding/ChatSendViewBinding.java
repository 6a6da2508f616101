package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

/**
 * The view binding of chat_send_view.xml (the chat's send box, ChatSendView), as the view-binding compiler makes it:
 * the text field, the send button, and the photo, camera and quick-reply buttons.
 */
public final class ChatSendViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etText;

  @NonNull
  public final ImageButton ibSend;

  @NonNull
  public final ImageView ivCamera;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView ivQuickReply;

  private ChatSendViewBinding(@NonNull LinearLayout rootView, @NonNull EditText etText, @NonNull ImageButton ibSend, @NonNull ImageView ivCamera, @NonNull ImageView ivPhoto, @NonNull ImageView ivQuickReply) {
    this.rootView = rootView;
    this.etText = etText;
    this.ibSend = ibSend;
    this.ivCamera = ivCamera;
    this.ivPhoto = ivPhoto;
    this.ivQuickReply = ivQuickReply;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatSendViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatSendViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_send_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatSendViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_text;
      EditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }
      id = R.id.ib_send;
      ImageButton ibSend = ViewBindings.findChildViewById(rootView, id);
      if (ibSend == null) {
        break missingId;
      }
      id = R.id.iv_camera;
      ImageView ivCamera = ViewBindings.findChildViewById(rootView, id);
      if (ivCamera == null) {
        break missingId;
      }
      id = R.id.iv_photo;
      ImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }
      id = R.id.iv_quick_reply;
      ImageView ivQuickReply = ViewBindings.findChildViewById(rootView, id);
      if (ivQuickReply == null) {
        break missingId;
      }
      return new ChatSendViewBinding((LinearLayout) rootView, etText, ibSend, ivCamera, ivPhoto, ivQuickReply);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
