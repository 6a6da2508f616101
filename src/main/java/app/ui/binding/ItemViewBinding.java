/*
 * Abstract data-binding class for the item_view layout, holding one problems item and five typed
 * child views. Callers get an instance through inflate, which hands the layout resource to the
 * data-binding runtime and casts the result. A concrete subclass receives the resolved views
 * through the constructor and implements setItem to push the item into them.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.problems.ProblemsViewModel;

import com.dalveren.hamster.core.R;

public abstract class ItemViewBinding extends ViewDataBinding {

	/**
	 * The currently bound item; it can be null, and the subclass's setItem assigns it before
	 * scheduling a rebind.
	 */
	@Bindable
    public ProblemsViewModel.ProblemsItem mItem;
	
	/**
	 * Stores the views the subclass resolved from the inflated layout; localFieldCount is passed
	 * to the base class unchanged.
	 */
	public ItemViewBinding(Object bindingComponent, View root, int localFieldCount, ConstraintLayout contentLayout, ImageView iconView, TextView titleTextView, TextView dateTextView, TextView detailTextView) {
		super(bindingComponent, root, localFieldCount);
        this.contentLayout = contentLayout;
        this.iconView = iconView;
        this.titleTextView = titleTextView;
        this.dateTextView = dateTextView;
        this.detailTextView = detailTextView;
    }

	@NonNull public final ConstraintLayout contentLayout;
	@NonNull public final ImageView iconView;
	@NonNull public final TextView titleTextView;
	@NonNull public final TextView dateTextView;
	@NonNull public final TextView detailTextView;

	
    public abstract void setItem(@Nullable ProblemsViewModel.ProblemsItem item);

	@NonNull
    public static ItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates to the four-argument form, using the process-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

	@Deprecated
    @NonNull
    public static ItemViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // The cast relies on the runtime returning a binding generated for item_view.
        return (ItemViewBinding) inflateInternal(inflater, R.layout.item_view, root, attachToRoot, component);
    }

}
