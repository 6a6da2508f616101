package app.databinding;

import account.deletion.AccountDeletionViewModel;
import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.account.deletion.view.DeletionFailedConditionsView;
import com.dalveren.foody.driver.widgets.CommonButton;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the account-deletion result screen (layout activity_account_deletion_result): its views by id, and the view
 * model's outcome (icon, title, message, the button's text and the conditions list, each with its visibility) on them;
 * the button runs the view model's close-or-call-support.
 */
public class ActivityAccountDeletionResultBinding extends DeletionFailedBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.submit_button, 1);
        sViewsWithIds.put(R.id.divider, 2);
        sViewsWithIds.put(R.id.conditions_view, 3);
        sViewsWithIds.put(R.id.close_icon, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.title_text, 6);
        sViewsWithIds.put(R.id.message_text, 7);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public ActivityAccountDeletionResultBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivityAccountDeletionResultBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 7
            , (CommonButton) bindings[1]
            , (View) bindings[2]
            , (DeletionFailedConditionsView) bindings[3]
            , (AppCompatImageView) bindings[4]
            , (RobotoToolBar) bindings[5]
            , (RobotoTextView) bindings[6]
            , (RobotoTextView) bindings[7]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        this.submitButton.setOnClickListener(v -> {
            AccountDeletionViewModel viewModel = mViewModel;
            if (viewModel != null) {
                viewModel.dispatchCloseOrCallCs();
            }
        });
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
        if (34 == variableId) {
            setViewModel((AccountDeletionViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable AccountDeletionViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // slots 0 to 6: the view model's seven LiveData, each with its own dirty bit (field id 0: the whole value)
        if (fieldId != 0 || localFieldId < 0 || localFieldId > 6) {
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
        AccountDeletionViewModel viewModel = mViewModel;
        // a new view model (0x80) or a full rebind (0x100) reads every value again
        boolean all = (dirtyFlags & 0x180L) != 0;
        androidx.lifecycle.LiveData<?>[] data = viewModel == null ? new androidx.lifecycle.LiveData<?>[7]
                : new androidx.lifecycle.LiveData<?>[] {viewModel.getIconRes(), viewModel.getTitle(), viewModel.getContent(),
                        viewModel.getButtonText(), viewModel.getActionVisibility(), viewModel.getListVisibility(),
                        viewModel.getItemList()};
        if (all) {
            for (int i = 0; i < data.length; i++) {
                updateLiveDataRegistration(i, data[i]);
            }
            // The button closes the page after a deletion, or calls support when it failed.
            this.submitButton.setOnClickListener(viewModel == null ? null : v -> viewModel.dispatchCloseOrCallCs());
        }
        if (all || (dirtyFlags & 0x1L) != 0) {
            Integer icon = data[0] == null ? null : (Integer) data[0].getValue();
            if (icon != null) this.closeIcon.setImageResource(icon);
        }
        if (all || (dirtyFlags & 0x2L) != 0) {
            this.titleText.setText(data[1] == null ? null : (CharSequence) data[1].getValue());
        }
        if (all || (dirtyFlags & 0x4L) != 0) {
            this.messageText.setText(data[2] == null ? null : (CharSequence) data[2].getValue());
        }
        if (all || (dirtyFlags & 0x8L) != 0) {
            Object text = data[3] == null ? null : data[3].getValue();
            this.submitButton.setText(text == null ? "" : text.toString());
        }
        if (all || (dirtyFlags & 0x10L) != 0) {
            this.submitButton.setVisibility(safeUnbox(data[4] == null ? null : (Integer) data[4].getValue()));
        }
        if (all || (dirtyFlags & 0x20L) != 0) {
            int visibility = safeUnbox(data[5] == null ? null : (Integer) data[5].getValue());
            this.conditionsView.setVisibility(visibility);
            this.divider.setVisibility(visibility);
        }
        if (all || (dirtyFlags & 0x40L) != 0) {
            @SuppressWarnings("unchecked")
            java.util.List<accountdelete.AccountDeleteFailedConditionUiStates> items = data[6] == null ? null
                    : (java.util.List<accountdelete.AccountDeleteFailedConditionUiStates>) data[6].getValue();
            if (items != null) this.conditionsView.setData(items);
        }
    }
}
