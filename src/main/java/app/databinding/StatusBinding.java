/*
 * Stores the two text views handed in by a concrete subclass and exposes a bindable item field;
 * the subclass supplies setItem and decides what each text shows.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.income.summary.WeekViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;

/**
 * Two text views bound to one WeekViewDataBinding item.
 */
public abstract class StatusBinding extends ViewDataBinding {

    // views
    @NonNull
    public final RobotoTextView firstTextView;
    @NonNull
    public final RobotoTextView secondTextView;
    // variables
    @Bindable
    public WeekViewDataBinding item;

    public StatusBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RobotoTextView firstTextView, RobotoTextView secondTextView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;

    }

    /**
     * The item may be null; what the views show then depends on the implementation.
     */
    public abstract void setItem(@Nullable WeekViewDataBinding Item);

}
