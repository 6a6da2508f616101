package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalveren.foody.driver.my.R;

/**
 * The view binding of chat_order_info.xml (the order strip above the chat), as the view-binding
 * compiler makes it: the clickable order row with the merchant name, order id and address.
 */
public final class ChatOrderInfoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout orderLayout;

  @NonNull
  public final TextView tvAddress;

  @NonNull
  public final TextView tvMerchantName;

  @NonNull
  public final TextView tvOrderId;

  private ChatOrderInfoBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout orderLayout,
      @NonNull TextView tvAddress, @NonNull TextView tvMerchantName, @NonNull TextView tvOrderId) {
    this.rootView = rootView;
    this.orderLayout = orderLayout;
    this.tvAddress = tvAddress;
    this.tvMerchantName = tvMerchantName;
    this.tvOrderId = tvOrderId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.chat_order_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatOrderInfoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.order_layout;
      LinearLayout orderLayout = ViewBindings.findChildViewById(rootView, id);
      if (orderLayout == null) {
        break missingId;
      }
      id = R.id.tv_address;
      TextView tvAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvAddress == null) {
        break missingId;
      }
      id = R.id.tv_merchant_name;
      TextView tvMerchantName = ViewBindings.findChildViewById(rootView, id);
      if (tvMerchantName == null) {
        break missingId;
      }
      id = R.id.tv_order_id;
      TextView tvOrderId = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderId == null) {
        break missingId;
      }
      return new ChatOrderInfoBinding((LinearLayout) rootView, orderLayout, tvAddress, tvMerchantName, tvOrderId);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
