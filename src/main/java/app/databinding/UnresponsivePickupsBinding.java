package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import app.ids2.UnresponsivePickupsViewModel;

/**
 * The unresponsive pickups pop (layout activity_unreponsive_pickups) and its view model; ActivityUnreponsivePickupsBinding binds it.
 */
public abstract class UnresponsivePickupsBinding extends ViewDataBinding {

    @Bindable
    protected UnresponsivePickupsViewModel mViewModel;

    protected UnresponsivePickupsBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setViewModel(@Nullable UnresponsivePickupsViewModel viewModel);

    @Nullable
    public UnresponsivePickupsViewModel getViewModel() {
        return mViewModel;
    }
}
