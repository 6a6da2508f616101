/*
 * Binds a LinearLayout holding a ToggleButton and a confirm Button to a LoginViewModel in both
 * directions. executeBindings reads the model's loginState LiveData into the toggle's checked
 * state and text. The inverse listener writes user toggles back into that same LiveData. Clicks on
 * the confirm button reach onIndexClick, which calls launchDemo. Dirty bits are 0x1 for the
 * loginState value, 0x2 for the view model and 0x4 for a full invalidation.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import app.debug.LoginViewModel;
import app.dialog.BindingAdapters;
import app.ui.events.ClickForwarder;

public class ToggleItemBinding extends ToggleBinding implements ClickForwarder.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * With no id table, all three slots are found by tag: 0 is the root, 1 the toggle and 2 the
     * confirm button.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = null;
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;
    // writes the toggle's checked state back into the view model
    public InverseBindingListener toggleandroidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            boolean toggleVal = toggle.isChecked();
            LoginViewModel viewModel = mData;
            if (viewModel != null) {
                androidx.lifecycle.MutableLiveData<java.lang.Boolean> viewModelLoginState = viewModel.getLoginState();
                if (viewModelLoginState != null) {
                    viewModelLoginState.setValue(toggleVal);
                }
            }
        }
    };
    // dirty flag
    public long mDirtyFlags = -1;

    public ToggleItemBinding(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    public ToggleItemBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 1 is the single observed field, loginState, registered at local id 0.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[2]
                , (android.widget.ToggleButton) bindings[1]);
        this.confirmButton.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.toggle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new ClickForwarder(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 alone passes both the 0x4 and 0x7 tests, so the first pass attaches listeners
            // and also sets the toggle.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // 35 matches the id setData passes to notifyPropertyChanged. Other ids return false.
        if (35 == variableId) {
            setData((LoginViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setData(@Nullable LoginViewModel Data) {
        this.mData = Data;
        synchronized (this) {
            // 0x2 lies inside the 0x7 mask, so the next pass re-registers the new model's
            // loginState and refreshes the toggle without reattaching listeners.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeDataLoginState((androidx.lifecycle.MutableLiveData<java.lang.Boolean>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeDataLoginState(androidx.lifecycle.MutableLiveData<java.lang.Boolean> DataLoginState, int fieldId) {
        // Only fieldId 0, the LiveData value change, marks 0x1 and asks for a rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        LoginViewModel data = mData;
        java.lang.Boolean dataLoginStateGetValue = null;
        androidx.lifecycle.MutableLiveData<java.lang.Boolean> dataLoginState = null;

        // Registration runs even with no view model, and registering null drops any observer left
        // on an earlier loginState.
        if ((dirtyFlags & 0x7L) != 0) {
            if (data != null) {
                dataLoginState = data.getLoginState();
            }
            updateLiveDataRegistration(0, dataLoginState);

            if (dataLoginState != null) {
                dataLoginStateGetValue = dataLoginState.getValue();
            }
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.confirmButton.setOnClickListener(mCallback1);
            // No plain checked-change listener is set, only the inverse one, so user toggles go
            // straight into loginState.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.toggle, null, toggleandroidCheckedAttrChanged);
        }
        if ((dirtyFlags & 0x7L) != 0) {
            // safeUnbox turns a missing value into false. The toggle then shows unchecked, and
            // setLoginToggleText gets false until loginState holds a value.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.toggle, androidx.databinding.ViewDataBinding.safeUnbox(dataLoginStateGetValue));
            BindingAdapters.setLoginToggleText(this.toggle, androidx.databinding.ViewDataBinding.safeUnbox(dataLoginStateGetValue));
        }
    }

    @Override
    public final void onIndexClick(int sourceViewId, android.view.View callbackArg_0) {
        // sourceViewId is ignored because mCallback1 is the only forwarder. With no view model,
        // the click does nothing.
        LoginViewModel viewModel = mData;
        if (viewModel != null) {
            viewModel.launchDemo();
        }
    }
}
