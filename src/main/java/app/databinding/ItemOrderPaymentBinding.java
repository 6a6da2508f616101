package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

import orders.OrderItem;

/**
 * One row of the benefit orders list (layout item_benefit_order_common): the order's category (icon and name), its
 * status and its total.
 */
public abstract class ItemOrderPaymentBinding extends ViewDataBinding {

    @NonNull
    public final ImageView categoryIcon;
    @NonNull
    public final RobotoTextView category;
    @NonNull
    public final RobotoTextView status;
    @NonNull
    public final RobotoTextView total;
    @Bindable
    protected OrderItem mOrder;

    protected ItemOrderPaymentBinding(Object _bindingComponent, View _root, int _localFieldCount, ImageView categoryIcon,
                                      RobotoTextView category, RobotoTextView status, RobotoTextView total) {
        super(_bindingComponent, _root, _localFieldCount);
        this.categoryIcon = categoryIcon;
        this.category = category;
        this.status = status;
        this.total = total;
    }

    public abstract void setOrder(@Nullable OrderItem order);

    @Nullable
    public OrderItem getOrder() {
        return mOrder;
    }

    @NonNull
    public static ItemOrderPaymentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DataBindingUtil.inflate(inflater, R.layout.item_benefit_order_common, root, attachToRoot);
    }
}
