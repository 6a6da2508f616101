package app.databinding;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.test.SPXChatTestActivity;

/**
 * Base of ChatTestActivityBinding (activity_test_spx_chat): the five id fields and their labels,
 * in the order ChatTestActivityBinding hands them on (sorted by id), and the page's view model.
 */
public abstract class ChatTestActivityBindingBase extends ViewDataBinding {
    @NonNull
    public final EditText buyerId;
    @NonNull
    public final EditText foodBuyerId;
    @NonNull
    public final EditText foodOrderId;
    @NonNull
    public final EditText orderId;
    @NonNull
    public final EditText serviceType;
    @NonNull
    public final RobotoTextView textBuyerId;
    @NonNull
    public final RobotoTextView textFoodBuyerId;
    @NonNull
    public final RobotoTextView textFoodOrderId;
    @NonNull
    public final RobotoTextView textOrderId;
    @NonNull
    public final RobotoTextView textServiceType;
    @Bindable
    public SPXChatTestActivity.ChatViewModel2 mViewModel;

    public ChatTestActivityBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
            EditText buyerId, EditText foodBuyerId, EditText foodOrderId, EditText orderId, EditText serviceType,
            RobotoTextView textBuyerId, RobotoTextView textFoodBuyerId, RobotoTextView textFoodOrderId,
            RobotoTextView textOrderId, RobotoTextView textServiceType) {
        super(_bindingComponent, _root, _localFieldCount);
        this.buyerId = buyerId;
        this.foodBuyerId = foodBuyerId;
        this.foodOrderId = foodOrderId;
        this.orderId = orderId;
        this.serviceType = serviceType;
        this.textBuyerId = textBuyerId;
        this.textFoodBuyerId = textFoodBuyerId;
        this.textFoodOrderId = textFoodOrderId;
        this.textOrderId = textOrderId;
        this.textServiceType = textServiceType;
    }

    public abstract void setListener(@Nullable SPXChatTestActivity.ChatViewModel2 listener);
}
