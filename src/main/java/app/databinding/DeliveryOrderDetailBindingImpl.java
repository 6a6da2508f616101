/*
 * Binds an order dialog to an AbsAssignOrderViewModel held as routeInfo. Setters and LiveData
 * observers set bits in dirtyFlags and request a rebind; executeBindings later takes and clears
 * those bits and updates only the views whose bits are set. The view model's buttonText and
 * enabled LiveData are observed through local slots 0 and 1, while order data, title and earnings
 * text are read again only when routeInfo changes. Three ClickForwarder listeners send clicks on
 * the close icon, the root and the action button to onIndexClick, which calls the matching view
 * model method.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.order.assign.AbsAssignOrderViewModel;
import app.ui.events.ClickForwarder;
import delivery.order.OrderDetailData;
import audio.route.EventHandler;
import app.dialog.BindingAdapters;

public class DeliveryOrderDetailBindingImpl extends OrderDialogBinding implements ClickForwarder.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.iv_right_icon, 9);
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.order_details_container, 10);
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.deliverySequenceContainer, 11);
        sViewsWithIds.put(com.dalveren.foody.driver.my.R.id.btn_bg, 12);
    }
    // views
    @NonNull
    public final androidx.constraintlayout.widget.ConstraintLayout rootLayout;
    // click listeners
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    // dirty flags, see the flag mapping below
    public long dirtyFlags = -1L;

    public DeliveryOrderDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills a 13-slot array with the layout's views, indexed as in sViewsWithIds
        // and as in the casts in the other constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public DeliveryOrderDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 2 is the number of local observable slots: slot 0 is routeInfo.buttonText and slot 1
        // is routeInfo.enabled, matching the cases in onFieldChange.
        super(bindingComponent, root, 2
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (com.google.android.flexbox.FlexboxLayout) bindings[6]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[5]
            , (com.dalveren.foody.driver.widgets.CommonButton) bindings[8]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[12]
            , (com.dalveren.foody.driver.widgets.orderdialog.DeliveryRoutesView) bindings[11]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ScrollView) bindings[10]
            , (com.google.android.flexbox.FlexboxLayout) bindings[7]
            );
        // Tags on the views found by mapBindings are reset to null, and setRootTag then marks the
        // root with this binding.
        this.root.setTag(null);
        this.tagsLayout.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.actionButton.setTag(null);
        this.statusView.setTag(null);
        this.iconStart.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.footerLayout.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickForwarder(this, 1);
        mCallback3 = new ClickForwarder(this, 3);
        mCallback2 = new ClickForwarder(this, 2);
        // The listeners are created first, so the full pass requested here has them available to
        // attach.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x10 falls inside every mask tested in executeBindings (0x17, 0x15, 0x16, 0x14
                // and 0x10), so a full invalidation re-runs every block, listener setup included.
                dirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit means a binding pass is still owed.
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ids 34 and 2 are the variable ids for routeInfo and eventHandler. Any other id sets
        // nothing and returns false.
        boolean variableSet = true;
        if (34 == variableId) {
            setRouteInfo((AbsAssignOrderViewModel) variable);
        }
        else if (2 == variableId) {
            setEventHandler((EventHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setRouteInfo(@Nullable AbsAssignOrderViewModel RouteInfo) {
        // For example, with only bit 0x4 set, the next pass re-reads buttonText, enabled and the
        // order data (masks 0x15, 0x16 and 0x14) but skips the listener block, which needs 0x10.
        this.routeInfo = RouteInfo;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        // Reports the change under the same id that setVariable uses for routeInfo.
        notifyPropertyChanged(34);
        super.requestRebind();
    }
    public void setEventHandler(@Nullable EventHandler EventHandler) {
        // Stores the handler without setting a dirty bit or requesting a rebind, so this call by
        // itself updates no view.
        this.summary = EventHandler;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration. Slots not listed
        // here are ignored and return false.
        switch (localFieldId) {
            case 0 :
                return onValueChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 1 :
                return onBooleanChanged((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }
    public final boolean onValueChanged(androidx.lifecycle.LiveData<java.lang.String> routeInfoButtonText, int fieldId) {
        // Only field id 0 counts as a change. It sets bit 0x1, which lies in masks 0x17 and 0x15,
        // so the next pass re-reads and applies only the button text.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    public final boolean onBooleanChanged(androidx.lifecycle.LiveData<java.lang.Boolean> routeInfoEnabled, int fieldId) {
        // Sets bit 0x2, which lies in masks 0x17 and 0x16, so the next pass refreshes only the
        // loading state and the close icon's visibility.
        if (fieldId == 0) {
            synchronized(this) {
                    dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing the flags under one lock means a bit set by another thread after
        // this point is kept for the following pass instead of being cleared unseen.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int routeInfoEnabled1 = 0;
        java.lang.String routeInfoButtonTextJavaLangObjectNullRouteInfoButtonTextGetValue = null;
        java.util.List<java.lang.Integer> orderDataIncentiveIds = null;
        android.text.Spannable routeInfoTotalEarningText = null;
        boolean routeInfoEnabledJavaLangObjectNullRouteInfoEnabledGetValue = false;
        java.lang.String orderDataShippingFee = null;
        java.lang.String routeInfoAssignTitle = null;
        java.lang.String orderDataShippingNote = null;
        java.util.List<kotlin.Pair<java.lang.Integer, java.lang.String>> orderDataLabels = null;
        // Read once, so every block in this pass works on the same view model even if setRouteInfo
        // runs meanwhile.
        AbsAssignOrderViewModel routeInfo = this.routeInfo;
        OrderDetailData orderData = null;

        // 0x17 is the union of bits 0x1, 0x2, 0x4 and 0x10. Nothing is read from routeInfo unless
        // one of them is set.
        if ((dirtyFlags & 0x17L) != 0) {


            if ((dirtyFlags & 0x15L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.String> routeInfoButtonText = null;
                    if (routeInfo != null) {
                        // read routeInfo.buttonText
                        routeInfoButtonText = routeInfo.getButtonText();
                    }
                    // Slot 0 is registered again on each pass, so a new routeInfo moves the
                    // observer to its buttonText. With a null routeInfo the value stays null and
                    // the text block below does nothing.
                    updateLiveDataRegistration(0, routeInfoButtonText);


                    if (routeInfoButtonText != null) {
                        // read routeInfo.buttonText.getValue()
                        routeInfoButtonTextJavaLangObjectNullRouteInfoButtonTextGetValue = routeInfoButtonText.getValue();
                    }
            }
            if ((dirtyFlags & 0x16L) != 0) {
                    androidx.lifecycle.LiveData<java.lang.Boolean> routeInfoEnabled = null;
                    if (routeInfo != null) {
                        // read routeInfo.enabled
                        routeInfoEnabled = routeInfo.getEnabled();
                    }
                    updateLiveDataRegistration(1, routeInfoEnabled);


                    // read ViewDataBinding.safeUnbox(routeInfo.enabled.getValue())
                    routeInfoEnabledJavaLangObjectNullRouteInfoEnabledGetValue = ViewDataBinding.safeUnbox(routeInfoEnabled != null ? routeInfoEnabled.getValue() : null);
                if((dirtyFlags & 0x16L) != 0) {
                    if(routeInfoEnabledJavaLangObjectNullRouteInfoEnabledGetValue) {
                            dirtyFlags |= 0x40L;
                    }
                    else {
                            dirtyFlags |= 0x20L;
                    }
                }


                    // read (ViewDataBinding.safeUnbox(routeInfo.enabled.getValue())) ? View.GONE : View.VISIBLE
                    routeInfoEnabled1 = (routeInfoEnabledJavaLangObjectNullRouteInfoEnabledGetValue) ? android.view.View.GONE : android.view.View.VISIBLE;
            }
            // These values have no observers, so they refresh only when routeInfo itself is
            // replaced or everything is invalidated.
            if ((dirtyFlags & 0x14L) != 0) {

                    if (routeInfo != null) {
                        // read routeInfo.orderData
                        orderData = routeInfo.getOrderData();
                        // read routeInfo.assignTitle
                        routeInfoAssignTitle = routeInfo.getAssignTitle();
                        // read routeInfo.totalEarningText
                        routeInfoTotalEarningText = routeInfo.getTotalEarningText();
                    }


                    // With a null routeInfo or a null orderData, all four values stay null and are
                    // handed to the adapters as null.
                    if (orderData != null) {
                        // read orderData.incentiveIds
                        orderDataIncentiveIds = orderData.getIncentiveIds();
                        // read orderData.labels
                        orderDataLabels = orderData.getLabels();
                        // read orderData.shippingNote
                        orderDataShippingNote = orderData.getShippingNote();
                        // read orderData.shippingFee
                        orderDataShippingFee = orderData.getShippingFee();
                    }
            }
        }
        if ((dirtyFlags & 0x10L) != 0) {

            // Debounced listeners are attached only on a full invalidation. They look up routeInfo
            // at click time, so replacing routeInfo does not require attaching them again.
            BindingAdapters.setDebounceClickListener(this.root, mCallback2);
            BindingAdapters.setDebounceClickListener(this.actionButton, mCallback3);
            BindingAdapters.setDebounceClickListener(this.iconStart, mCallback1);
        }
        if ((dirtyFlags & 0x14L) != 0) {

            BindingAdapters.setIncentiveList(this.tagsLayout, orderDataIncentiveIds);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, routeInfoTotalEarningText);
            BindingAdapters.setShippingFee(this.subtitleView, orderDataShippingFee, orderDataShippingNote, true);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.statusView, routeInfoAssignTitle);
            BindingAdapters.setLabelList(this.footerLayout, orderDataLabels);
        }
        if ((dirtyFlags & 0x15L) != 0) {

            // A buttonText change updates only this text and does not re-run the order-data block.
            // The button keeps its text until the countdown posts the first one (CommonButton.setText
            // takes no null).
            if (routeInfoButtonTextJavaLangObjectNullRouteInfoButtonTextGetValue != null) {
                this.actionButton.setText(routeInfoButtonTextJavaLangObjectNullRouteInfoButtonTextGetValue);
            }
        }
        if ((dirtyFlags & 0x16L) != 0) {

            // The loading state and the icon visibility both follow the single enabled value taken
            // in this pass.
            BindingAdapters.setCommonButtonLoading(this.actionButton, routeInfoEnabledJavaLangObjectNullRouteInfoEnabledGetValue);
            this.iconStart.setVisibility(routeInfoEnabled1);
        }
    }
    // callback impls
    @Override
    public final void onIndexClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        AbsAssignOrderViewModel routeInfo = this.routeInfo;
        // routeInfo != null
        boolean routeInfoJavaLangObjectNull = false;



        // The ids match the forwarders built in the constructor. When routeInfo is null the click
        // is dropped without any call.
        switch(sourceId) {
            case 2: {
                // routeInfo != null
                routeInfoJavaLangObjectNull = (routeInfo) != (null);
                if (routeInfoJavaLangObjectNull) {


                    routeInfo.onAmountClick();
                }
                break;
            }
            case 3: {
                // routeInfo != null
                routeInfoJavaLangObjectNull = (routeInfo) != (null);
                if (routeInfoJavaLangObjectNull) {


                    routeInfo.onAcceptClick();
                }
                break;
            }
            case 1: {
                // routeInfo != null
                routeInfoJavaLangObjectNull = (routeInfo) != (null);
                if (routeInfoJavaLangObjectNull) {


                    routeInfo.onCloseClick();
                }
                break;
            }
        }
    }
    /* flag mapping
        flag 0 (0x1L): routeInfo.buttonText
        flag 1 (0x2L): routeInfo.enabled
        flag 2 (0x4L): routeInfo
        flag 4 (0x10L): null
        flag 5 (0x20L): ViewDataBinding.safeUnbox(routeInfo.enabled.getValue()) ? View.GONE : View.VISIBLE
        flag 6 (0x40L): ViewDataBinding.safeUnbox(routeInfo.enabled.getValue()) ? View.GONE : View.VISIBLE
    flag mapping end*/
}
