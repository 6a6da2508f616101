/*
 * Keeps the account-deletion screen in step with an AccountDeletionViewModel2 through a dirty-bit
 * scheme. A new view model, or a change in any of four observed LiveData values, sets a bit in
 * mDirtyFlags and requests a rebind. executeBindings then takes and clears those bits under the
 * lock, re-reads only the values whose bits are set, re-registers observers on the current
 * LiveData objects and pushes the results into the views. Checkbox and confirm-button events come
 * back through onIndexChecked and onIndexClick, which read mViewModel when the event fires and do
 * nothing while it is null.
 */
package app.databinding;

import android.text.SpannableString;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import account.deletion.AccountDeletionViewModel2;
import accountdelete.DeletionRequirementsUiStates;
import app.dialog.BindingAdapters;
import app.ui.events.CheckedChangeForwarder;
import app.ui.events.ClickForwarder;
import com.dalveren.foody.driver.my.R;

import java.util.List;

public class DeleteAccountBinding extends AccountDeletionBinding implements CheckedChangeForwarder.CheckedChangeHandler, ClickForwarder.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDES;
    @Nullable
    public static final SparseIntArray VIEWS_WITH_IDS;

    static {
        INCLUDES = null;
        // Maps each plain view id to its slot in the bindings array, filling slots 7 to 22. The
        // seven views whose tags are cleared in the constructor take slots 0 to 6.
        VIEWS_WITH_IDS = new SparseIntArray();
        VIEWS_WITH_IDS.put(R.id.toolbar, 7);
        VIEWS_WITH_IDS.put(R.id.divide_line, 8);
        VIEWS_WITH_IDS.put(R.id.requirement_title, 9);
        VIEWS_WITH_IDS.put(R.id.ic_notice_leading, 10);
        VIEWS_WITH_IDS.put(R.id.tv_notice_title, 11);
        VIEWS_WITH_IDS.put(R.id.delete_account_notice_leading_1, 12);
        VIEWS_WITH_IDS.put(R.id.notice_content_1, 13);
        VIEWS_WITH_IDS.put(R.id.delete_account_notice_leading_2, 14);
        VIEWS_WITH_IDS.put(R.id.notice_content_2, 15);
        VIEWS_WITH_IDS.put(R.id.delete_account_notice_leading_3, 16);
        VIEWS_WITH_IDS.put(R.id.notice_content_3, 17);
        VIEWS_WITH_IDS.put(R.id.delete_account_notice_leading_4, 18);
        VIEWS_WITH_IDS.put(R.id.notice_content_4, 19);
        VIEWS_WITH_IDS.put(R.id.delete_account_notice_leading_5, 20);
        VIEWS_WITH_IDS.put(R.id.notice_content_5, 21);
        VIEWS_WITH_IDS.put(R.id.bottom_container, 22);
    }

    @NonNull
    public final ConstraintLayout rootLayout;
    /**
     * Both listeners are built once in the constructor and attached to views only on the initial
     * binding pass.
     */
    @Nullable
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener;
    @Nullable
    public final View.OnClickListener clickListener;
    // dirty flag: bits 0x1-0x8 are the observed LiveData fields, 0x10 the view model, 0x20 the initial binding
    public long mDirtyFlags = 0xffffffffffffffffL;

    public DeleteAccountBinding(@Nullable DataBindingComponent bindingComponent,
            @NonNull View root) {
        // 23 is the slot count, one per view, 0 to 22.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 23, INCLUDES, VIEWS_WITH_IDS));
    }

    public DeleteAccountBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 4 matches the four LiveData observer slots, 0 to 3, used by
        // updateLiveDataRegistration and onFieldChange. The array casts must follow the superclass
        // constructor's parameter order.
        super(bindingComponent, root, 4
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[22]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[6]
                , (android.widget.CheckBox) bindings[4]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[14]
                , (android.widget.TextView) bindings[16]
                , (android.widget.TextView) bindings[18]
                , (android.widget.TextView) bindings[20]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[1]
                , (android.view.View) bindings[8]
                , (android.view.View) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[10]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[13]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[15]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[17]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[19]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[21]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[9]
                , (com.dalveren.foody.driver.account.deletion.view.DeletionRequirementsView) bindings[2]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[5]
                , (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[7]
                , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[11]
        );
        this.confirmButton.setTag(null);
        this.checkBox.setTag(null);
        this.confirmMessageView.setTag(null);
        this.requirementTitleView.setTag(null);
        this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.requirementsView.setTag(null);
        this.termsTextView.setTag(null);
        // setRootTag ties this binding to the root view, after the bound views' tags are cleared
        // above.
        setRootTag(root);
        // listeners
        checkedChangeListener = new CheckedChangeForwarder(this, 1);
        clickListener = new ClickForwarder(this, 2);
        // Starts the first pass; invalidateAll replaces the all-ones start value with 0x20 alone.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x20 is part of every mask in executeBindings, so this one bit makes the next pass
            // refresh every view and attach the listeners.
            mDirtyFlags = 0x20L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set, which tells a caller that executeBindings still has
        // work.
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
        // Only variable id 36 is accepted; any other id returns false so the caller knows this
        // binding ignored it.
        if (36 == variableId) {
            setViewModel((AccountDeletionViewModel2) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@Nullable AccountDeletionViewModel2 viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // 0x10 is part of every value mask, so a new view model, including null, makes every
            // view value refresh against it.
            mDirtyFlags |= 0x10L;
        }
        // Property listeners are told at once, but the views update only on the rebind requested
        // next.
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 is the confirm message,
        // 1 the info visibility, 2 the getVisible flag and 3 the requirement items. An unknown
        // slot is ignored.
        switch (localFieldId) {
            case 0:
                return onChangeViewModelTitle((LiveData<String>) object, fieldId);
            case 1:
                return onChangeViewModelVisibility((LiveData<Integer>) object, fieldId);
            case 2:
                return onChangeViewModelEnabled((LiveData<Boolean>) object, fieldId);
            case 3:
                return onChangeViewModelRequirements((LiveData<List<DeletionRequirementsUiStates>>) object, fieldId);
        }
        return false;
    }

    public final boolean onChangeViewModelTitle(LiveData<String> ViewModelTitle, int fieldId) {
        // Only fieldId 0 marks the slot dirty; any other id returns false and leaves the flags
        // untouched. The three handlers below follow the same rule for bits 0x2, 0x4 and 0x8.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelVisibility(LiveData<Integer> ViewModelVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelEnabled(LiveData<Boolean> ViewModelEnabled, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    public final boolean onChangeViewModelRequirements(LiveData<List<DeletionRequirementsUiStates>> ViewModelRequirements, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and zeroing the flags under the lock means a change that arrives mid-pass
            // sets fresh bits and triggers another pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stand when there is no view model: null text, 0 visibility and false
        // enabled.
        int viewModelVisibility = 0;
        LiveData<String> viewModelTitle = null;
        LiveData<List<DeletionRequirementsUiStates>> viewModelRequirements = null;
        SpannableString viewModelTermsText = null;
        LiveData<Integer> viewModelVisibility1 = null;
        boolean viewModelEnableGetValueSafeUnbox = false;
        String viewModelTitleGetValue = null;
        AccountDeletionViewModel2 viewModel = mViewModel;
        List<DeletionRequirementsUiStates> viewModelRequirementsGetValue = null;
        LiveData<Boolean> viewModelEnable = null;
        Integer viewModelVisibilityGetValue = null;
        Boolean viewModelEnableGetValue = null;

        // 0x3f covers all six bits. Each inner mask is 0x30 (new view model or initial pass) plus
        // the one LiveData bit for that value.
        if ((dirtyFlags & 0x3fL) != 0) {
            if ((dirtyFlags & 0x31L) != 0) {
                if (viewModel != null) {
                    viewModelTitle = viewModel.getConfirmMessage();
                }
                // Re-points observer slot 0 at the current LiveData, which is null when there is
                // no view model, so later changes to it call onFieldChange with slot 0.
                updateLiveDataRegistration(0, viewModelTitle);
                if (viewModelTitle != null) {
                    viewModelTitleGetValue = viewModelTitle.getValue();
                }
            }
            // Example: if only the getInfoVisible LiveData changes, the pass sees 0x2. The 0x32
            // mask matches, so visibility is re-read, while 0x31, 0x34 and 0x38 fail and the other
            // views stay untouched.
            if ((dirtyFlags & 0x32L) != 0) {
                if (viewModel != null) {
                    viewModelVisibility1 = viewModel.getInfoVisible();
                }
                updateLiveDataRegistration(1, viewModelVisibility1);
                if (viewModelVisibility1 != null) {
                    viewModelVisibilityGetValue = viewModelVisibility1.getValue();
                }
                // safeUnbox turns a null Integer into 0, which is View.VISIBLE.
                viewModelVisibility = ViewDataBinding.safeUnbox(viewModelVisibilityGetValue);
            }
            // The terms text is a plain value with no LiveData, so it is re-read only when the
            // view model changes or on the initial pass.
            if ((dirtyFlags & 0x30L) != 0 && viewModel != null) {
                viewModelTermsText = viewModel.getTermsText();
            }
            if ((dirtyFlags & 0x34L) != 0) {
                if (viewModel != null) {
                    viewModelEnable = viewModel.getVisible();
                }
                updateLiveDataRegistration(2, viewModelEnable);
                if (viewModelEnable != null) {
                    viewModelEnableGetValue = viewModelEnable.getValue();
                }
                // A null Boolean unboxes to false, which leaves the confirm button disabled.
                viewModelEnableGetValueSafeUnbox = ViewDataBinding.safeUnbox(viewModelEnableGetValue);
            }
            if ((dirtyFlags & 0x38L) != 0) {
                if (viewModel != null) {
                    viewModelRequirements = viewModel.getInfoItems();
                }
                updateLiveDataRegistration(3, viewModelRequirements);
                if (viewModelRequirements != null) {
                    viewModelRequirementsGetValue = viewModelRequirements.getValue();
                }
            }
        }
        if ((dirtyFlags & 0x34L) != 0) {
            this.confirmButton.setEnabled(viewModelEnableGetValueSafeUnbox);
        }
        // The listeners don't depend on the view model, because the handlers read mViewModel when
        // an event fires, so they are attached only on the initial pass.
        if ((dirtyFlags & 0x20L) != 0) {
            this.confirmButton.setOnClickListener(clickListener);
            CompoundButtonBindingAdapter.setListeners(this.checkBox, checkedChangeListener, null);
        }
        // One visibility value drives the checkbox, the requirement title and the terms text
        // together.
        if ((dirtyFlags & 0x32L) != 0) {
            this.checkBox.setVisibility(viewModelVisibility);
            this.requirementTitleView.setVisibility(viewModelVisibility);
            this.termsTextView.setVisibility(viewModelVisibility);
        }
        if ((dirtyFlags & 0x31L) != 0) {
            TextViewBindingAdapter.setText(this.confirmMessageView, viewModelTitleGetValue);
        }
        if ((dirtyFlags & 0x38L) != 0) {
            // A null list, from a missing view model or an unset LiveData, is still passed to the
            // adapter.
            BindingAdapters.setRequirements(this.requirementsView, viewModelRequirementsGetValue);
        }
        if ((dirtyFlags & 0x30L) != 0) {
            TextViewBindingAdapter.setText(this.termsTextView, viewModelTermsText);
        }
    }

    @Override
    public final void onIndexChecked(int sourceId, CompoundButton buttonView, boolean isChecked) {
        AccountDeletionViewModel2 viewModel = mViewModel;
        if (viewModel != null) {
            // The checked state goes to setVisible; the confirm button's enabled state is bound to
            // the getVisible LiveData in slot 2.
            viewModel.setVisible(isChecked);
        }
    }

    @Override
    public final void onIndexClick(int sourceId, View view) {
        // Reached from the confirm button, the only view given clickListener.
        AccountDeletionViewModel2 viewModel = mViewModel;
        if (viewModel != null) {
            viewModel.confirmDelete();
        }
    }
}
