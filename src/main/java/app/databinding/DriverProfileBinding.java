/*
 * Binds a drawer layout rooted in a NestedScrollView and passes fifteen mapped views, covering
 * avatar, badge, nickname, tier, check-in and auto-accept, to its DrawerContentBinding base class.
 * mapBindings fills sixteen slots: slot 0 is the root, and slots 1 to 15 come from the ids in
 * viewsWithIds. No expressions are bound, so executeBindings only clears the pending flag, and the
 * class takes no variables.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.ui.LoadableSwitchCompat;
import com.dalveren.foody.driver.widgets.BadgeView;

public class DriverProfileBinding extends databinding.DrawerContentBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Shares its name with the constructor parameter: inside the constructor, root alone means the
     * View argument and this.root means this field.
     */
    @NonNull
    public final NestedScrollView root;
    /**
     * Starts with all bits set, so a rebind stays pending until the first executeBindings.
     */
    public long dirtyFlags = -1L;

    public DriverProfileBinding(@Nullable DataBindingComponent binding, @NonNull View root) {
        this(binding, root, ViewDataBinding.mapBindings(binding, root, 16, includedLayouts, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks a rebind as pending; executeBindings resets it to zero.
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    static {
        // Each number is that view's slot in the bindings array, and the count of 16 given to
        // mapBindings must stay one above the highest slot.
        viewsWithIds.put(R.id.cl_avatar_layout, 1);
        viewsWithIds.put(R.id.iv_avatar, 2);
        viewsWithIds.put(R.id.avatar_badge_view, 3);
        viewsWithIds.put(R.id.tv_nickname, 4);
        viewsWithIds.put(R.id.vaccinated, 5);
        viewsWithIds.put(R.id.cl_driver_tier, 6);
        viewsWithIds.put(R.id.iv_tier_icon, 7);
        viewsWithIds.put(R.id.tv_tier_level_name, 8);
        viewsWithIds.put(R.id.ll_drawer_list, 9);
        viewsWithIds.put(R.id.fl_check_in, 10);
        viewsWithIds.put(R.id.loadable_check_in, 11);
        viewsWithIds.put(R.id.fl_auto_accept, 12);
        viewsWithIds.put(R.id.auto_accept_order_title, 13);
        viewsWithIds.put(R.id.loadable_auto_accept, 14);
        viewsWithIds.put(R.id.auto_accept_order_disabled, 15);
    }
    public DriverProfileBinding(DataBindingComponent binding, View root, Object[] bindings) {
        // Arguments are positional and not in slot order: slot 15 (auto_accept_order_disabled)
        // goes first and slot 13 (auto_accept_order_title) second. The base class's parameter list
        // therefore decides which field gets each view.
        super(binding, root, 0, (RobotoTextView)bindings[15], (RobotoTextView)bindings[13], (BadgeView)bindings[3], (ConstraintLayout)bindings[1], (ConstraintLayout)bindings[6], (ConstraintLayout)bindings[12], (FrameLayout)bindings[10], (AsyncImageView)bindings[2], (AsyncImageView)bindings[7], (LinearLayout)bindings[9], (LoadableSwitchCompat)bindings[14], (LoadableSwitchCompat)bindings[11], (RobotoTextView)bindings[4], (RobotoTextView)bindings[8], (RobotoTextView)bindings[5]);
        this.root = (NestedScrollView)bindings[0];
        // setRootTag below receives the View argument, not this field.
        this.root.setTag(null);
        this.setRootTag(root);
        // Schedules the first pass; it only clears the flag.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // There are no variables, so every id is reported as handled without storing anything.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
