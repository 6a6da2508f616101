/*
 * Binds an order amount panel to two variables. A CancelOrderViewModel supplies the texts, icon
 * and incentive list, and a BasePopTask is passed along when either clickable text is tapped. The
 * views are cast into the FlexboxInfoBinding superclass, except the root frame, which this class
 * keeps itself. Three dirty bits, one per variable plus an initial bit, decide in executeBindings
 * which views are refreshed. Clicks reach onIndexClick through ClickForwarder and read both
 * variables at that moment.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.my.R;
import app.ids2.CancelOrderViewModel;
import app.tasks2.BasePopTask;
import app.ui.events.ClickForwarder;

public class OrderAmountBinding extends FlexboxInfoBinding implements ClickForwarder.ClickHandler {
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Only the container and the button layout, slots 8 and 9, are found by id; mapBindings fills
     * slots 0–7 without this map, and their tags are cleared in the constructor.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.complete_order_amount_container, 8);
        sViewsWithIds.put(R.id.btn_layout, 9);
    }
    // views
    @NonNull
    public final FrameLayout rootFrame;
    // listeners
    @Nullable
    public final android.view.View.OnClickListener firstClickListener;
    @Nullable
    public final android.view.View.OnClickListener secondClickListener;

    public OrderAmountBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public OrderAmountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.flexbox.FlexboxLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (com.google.android.flexbox.FlexboxLayout) bindings[5]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[7]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[6]
            );
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.iconImage.setTag(null);
        this.footerLayout.setTag(null);
        this.priceText.setTag(null);
        this.rootFrame = (android.widget.FrameLayout) bindings[0];
        this.rootFrame.setTag(null);
        this.quantityText.setTag(null);
        this.totalText.setTag(null);
        setRootTag(root);
        // listeners
        this.firstClickListener = new ClickForwarder(this, 1);
        this.secondClickListener = new ClickForwarder(this, 2);
        // Sets the flags to 0x4 so the first executeBindings attaches both click listeners and
        // fills all texts from whatever itemInfo holds, possibly null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 18 stores shippingInfo and id 19 stores itemInfo; each matches the id its setter
        // announces, and any other id returns false.
        if (18 == variableId) {
            setShippingInfo((app.tasks2.BasePopTask) variable);
        }
        else if (19 == variableId) {
            setItemInfo((app.ids2.CancelOrderViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setShippingInfo(@Nullable BasePopTask ShippingInfo) {
        this.shippingInfo = ShippingInfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }
    @Override
    public void setItemInfo(@Nullable CancelOrderViewModel ItemInfo) {
        this.itemInfo = ItemInfo;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(19);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        app.ids2.CancelOrderViewModel itemInfo = this.itemInfo;
        java.lang.String itemInfoK = null;
        java.util.List<java.lang.Integer> itemInfoL = null;
        java.lang.String itemInfoW = null;
        java.lang.String itemInfoU = null;
        int itemInfoH = 0;
        java.lang.String itemInfoQ = null;

        // Mask 0x6 means itemInfo changed or this is the first pass. A change to shippingInfo
        // alone (0x1) skips every view update, since shippingInfo is read only when a click
        // happens. Example: flags of 0x1 give 0x1 & 0x6 = 0, so nothing is refreshed.
        if ((dirtyFlags & 0x6L) != 0) {



                // With null itemInfo the strings and the list stay null and the icon id stays 0,
                // and these defaults are passed to the adapters below.
                if (itemInfo != null) {
                    itemInfoK = itemInfo.getTitle();
                    itemInfoL = itemInfo.getOrderIds();
                    itemInfoW = itemInfo.getCancelOrderTitle();
                    itemInfoU = itemInfo.getOrderInfo().getSurgeFee();
                    itemInfoH = itemInfo.getIconResId();
                    itemInfoQ = itemInfo.getOrderInfo().getPrice();
                }
        }
        if ((dirtyFlags & 0x6L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, itemInfoK);
            // The setShippingFee adapter combines price and surge fee into the subtitle, with
            // false passed as its last argument.
            app.dialog.BindingAdapters.setShippingFee(this.subtitleText, itemInfoQ, itemInfoU, false);
            app.dialog.BindingAdapters.setImageResId(this.iconImage, itemInfoH);
            // The order id list goes to the footer flexbox through setIncentiveList.
            app.dialog.BindingAdapters.setIncentiveList(this.footerLayout, itemInfoL);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.priceText, itemInfoW);
        }
        // Listeners are attached only on the initial bit, which only invalidateAll sets, so later
        // variable changes never re-attach them. The quantity text gets index 2 and the total text
        // gets index 1.
        if ((dirtyFlags & 0x4L) != 0) {

            app.dialog.BindingAdapters.setDebounceClickListener(this.quantityText, this.secondClickListener);
            app.dialog.BindingAdapters.setDebounceClickListener(this.totalText, this.firstClickListener);
        }
    }
    // callback impls
    @Override
    public final void onIndexClick(int index, View view) {
        switch(index) {
        case 1: {
            // Both variables are copied to locals first. Only itemInfo is null-checked, so
            // shippingInfo may reach onOkClicked as null.
            app.tasks2.BasePopTask shippingInfo = this.shippingInfo;
            app.ids2.CancelOrderViewModel itemInfo = this.itemInfo;
            // test itemInfo
            boolean itemInfoJavaLangObjectNull = false;
            // itemInfo != null

            itemInfoJavaLangObjectNull = (itemInfo) != (null);
            if (itemInfoJavaLangObjectNull) {


                itemInfo.onOkClicked(shippingInfo);
            }
            break;
        }
        case 2: {
            // Follows the same pattern as index 1, but tapping the quantity text calls
            // onOrderDetailClicked instead.
            app.tasks2.BasePopTask shippingInfo = this.shippingInfo;
            app.ids2.CancelOrderViewModel itemInfo = this.itemInfo;
            // test itemInfo
            boolean itemInfoJavaLangObjectNull = false;
            // itemInfo != null

            itemInfoJavaLangObjectNull = (itemInfo) != (null);
            if (itemInfoJavaLangObjectNull) {


                itemInfo.onOrderDetailClicked(shippingInfo);
            }
            break;
        }
        }
    }
    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): ShippingInfo
        flag 1 (0x2L): ItemInfo
        flag 2 (0x4L): null
    flag mapping end*/
}
