package app.databinding;


import com.dalveren.foody.driver.my.R;

/**
 * Binds one benefit order row (layout item_benefit_order_common): the order's category, category icon and status
 * through the benefit order binding adapters; the view holder writes the total.
 */
public class ItemBenefitOrderCommonBinding extends ItemOrderPaymentBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.category_icon, 1);
        sViewsWithIds.put(R.id.category, 2);
        sViewsWithIds.put(R.id.status, 3);
        sViewsWithIds.put(R.id.total, 4);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public ItemBenefitOrderCommonBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemBenefitOrderCommonBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[2]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3]
            , (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[4]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);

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
        variableSet = false;
            return variableSet;
    }

    @Override
    public void setOrder(@androidx.annotation.Nullable orders.OrderItem Order) {
        this.mOrder = Order;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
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
        orders.OrderItem order = mOrder;
        if (order != null) {
            app.dialog.BindingAdapters.setBenefitOrderCategoryIcon(this.categoryIcon, order);
            app.dialog.BindingAdapters.setBenefitOrderCategory(this.category, order);
            app.dialog.BindingAdapters.setBenefitOrderStatus(this.status, order);
        }
    }
}
