/*
 * Binds a chat test screen's five text fields and two buttons to one view model, in both
 * directions. executeBindings copies five view-model getter values into the fields whenever the
 * view model is set or everything is invalidated. On a full refresh it also installs a text
 * watcher on each field, whose listener writes edited text back through the matching setter. The
 * two buttons go through ClickForwarder ids to onIndexClick, which calls the send methods on the
 * current view model. Nothing inside the view model is observed, so its own changes reach the
 * fields only after setListener or invalidateAll.
 */
package app.databinding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.test.SPXChatTestActivity;

/**
 * Implements the ClickHandler callback, so each forwarder hands its id back to onIndexClick.
 */
public class ChatTestActivityBinding extends ChatTestActivityBindingBase implements app.ui.events.ClickForwarder.ClickHandler{

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 8 to 12 of the bindings array come from these ids; slots 0 to 7 are not in this table.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.text_buyer_id, 8);
        sViewsWithIds.put(R.id.text_order_id, 9);
        sViewsWithIds.put(R.id.text_service_type, 10);
        sViewsWithIds.put(R.id.text_food_buyer_id, 11);
        sViewsWithIds.put(R.id.text_food_order_id, 12);
    }
    @NonNull
    public final android.widget.LinearLayout rootLayout;
    /**
     * Slot 4, wired in executeBindings to click id 1, the food-message send.
     */
    @NonNull
    public final Button secondButton;
    /**
     * Slot 7, wired to click id 2, the plain message send.
     */
    @NonNull
    public final Button thirdButton;
    @Nullable
    public final View.OnClickListener sendMessageClickListener;
    @Nullable
    public final View.OnClickListener sendFoodMessageClickListener;
    // each listener writes the edited text back into the view model
    public androidx.databinding.InverseBindingListener serviceTypeandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            // Reads the field's current text as a String, at the moment the edit is reported.
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(serviceType);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            SPXChatTestActivity.ChatViewModel2 viewModel = mViewModel;


            // With no view model set, the edit is dropped: the field keeps showing the typed text,
            // but nothing is stored.
            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                // Storing the value does not schedule a rebind, because this binding observes
                // nothing in the view model, so the write-back cannot loop into setText.
                viewModel.setSpxServiceType(((java.lang.String) (text)));
            }
        }
    };
    /**
     * Same pattern for the buyer id field, writing through setBuyerId.
     */
    public androidx.databinding.InverseBindingListener buyerIdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(buyerId);
            // viewModel
            SPXChatTestActivity.ChatViewModel2 viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            // A null view model again drops the edit.
            if (viewModelJavaLangObjectNull) {




                viewModel.setBuyerId(((java.lang.String) (text)));
            }
        }
    };
    /**
     * Same pattern for the food buyer id field, writing through setFoodBuyerId.
     */
    public androidx.databinding.InverseBindingListener foodBuyerIdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(foodBuyerId);
            // viewModel
            SPXChatTestActivity.ChatViewModel2 viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setFoodBuyerId(((java.lang.String) (text)));
            }
        }
    };
    /**
     * Same pattern for the food order id field, writing through setFoodOrderId.
     */
    public androidx.databinding.InverseBindingListener foodOrderIdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(foodOrderId);
            // viewModel
            SPXChatTestActivity.ChatViewModel2 viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setFoodOrderId(((java.lang.String) (text)));
            }
        }
    };
    /**
     * Same pattern for the order id field, writing through setOrderId.
     */
    public androidx.databinding.InverseBindingListener orderIdandroidTextAttrChanged = new androidx.databinding.InverseBindingListener() {
        @Override
        public void onChange() {
            java.lang.String text = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(orderId);
            // viewModel
            SPXChatTestActivity.ChatViewModel2 viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;


            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {




                viewModel.setOrderId(((java.lang.String) (text)));
            }
        }
    };

    public ChatTestActivityBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 entries hold slots 0 to 12, the highest being text_food_order_id at 12.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public ChatTestActivityBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed fields: this binding registers no observables, which is why onFieldChange
        // always returns false. The five EditTexts come from slots 3, 1, 5, 6 and 2, in the order
        // the base constructor's parameters expect.
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[5]
            , (android.widget.EditText) bindings[6]
            , (android.widget.EditText) bindings[2]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[8]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[11]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[12]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[9]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[10]
            );
        this.serviceType.setTag(null);
        this.buyerId.setTag(null);
        this.foodBuyerId.setTag(null);
        this.foodOrderId.setTag(null);
        this.orderId.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // The two buttons are held by this class, not passed to the base, and get their tags
        // cleared like the other mapped views.
        this.secondButton = (Button) bindings[4];
        this.secondButton.setTag(null);
        this.thirdButton = (Button) bindings[7];
        this.thirdButton.setTag(null);
        // Stores this binding on the root view, so it can be found again from that view.
        setRootTag(root);
        // click ids are dispatched in onIndexClick
        sendMessageClickListener = new app.ui.events.ClickForwarder(this, 2);
        // These ids must match the cases in onIndexClick: 1 sends the food message, 2 the plain
        // message.
        sendFoodMessageClickListener = new app.ui.events.ClickForwarder(this, 1);
        // Sets bit 0x2, so the first executeBindings installs the watchers and button listeners.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bits: 0x1 view model set, 0x2 full refresh. Both push text into the fields; only
                // 0x2 installs watchers and listeners.
                mDirtyFlags = 0x2L;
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
        // Variable id 35 is the only one this layout accepts. It goes to setListener, which stores
        // a ChatViewModel2.
        if (35 == variableId) {
            setListener((SPXChatTestActivity.ChatViewModel2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable SPXChatTestActivity.ChatViewModel2 Listener) {
        // The value is stored as mViewModel, the object the getters, watchers and click cases all
        // read.
        this.mViewModel = Listener;
        synchronized(this) {
            // Bit 0x1 lies within mask 0x3, so the next pass refills all five fields from the new
            // view model but leaves the watchers in place.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No slot was ever registered, so no field change can need a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copy and clear under the lock, so bits set during this pass are kept for the next one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String viewModelSpxServiceType2 = null;
        SPXChatTestActivity.ChatViewModel2 viewModel = mViewModel;
        java.lang.String viewModelFoodBuyerId2 = null;
        java.lang.String viewModelBuyerId3 = null;
        java.lang.String viewModelOrderId3 = null;
        java.lang.String viewModelFoodOrderId2 = null;

        // 0x3 is 0x1 | 0x2. With a null view model the five values stay null and are passed to
        // setText as null.
        if ((dirtyFlags & 0x3L) != 0) {



                if (viewModel != null) {
                    // All five getters are read together, so any new view model or full refresh
                    // replaces the text of every field, including text typed but not yet read by
                    // the view model.
                    viewModelSpxServiceType2 = viewModel.getSpxServiceType2();
                    viewModelFoodBuyerId2 = viewModel.getFoodBuyerId2();
                    viewModelBuyerId3 = viewModel.getBuyerId3();
                    viewModelOrderId3 = viewModel.getOrderId3();
                    viewModelFoodOrderId2 = viewModel.getFoodOrderId2();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.serviceType, viewModelSpxServiceType2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.buyerId, viewModelBuyerId3);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.foodBuyerId, viewModelFoodBuyerId2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.foodOrderId, viewModelFoodOrderId2);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.orderId, viewModelOrderId3);
        }
        // Watchers go on only during a full refresh (0x2). A later setListener does not need to
        // reinstall them, since each listener reads mViewModel when it fires.
        if ((dirtyFlags & 0x2L) != 0) {

            // The three null callbacks leave the inverse-binding listener as the only reaction to
            // edits.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.serviceType, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, serviceTypeandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.buyerId, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, buyerIdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.foodBuyerId, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, foodBuyerIdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.foodOrderId, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, foodOrderIdandroidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.orderId, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, orderIdandroidTextAttrChanged);
            // Example: tapping secondButton runs forwarder id 1, so case 1 calls sendFoodMessage.
            this.secondButton.setOnClickListener(sendFoodMessageClickListener);
            this.thirdButton.setOnClickListener(sendMessageClickListener);
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public final void onIndexClick(int callbackId, android.view.View arg) {
        switch(callbackId) {
            case 1: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                SPXChatTestActivity.ChatViewModel2 viewModel = mViewModel;


                // mViewModel is copied once into a local. A click with no view model set does
                // nothing.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.sendFoodMessage();
                }
                break;
            }
            case 2: {
                // viewModel != null
                boolean viewModelJavaLangObjectNull = false;
                // viewModel
                SPXChatTestActivity.ChatViewModel2 viewModel = mViewModel;


                // Same null check for the plain send. Its case is id 2, fired from thirdButton.
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {


                    viewModel.sendMessage();
                }
                break;
            }
        }
    }
}
