/*
 * Declares the abstract data binding base for a layout with a flexbox tag container, an icon, a
 * container and eleven text views, bound to one HubSlotViewModel item. A concrete subclass
 * supplies setItem and the binding logic. Code that uses the layout reaches the views through the
 * public final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;

import driver.hub.slot.HubSlotViewModel;

public abstract class ChipListBinding extends ViewDataBinding {
    @NonNull
    public final FlexboxLayout tagContainer;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final RobotoTextView titleText;

    @NonNull
    public final RobotoTextView descText;

    @NonNull
    public final RobotoTextView priceText;

    @NonNull
    public final RobotoTextView dateText;

    @NonNull
    public final RobotoTextView statusText;

    @NonNull
    public final RobotoTextView labelText;

    @NonNull
    public final RobotoTextView amountText;

    @NonNull
    public final RobotoTextView noteText;

    @NonNull
    public final RobotoTextView countText;

    @NonNull
    public final RobotoTextView actionText;

    @NonNull
    public final RobotoTextView hintText;

    @Bindable
    public HubSlotViewModel mItem;

    /**
     * The views come in already located and are stored unchanged. _localFieldCount goes to
     * ViewDataBinding as the number of observed fields the subclass will register.
     */
    public
    ChipListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                    FlexboxLayout tagContainer, ImageView icon, ConstraintLayout container,
                    RobotoTextView titleText, RobotoTextView descText, RobotoTextView priceText,
                    RobotoTextView dateText, RobotoTextView statusText, RobotoTextView labelText,
                    RobotoTextView amountText, RobotoTextView noteText, RobotoTextView countText,
                    RobotoTextView actionText, RobotoTextView hintText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tagContainer = tagContainer;
        this.icon = icon;
        this.container = container;
        this.titleText = titleText;
        this.descText = descText;
        this.priceText = priceText;
        this.dateText = dateText;
        this.statusText = statusText;
        this.labelText = labelText;
        this.amountText = amountText;
        this.noteText = noteText;
        this.countText = countText;
        this.actionText = actionText;
        this.hintText = hintText;
    }

    /**
     * A subclass stores the item in mItem and schedules a rebind so the views show it. Null is
     * allowed.
     */
    public abstract void setItem(@Nullable HubSlotViewModel item);
}
