package app.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoButton;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.contract.signature.ContractSignatureActivity;
import com.dalveren.foody.driver.ui.SignaturePadView;
import signature.SignatureViewModel;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the contract signature pad screen (layout activity_contract_signature): its views by id and its variables; the screen's code fills the views.
 */
public class ActivityContractSignatureBinding extends ContractSignatureBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(6);
        sIncludes.setIncludes(0,
            new String[] {"base_title_bar"},
            new int[] {4},
            new int[] {R.layout.base_title_bar});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.button_submit, 1);
        sViewsWithIds.put(R.id.image_close, 2);
        sViewsWithIds.put(R.id.signature_pad, 3);
        sViewsWithIds.put(R.id.text_hint, 5);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public ActivityContractSignatureBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityContractSignatureBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RobotoButton) bindings[1]
            , (AppCompatImageView) bindings[2]
            , (SignaturePadView) bindings[3]
            , (BaseTitleBarBinding) bindings[4]
            , (RobotoTextView) bindings[5]
            );
        setContainedBinding(this.includedTitleBar);
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
        }
        includedTitleBar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (includedTitleBar.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setViewModel((SignatureViewModel) variable);
        }
        else if (14 == variableId) {
            setHandler((ContractSignatureActivity.ClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable SignatureViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setHandler(@androidx.annotation.Nullable ContractSignatureActivity.ClickHandler Handler) {
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@androidx.annotation.Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        includedTitleBar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        final ContractSignatureActivity.ClickHandler clickHandler = handler;
        if (clickHandler != null) {
            buttonSubmit.setOnClickListener(v -> clickHandler.hideButtons());
            imageClose.setOnClickListener(v -> clickHandler.clearSignature());
            includedTitleBar.setLeftClickListener(v -> clickHandler.goBack());
        }
        executeBindingsOn(includedTitleBar);
    }
}
