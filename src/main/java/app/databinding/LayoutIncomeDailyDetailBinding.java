package app.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import app.income.data.IncomeSummaryViewModel;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.income.EnumIncomeSummaryTab;
import com.dalveren.foody.driver.income.ui.IncomeSummaryActivity;
import income.summary.DriverIncomeDayExt;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the income summary's daily detail (layout layout_income_daily_detail): its views by id and its variables; on the day
 * tab it shows the selected day's income.
 */
public class LayoutIncomeDailyDetailBinding extends IncomeSummaryBinding4 {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.header_divider, 1);
        sViewsWithIds.put(R.id.footer_divider, 2);
        sViewsWithIds.put(R.id.content_layout, 3);
        sViewsWithIds.put(R.id.empty_layout, 4);
        sViewsWithIds.put(R.id.title_text, 5);
        sViewsWithIds.put(R.id.amount_text, 6);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public LayoutIncomeDailyDetailBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private LayoutIncomeDailyDetailBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (View) bindings[1]
            , (View) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (ConstraintLayout) bindings[4]
            , (RobotoTextView) bindings[5]
            , (RobotoTextView) bindings[6]
            );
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
            setViewModel((IncomeSummaryViewModel) variable);
        }
        else if (6 == variableId) {
            setClickHandler((IncomeSummaryActivity.InputHandler) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable IncomeSummaryViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setClickHandler(@androidx.annotation.Nullable IncomeSummaryActivity.InputHandler ClickHandler) {
        this.mClickHandler = ClickHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // LiveData report BR._all (0): slot 0 is the selected day (0x8), slot 1 the tab (0x10).
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= localFieldId == 0 ? 0x8L : 0x10L;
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
        // The selected day's income, shown on the day tab only.
        if ((dirtyFlags & 0x1dL) != 0) {
            IncomeSummaryViewModel viewModel = mViewModel;
            LiveData<DriverIncomeDayExt> day = viewModel != null ? viewModel.getSelectedDay() : null;
            LiveData<EnumIncomeSummaryTab> tab = viewModel != null ? viewModel.getTab() : null;
            updateLiveDataRegistration(0, day);
            updateLiveDataRegistration(1, tab);
            DriverIncomeDayExt dayValue = day != null ? day.getValue() : null;
            app.dialog.BindingAdapters.setFormattedMoney(amountText, dayValue != null ? dayValue.getTotalIncome() : null);
            mboundView0.setVisibility(tab != null && tab.getValue() == EnumIncomeSummaryTab.DAY ? View.VISIBLE : View.GONE);
        }
    }
}
