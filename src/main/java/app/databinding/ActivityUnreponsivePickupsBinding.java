package app.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import app.ids2.UnresponsivePickupsViewModel;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the unresponsive pickups pop (layout activity_unreponsive_pickups): the reminder text its view
 * model builds, and the Continue button, which hands the click to the view model.
 */
public class ActivityUnreponsivePickupsBinding extends UnresponsivePickupsBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.tv_reminder_content, 1);
        sViewsWithIds.put(R.id.btn_continue, 2);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    @androidx.annotation.NonNull
    public final android.widget.TextView reminderContent;
    @androidx.annotation.NonNull
    public final android.widget.Button continueButton;
    private long mDirtyFlags = -1L;

    public ActivityUnreponsivePickupsBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityUnreponsivePickupsBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.reminderContent = (android.widget.TextView) bindings[1];
        this.continueButton = (android.widget.Button) bindings[2];

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setViewModel((UnresponsivePickupsViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable UnresponsivePickupsViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        UnresponsivePickupsViewModel viewModel = mViewModel;
        // 0x1: the view model was set; 0x2: everything is rebound.
        if ((dirtyFlags & 0x3L) != 0 && viewModel != null) {
            this.reminderContent.setText(viewModel.buildReminderText());
            this.continueButton.setOnClickListener(v -> viewModel.onContinueClick());
        }
    }
}
