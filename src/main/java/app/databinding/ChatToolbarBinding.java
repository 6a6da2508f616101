/*
 * Finds the chat toolbar's seven child views by id under a LinearLayout root and holds them as
 * fields, with no data binding or rebinds. inflate builds the layout and passes it to bind. bind
 * looks up each child in turn and either returns a binding or throws, naming the first id it could
 * not find.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.im.view.ChatOrderInfoView;
import com.dalveren.foody.driver.my.R;

public final class ChatToolbarBinding implements ViewBinding {

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ChatOrderInfoView chatOrderInfo;

  @NonNull
  public final View dividerView;

  @NonNull
  public final RobotoTextView orderTagText;

  @NonNull
  public final ImageView phoneIcon;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @NonNull
  public final RobotoTextView titleText;

  @NonNull
  public final LinearLayout rootLayout;

  /**
   * Fields are assigned from positional arguments, and backIcon and phoneIcon share a type, so
   * swapping them at the call site would compile.
   */
  public ChatToolbarBinding(@NonNull LinearLayout rootLayout, @NonNull View dividerView,
      @NonNull ImageView backIcon, @NonNull ImageView phoneIcon,
      @NonNull ChatOrderInfoView chatOrderInfo, @NonNull RelativeLayout toolbarLayout,
      @NonNull RobotoTextView orderTagText, @NonNull RobotoTextView titleText) {
    this.rootLayout = rootLayout;
    this.dividerView = dividerView;
    this.backIcon = backIcon;
    this.phoneIcon = phoneIcon;
    this.chatOrderInfo = chatOrderInfo;
    this.toolbarLayout = toolbarLayout;
    this.orderTagText = orderTagText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootLayout;
  }

  @NonNull
  public static ChatToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, not the parent, which is
    // what bind needs. The root is added to the parent afterwards, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.chat_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatToolbarBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found
    int id;
    // Each step sets id before searching, so a break leaves id naming the missing view. Lookups
    // run in this order, so when several views are missing only the first is reported.
    missingId: {
      id = R.id.divide_line;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.iv_phone;
      ImageView phoneIcon = ViewBindings.findChildViewById(rootView, id);
      if (phoneIcon == null) {
        break missingId;
      }

      id = R.id.ly_chat_order;
      ChatOrderInfoView chatOrderInfo = ViewBindings.findChildViewById(rootView, id);
      if (chatOrderInfo == null) {
        break missingId;
      }

      id = R.id.rl_toolbar;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      id = R.id.tv_order_tag;
      RobotoTextView orderTagText = ViewBindings.findChildViewById(rootView, id);
      if (orderTagText == null) {
        break missingId;
      }

      id = R.id.tv_title;
      RobotoTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException here.
      return new ChatToolbarBinding((LinearLayout) rootView, dividerView, backIcon, phoneIcon,
          chatOrderInfo, toolbarLayout, orderTagText, titleText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
