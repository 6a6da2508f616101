package app.databinding;


import com.dalveren.foody.driver.my.R;

/**
 * Binds the benefit orders screen (layout activity_benefit_orders): its views by id and its variables; the screen's code fills the views.
 */
public class ActivityBenefitOrdersBinding extends androidx.databinding.ViewDataBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.rv_category_filter, 2);
        sViewsWithIds.put(R.id.rv_order_status_filter, 3);
        sViewsWithIds.put(R.id.swipe_refresh_layout, 4);
        sViewsWithIds.put(R.id.rv_order_list, 5);
    }
    @androidx.annotation.NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoToolBar toolbar;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView rvCategoryFilter;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView rvOrderStatusFilter;
    @androidx.annotation.NonNull
    public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView rvOrderList;
    @androidx.databinding.Bindable
    protected app.benefit.home.BenefitOrdersViewModel mViewModel;
    @androidx.databinding.Bindable
    protected android.view.View.OnClickListener mBackClickListener;
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public ActivityBenefitOrdersBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivityBenefitOrdersBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.toolbar = (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[1];
        this.rvCategoryFilter = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        this.rvOrderStatusFilter = (androidx.recyclerview.widget.RecyclerView) bindings[3];
        this.swipeRefreshLayout = (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[4];
        this.rvOrderList = (androidx.recyclerview.widget.RecyclerView) bindings[5];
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
            setViewModel((app.benefit.home.BenefitOrdersViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @androidx.annotation.Nullable
    public app.benefit.home.BenefitOrdersViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(@androidx.annotation.Nullable app.benefit.home.BenefitOrdersViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @androidx.annotation.Nullable
    public android.view.View.OnClickListener getBackClickListener() {
        return mBackClickListener;
    }

    public void setBackClickListener(@androidx.annotation.Nullable android.view.View.OnClickListener BackClickListener) {
        this.mBackClickListener = BackClickListener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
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
        app.dialog.BindingAdapters.setToolbarNavigationClickListener(toolbar, mBackClickListener);
    }
}
