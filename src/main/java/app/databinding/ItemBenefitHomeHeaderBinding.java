package app.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import app.benefit.home.BenefitHomeViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.benefit.ui.BenefitHomeActivity;
import com.dalveren.foody.driver.ui.RoundImageView;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the benefit home list's header (layout item_benefit_home_header): its views by id and its variables; the screen's code fills the views.
 */
public class ItemBenefitHomeHeaderBinding extends BenefitHomeBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.layout_header, 1);
        sViewsWithIds.put(R.id.layout_content, 2);
        sViewsWithIds.put(R.id.layout_footer, 3);
        sViewsWithIds.put(R.id.layout_empty, 4);
        sViewsWithIds.put(R.id.image_avatar, 5);
        sViewsWithIds.put(R.id.image_round, 6);
        sViewsWithIds.put(R.id.text_name, 7);
        sViewsWithIds.put(R.id.text_amount, 8);
        sViewsWithIds.put(R.id.text_label, 9);
        sViewsWithIds.put(R.id.text_date, 10);
        sViewsWithIds.put(R.id.recycler_view, 11);
        sViewsWithIds.put(R.id.recycler_history, 12);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView13;
    private long mDirtyFlags = -1L;

    public ItemBenefitHomeHeaderBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ItemBenefitHomeHeaderBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ConstraintLayout) bindings[1]
            , (ConstraintLayout) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (AppCompatImageView) bindings[5]
            , (RoundImageView) bindings[6]
            , (RobotoTextView) bindings[7]
            , (RobotoTextView) bindings[8]
            , (RobotoTextView) bindings[9]
            , (RobotoTextView) bindings[10]
            , (RecyclerView) bindings[11]
            , (RecyclerView) bindings[12]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView13 = (android.view.ViewGroup) bindings[13];
        this.mboundView13.setTag(null);

        setRootTag(root);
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
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        if (34 == variableId) {
            setViewModel((BenefitHomeViewModel) variable);
        }
        else if (14 == variableId) {
            setHandler((BenefitHomeActivity.BenefitClickHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable BenefitHomeViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setHandler(@androidx.annotation.Nullable BenefitHomeActivity.BenefitClickHandler Handler) {
        this.handler = Handler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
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
        // The saved benefits row opens the saved list; the holder's code fills the rest.
        final BenefitHomeActivity.BenefitClickHandler handler = this.handler;
        if (handler != null) {
            mboundView13.setOnClickListener(v -> handler.onSavedBenefitsClick());
        }
    }
}
