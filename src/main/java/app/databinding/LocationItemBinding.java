package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import android.location.Location;
import android.widget.TextView;

/**
 * One row of the location debug list (layout layout_debug_location_list_item) and its location; LayoutDebugLocationListItemBinding binds it.
 */
public abstract class LocationItemBinding extends ViewDataBinding {
    @NonNull
    public final TextView textLocation;

    @Bindable
    protected Location mLocation;

    protected LocationItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textLocation) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textLocation = textLocation;
    }

    public abstract void setLocation(@Nullable Location location);

    @Nullable
    public Location getLocation() {
        return mLocation;
    }
}
