/*
 * Wraps one text view with two bindable variables, a title string and an enabled flag, whose
 * setters a concrete subclass implements.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

public abstract class TitleBinding extends ViewDataBinding {

    // views
    @NonNull
    public final RobotoTextView textView;
    // variables
    @Bindable
    public String title;
    /**
     * This is a boxed Boolean, so besides true and false it can be null when unset.
     */
    @Bindable
    public Boolean enabled;

    public TitleBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RobotoTextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;

    }

    public abstract void setTitle(@Nullable String Title);

    public abstract void setEnabled(@Nullable Boolean Enabled);

}
