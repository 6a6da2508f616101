package app.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.consent.ui.TosConsentsViewModel;
import app.ui.events.CheckedChangeForwarder;
import app.ui.events.ClickForwarder;
import com.dalveren.foody.driver.my.R;

/**
 * Binds the food ToS consent (KJN) dialog (layout dialog_shopee_food_kjn_tos_consent) to
 * TosConsentsViewModel: each ticked box goes to its checked value and to onCheckboxChanged, the
 * agree button follows canSubmit and accepts the terms.
 */
public class DialogFoodTosConsentBinding extends TosConsentsBinding implements CheckedChangeForwarder.CheckedChangeHandler, ClickForwarder.ClickHandler {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_name, 1);
        sViewsWithIds.put(R.id.tv_phone_number, 2);
        sViewsWithIds.put(R.id.tv_id_card, 3);
        sViewsWithIds.put(R.id.tv_address, 4);
        sViewsWithIds.put(R.id.check_name, 5);
        sViewsWithIds.put(R.id.check_phone_number, 6);
        sViewsWithIds.put(R.id.check_id_card_number, 7);
        sViewsWithIds.put(R.id.check_address, 8);
        sViewsWithIds.put(R.id.check_terms, 9);
        sViewsWithIds.put(R.id.check_box_content, 10);
        sViewsWithIds.put(R.id.tv_dialog_footer_content_1, 11);
        sViewsWithIds.put(R.id.btn_agree, 12);
    }
    @NonNull
    private final android.view.ViewGroup mboundView0;
    @Nullable
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener;
    @Nullable
    private final View.OnClickListener clickListener;
    private long mDirtyFlags = -1L;

    public DialogFoodTosConsentBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private DialogFoodTosConsentBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.CheckBox) bindings[5]
            , (android.widget.CheckBox) bindings[6]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.CheckBox) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
        );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        checkedChangeListener = new CheckedChangeForwarder(this, 1);
        clickListener = new ClickForwarder(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 34 is viewModel in the app's variable ids (DataBinderMapperImpl.InnerBrLookup).
        if (34 == variableId) {
            setViewModel((TosConsentsViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable TosConsentsViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field 0 is canSubmit.
        if (localFieldId == 0 && fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TosConsentsViewModel viewModel = mViewModel;
        if ((dirtyFlags & 0x7L) != 0) {
            LiveData<Boolean> canSubmit = viewModel == null ? null : viewModel.getCanSubmit();
            updateLiveDataRegistration(0, canSubmit);
            Boolean value = canSubmit == null ? null : canSubmit.getValue();
            this.btnAgree.setEnabled(safeUnbox(value));
        }
        if ((dirtyFlags & 0x4L) != 0) {
            CompoundButtonBindingAdapter.setListeners(this.checkName, checkedChangeListener, null);
            CompoundButtonBindingAdapter.setListeners(this.checkPhoneNumber, checkedChangeListener, null);
            CompoundButtonBindingAdapter.setListeners(this.checkIdCardNumber, checkedChangeListener, null);
            CompoundButtonBindingAdapter.setListeners(this.checkAddress, checkedChangeListener, null);
            CompoundButtonBindingAdapter.setListeners(this.checkTerms, checkedChangeListener, null);
            this.btnAgree.setOnClickListener(clickListener);
        }
    }

    @Override
    public final void onIndexChecked(int sourceId, CompoundButton buttonView, boolean isChecked) {
        TosConsentsViewModel viewModel = mViewModel;
        if (viewModel == null) {
            return;
        }
        MutableLiveData<Boolean> checked = null;
        int id = buttonView.getId();
        if (id == R.id.check_name) {
            checked = viewModel.getNameChecked();
        } else if (id == R.id.check_phone_number) {
            checked = viewModel.getPhoneChecked();
        } else if (id == R.id.check_id_card_number) {
            checked = viewModel.getIdNumberChecked();
        } else if (id == R.id.check_address) {
            checked = viewModel.getAddressChecked();
        } else if (id == R.id.check_terms) {
            checked = viewModel.getTermsChecked();
        }
        if (checked != null) {
            checked.setValue(isChecked);
        }
        viewModel.onCheckboxChanged(buttonView, isChecked);
    }

    @Override
    public final void onIndexClick(int sourceId, View view) {
        TosConsentsViewModel viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.acceptTos();
        }
    }
}
