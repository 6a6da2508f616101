package app.databinding;

import android.view.View;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.google.android.flexbox.FlexboxLayout;
import driver.hub.slot.HubSlotViewModel;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the hub slot summary pop (layout activity_hub_slot_summary) to its HubSlotViewModel: the slot's title,
 * its total income, hub shipping fee, additional income and bonus fee (the last two with their labels only when above
 * zero), "OK" (trackGoodJob) and the slot details link (openSlotDetails). The LiveData are observed (local fields 0-6).
 */
public class ActivityHubSlotSummaryBinding extends ChipListBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tag_container, 1);
        sViewsWithIds.put(R.id.icon, 2);
        sViewsWithIds.put(R.id.container, 3);
        sViewsWithIds.put(R.id.title_text, 4);
        sViewsWithIds.put(R.id.desc_text, 5);
        sViewsWithIds.put(R.id.price_text, 6);
        sViewsWithIds.put(R.id.date_text, 7);
        sViewsWithIds.put(R.id.status_text, 8);
        sViewsWithIds.put(R.id.label_text, 9);
        sViewsWithIds.put(R.id.amount_text, 10);
        sViewsWithIds.put(R.id.note_text, 11);
        sViewsWithIds.put(R.id.count_text, 12);
        sViewsWithIds.put(R.id.action_text, 13);
        sViewsWithIds.put(R.id.hint_text, 14);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback2;
    private long mDirtyFlags = -1L;

    public ActivityHubSlotSummaryBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }
    private ActivityHubSlotSummaryBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (FlexboxLayout) bindings[1]
            , (ImageView) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (RobotoTextView) bindings[4]
            , (RobotoTextView) bindings[5]
            , (RobotoTextView) bindings[6]
            , (RobotoTextView) bindings[7]
            , (RobotoTextView) bindings[8]
            , (RobotoTextView) bindings[9]
            , (RobotoTextView) bindings[10]
            , (RobotoTextView) bindings[11]
            , (RobotoTextView) bindings[12]
            , (RobotoTextView) bindings[13]
            , (RobotoTextView) bindings[14]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        this.mCallback1 = new app.ui.events.ClickForwarder(this::onIndexClick, 1);
        this.mCallback2 = new app.ui.events.ClickForwarder(this::onIndexClick, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (16 == variableId) {
            setItem((HubSlotViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@androidx.annotation.Nullable HubSlotViewModel Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(16);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Each observed LiveData (local field 0-6) marks its own bit; the next pass rebinds.
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 1L << localFieldId;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HubSlotViewModel item = mItem;
        if ((dirtyFlags & 0x1ffL) != 0) {
            String title = null;
            String subtitle = null;
            String date = null;
            String slotTime = null;
            String footer = null;
            Boolean slotTimeValid = null;
            Boolean footerValid = null;
            if (item != null) {
                updateLiveDataRegistration(0, item.getTitle());
                updateLiveDataRegistration(1, item.getSubtitle());
                updateLiveDataRegistration(2, item.getDate());
                updateLiveDataRegistration(3, item.getSlotTime());
                updateLiveDataRegistration(4, item.getFooter());
                updateLiveDataRegistration(5, item.getSlotTimeValid());
                updateLiveDataRegistration(6, item.getFooterValid());
                title = item.getTitle().getValue();
                subtitle = item.getSubtitle().getValue();
                date = item.getDate().getValue();
                slotTime = item.getSlotTime().getValue();
                footer = item.getFooter().getValue();
                slotTimeValid = item.getSlotTimeValid().getValue();
                footerValid = item.getFooterValid().getValue();
            }
            int slotTimeVisibility = Boolean.TRUE.equals(slotTimeValid) ? android.view.View.VISIBLE : android.view.View.GONE;
            int footerVisibility = Boolean.TRUE.equals(footerValid) ? android.view.View.VISIBLE : android.view.View.GONE;
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, title);
            app.dialog.BindingAdapters.setFormattedMoneyLowPrecision(this.priceText, subtitle);
            app.dialog.BindingAdapters.setFormattedMoneyLowPrecision(this.dateText, date);
            app.dialog.BindingAdapters.setFormattedMoneyLowPrecision(this.amountText, slotTime);
            this.statusText.setVisibility(slotTimeVisibility);
            this.amountText.setVisibility(slotTimeVisibility);
            app.dialog.BindingAdapters.setFormattedMoneyLowPrecision(this.countText, footer);
            this.noteText.setVisibility(footerVisibility);
            this.countText.setVisibility(footerVisibility);
        }
        if ((dirtyFlags & 0x100L) != 0) {
            app.dialog.BindingAdapters.setDebounceClickListener(this.actionText, this.mCallback1);
            app.dialog.BindingAdapters.setDebounceClickListener(this.hintText, this.mCallback2);
        }
    }

    /** 1: "OK" (trackGoodJob), 2: the slot's details (openSlotDetails). */
    private void onIndexClick(int index, android.view.View view) {
        HubSlotViewModel item = mItem;
        if (item == null) {
            return;
        }
        if (index == 1) {
            item.trackGoodJob();
        } else {
            item.openSlotDetails();
        }
    }
}
