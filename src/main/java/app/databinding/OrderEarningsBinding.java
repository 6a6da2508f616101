/*
 * Binds a CompleteOrderViewModel to a set of text, money, list and visibility views, and sends a
 * click on valueText to the model's completeOrder. Construction maps 21 views into an array, hands
 * most of them to DriverInfoBinding and calls invalidateAll. setItemData marks bit 2 and requests
 * a rebind. executeBindings reads and clears the dirty bits under the object lock, pulls every
 * value from the model in one pass and applies them all when bit 2 or bit 4 is set. The header
 * variable is only stored and never reaches the views.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.dialog.BindingAdapters;
import app.ids2.CompleteOrderViewModel;
import app.tasks2.BasePopTask;
import app.ui.events.ClickForwarder;
import com.google.android.flexbox.FlexboxLayout;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.my.R;

import java.util.List;

public class OrderEarningsBinding extends DriverInfoBinding implements ClickForwarder.ClickHandler {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * Gives ids of views that have no binding expression the array slots 13 to 20 in mapBindings;
     * the lower slots come from views tagged in the layout, whose tags the constructor clears.
     */
    @Nullable
    public static final SparseIntArray viewIdMap = new SparseIntArray();
    @NonNull
    public final FrameLayout mboundView0;
    @NonNull
    public final FlexboxLayout mboundView7;
    /**
     * Listener built with this handler and index 1; it is set on valueText only during a pass that
     * follows invalidateAll.
     */
    @Nullable
    public final View.OnClickListener mCallback1;
    /**
     * Pending-change bits, guarded by synchronized(this): 2 means itemData changed and 4 means a
     * full invalidate; executeBindings acts on either through the mask 6.
     */
    public long mDirtyFlags;

    static {
        viewIdMap.put(R.id.complete_order_icon, 13);
        viewIdMap.put(R.id.complete_order_amount_container, 14);
        viewIdMap.put(R.id.earned_detail, 15);
        viewIdMap.put(R.id.shipping_fee_title, 16);
        viewIdMap.put(R.id.bare_shipping_fee, 17);
        viewIdMap.put(R.id.bare_shipping_fee_title, 18);
        viewIdMap.put(R.id.surge_fee, 19);
        viewIdMap.put(R.id.surge_fee_title, 20);
    }

    public OrderEarningsBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root into an array of 21 views, which the other constructor
        // unpacks by fixed index.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, includedLayouts, viewIdMap));
    }

    public OrderEarningsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot numbers are fixed by the layout: for example slot 17 is the first FlexboxLayout
        // argument and slot 2 the last AppCompatTextView. Slots 0 and 7 are kept in this class.
        super(bindingComponent, root, 0, (FlexboxLayout) bindings[17], (RobotoTextView) bindings[10], (RobotoTextView) bindings[18], (RobotoTextView) bindings[12], (ConstraintLayout) bindings[14], (RobotoTextView) bindings[4], (RobotoTextView) bindings[5], (ImageView) bindings[13], (FlexboxLayout) bindings[6], (RobotoTextView) bindings[1], (LinearLayout) bindings[15], (ConstraintLayout) bindings[3], (RobotoTextView) bindings[8], (LinearLayout) bindings[9], (RobotoTextView) bindings[16], (FlexboxLayout) bindings[19], (RobotoTextView) bindings[11], (RobotoTextView) bindings[20], (AppCompatTextView) bindings[2]);
        this.mDirtyFlags = -1;
        // Tags on bound views are cleared after mapping, and setRootTag marks the root so this
        // binding can be found from it.
        this.titleText.setTag(null);
        this.valueText.setTag(null);
        this.labelText.setTag(null);
        this.detailText.setTag(null);
        this.flexTagsLayout.setTag(null);
        this.noteText.setTag(null);
        this.contentLayout.setTag(null);
        this.mboundView0 = (FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView7 = (FlexboxLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.hintText.setTag(null);
        this.footerRow.setTag(null);
        this.statusText.setTag(null);
        this.badgeText.setTag(null);
        setRootTag(root);
        this.mCallback1 = new ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public final void onIndexClick(int index, View path) {
        // The index argument is ignored: every forwarded click calls completeOrder, and a click
        // while no item is set does nothing.
        CompleteOrderViewModel viewModel = this.itemData;
        boolean hasViewModel = viewModel != null;
        if (hasViewModel) {
            viewModel.completeOrder();
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.mDirtyFlags != 0) {
                return true;
            }
            return false;
        }
    }

    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Read and clear in one locked step, so a setItemData call that arrives during a pass sets
        // bit 2 again and gets its own pass.
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
        CompleteOrderViewModel viewModel = this.itemData;
        int allCompletedVisibility = 0;
        String itemDataOngoingContentText;
        String itemDataDriverCode;
        String itemDataButtonText;
        List<Integer> itemDataOrderIds;
        String itemDataTitleText;
        String itemDataEarnedTitle;
        String itemDataTotalEarnings;
        String itemDataOrderCode;
        int spxOrderPendingVisibility;
        int notCompletedVisibility;
        if ((dirtyFlags & 6) != 0) {
            boolean itemDataIsSpxOrderPending;
            boolean itemDataIsAllCompleted;
            // With no model, every string is null and both flags are false, so texts blank out,
            // footerRow and the all-completed views hide, and badgeText shows.
            if (viewModel != null) {
                itemDataOngoingContentText = viewModel.getOngoingContentText();
                itemDataDriverCode = viewModel.getDriverCode();
                itemDataButtonText = viewModel.getButtonText();
                itemDataOrderIds = viewModel.getOrderIds();
                itemDataTitleText = viewModel.getTitleText();
                itemDataEarnedTitle = viewModel.getEarnedTitle();
                itemDataIsSpxOrderPending = viewModel.isSpxOrderPending();
                itemDataTotalEarnings = viewModel.getTotalEarnings();
                itemDataOrderCode = viewModel.getOrderCode();
                itemDataIsAllCompleted = viewModel.isAllCompleted();
            } else {
                itemDataOngoingContentText = null;
                itemDataDriverCode = null;
                itemDataButtonText = null;
                itemDataOrderIds = null;
                itemDataTitleText = null;
                itemDataEarnedTitle = null;
                itemDataTotalEarnings = null;
                itemDataOrderCode = null;
                itemDataIsSpxOrderPending = false;
                itemDataIsAllCompleted = false;
            }
            if ((dirtyFlags & 6) != 0) {
                dirtyFlags |= itemDataIsSpxOrderPending ? 64 : 32;
            }
            if ((dirtyFlags & 6) != 0) {
                if (itemDataIsAllCompleted) {
                    dirtyFlags |= 16 | 256;
                } else {
                    dirtyFlags |= 8 | 128;
                }
            }
            // Codes are View.VISIBLE (0) and View.GONE (8). If isSpxOrderPending is true and
            // isAllCompleted is false, footerRow and badgeText get 0 while contentLayout and
            // mboundView7 get 8. If isAllCompleted is true, those two show and badgeText hides.
            spxOrderPendingVisibility = itemDataIsSpxOrderPending ? 0 : 8;
            notCompletedVisibility = itemDataIsAllCompleted ? 8 : 0;
            if (!itemDataIsAllCompleted) {
                allCompletedVisibility = 8;
            }
        } else {
            // Neither bit is set here, so these defaults are never applied; both blocks below are
            // skipped.
            itemDataOngoingContentText = null;
            itemDataDriverCode = null;
            itemDataButtonText = null;
            itemDataOrderIds = null;
            itemDataTitleText = null;
            itemDataEarnedTitle = null;
            itemDataTotalEarnings = null;
            itemDataOrderCode = null;
            spxOrderPendingVisibility = 0;
            notCompletedVisibility = 0;
        }
        if ((6 & dirtyFlags) != 0) {
            // driverCode is formatted as money into titleText, and orderCode goes both to
            // detailText as a spannable and to hintText as money text.
            BindingAdapters.setFormattedMoneyLowPrecision(this.titleText, itemDataDriverCode);
            TextViewBindingAdapter.setText(this.valueText, itemDataButtonText);
            TextViewBindingAdapter.setText(this.labelText, itemDataEarnedTitle);
            BindingAdapters.setSpannableMoneyLowPrecision(this.detailText, itemDataOrderCode);
            BindingAdapters.setIncentiveList(this.flexTagsLayout, itemDataOrderIds);
            TextViewBindingAdapter.setText(this.noteText, itemDataTitleText);
            this.contentLayout.setVisibility(allCompletedVisibility);
            this.mboundView7.setVisibility(allCompletedVisibility);
            BindingAdapters.setFormattedMoneyLowPrecision(this.hintText, itemDataOrderCode);
            this.footerRow.setVisibility(spxOrderPendingVisibility);
            BindingAdapters.setFormattedMoneyLowPrecision(this.statusText, itemDataTotalEarnings);
            this.badgeText.setVisibility(notCompletedVisibility);
            TextViewBindingAdapter.setText(this.badgeText, itemDataOngoingContentText);
        }
        // Bit 4 comes only from invalidateAll, so the debounced listener is attached after
        // construction or a full invalidate, not on each item change.
        if ((dirtyFlags & 4) != 0) {
            BindingAdapters.setDebounceClickListener(this.valueText, this.mCallback1);
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so a pending bit 2 is dropped; bit 4 alone still makes
            // executeBindings apply every item value.
            this.mDirtyFlags = 4;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so field changes never mark
        // anything dirty.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Ids 18 and 19 are the header and item variables; any other id returns false, so the
        // caller knows the value was not taken.
        if (18 == variableId) {
            setHeaderData((BasePopTask) variable);
        } else if (19 != variableId) {
            return false;
        } else {
            setItemData((CompleteOrderViewModel) variable);
        }
        return true;
    }

    @Override
    public void setHeaderData(@Nullable BasePopTask HeaderData) {
        // Only stores the value: it sets no dirty bit and requests no rebind, and executeBindings
        // never reads headerData.
        this.headerData = HeaderData;
    }

    @Override
    public void setItemData(@Nullable CompleteOrderViewModel ItemData) {
        this.itemData = ItemData;
        synchronized (this) {
            // Set under the same lock that executeBindings uses to clear it, before the property
            // notification and the rebind request.
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }
}
