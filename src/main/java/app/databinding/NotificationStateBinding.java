/*
 * Declares an abstract binding that carries a bindable NotificationAdapter.State. A concrete
 * subclass implements setState, and the constructor passes its observed field count up to
 * ViewDataBinding.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.ar.NotificationAdapter;

public abstract class NotificationStateBinding extends ViewDataBinding {

    @Bindable
    public NotificationAdapter.State state;

    public NotificationStateBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setState(@Nullable NotificationAdapter.State State);
}
