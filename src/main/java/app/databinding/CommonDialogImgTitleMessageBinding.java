/*
 * Binds an image, title and message layout to typed view references. inflate adds the layout's
 * views into the given parent and passes that parent to bind. bind looks up three required
 * children by id and either builds the binding or throws, naming the first id it could not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

import java.util.Objects;

public final class CommonDialogImgTitleMessageBinding implements ViewBinding {
  @NonNull
  public final View rootView;

  @NonNull
  public final AsyncImageView imgTitleMsgImg;

  @NonNull
  public final RobotoTextView imgTitleMsgMsg;

  @NonNull
  public final RobotoTextView imgTitleMsgTitle;

  public CommonDialogImgTitleMessageBinding(@NonNull View rootView,
      @NonNull AsyncImageView imgTitleMsgImg, @NonNull RobotoTextView imgTitleMsgMsg,
      @NonNull RobotoTextView imgTitleMsgTitle) {
    this.rootView = rootView;
    this.imgTitleMsgImg = imgTitleMsgImg;
    this.imgTitleMsgMsg = imgTitleMsgMsg;
    this.imgTitleMsgTitle = imgTitleMsgTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CommonDialogImgTitleMessageBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Both the inflate call and bind use parent as the root, so a null parent fails here with the
    // message "parent".
    Objects.requireNonNull(parent, "parent");
    // The two-argument inflate attaches the new views to parent, so bind searches parent's subtree
    // and getRoot returns parent itself.
    inflater.inflate(R.layout.common_dialog_img_title_message_layout, parent);
    return bind(parent);
  }

  @NonNull
  public static CommonDialogImgTitleMessageBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its id before searching, so after a break, id still names the missing
    // view. The return inside is reached only when all three views were found.
    missingId: {
      id = R.id.img_title_msg_img;
      AsyncImageView imgTitleMsgImg = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleMsgImg == null) {
        break missingId;
      }

      id = R.id.img_title_msg_msg;
      RobotoTextView imgTitleMsgMsg = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleMsgMsg == null) {
        break missingId;
      }

      id = R.id.img_title_msg_title;
      RobotoTextView imgTitleMsgTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgTitleMsgTitle == null) {
        break missingId;
      }

      return new CommonDialogImgTitleMessageBinding(rootView, imgTitleMsgImg, imgTitleMsgMsg,
          imgTitleMsgTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
