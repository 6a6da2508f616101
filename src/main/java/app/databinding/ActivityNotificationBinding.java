package app.databinding;


import com.dalveren.foody.driver.my.R;

/**
 * Binds the announcements screen (layout activity_notification): its views by id and its variables; the screen's code fills the views.
 */
public class ActivityNotificationBinding extends androidx.databinding.ViewDataBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.recycler_view, 1);
        sViewsWithIds.put(R.id.loading, 2);
    }
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    @androidx.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView loading;
    @androidx.databinding.Bindable
    protected com.dalveren.foody.driver.ar.NotificationViewModel mViewModel;
    @androidx.databinding.Bindable
    protected com.dalveren.foody.driver.ar.NotificationActivity.OperateHandler mOperateHandler;
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;

    public ActivityNotificationBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityNotificationBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 0);
        this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[1];
        this.loading = (com.airbnb.lottie.LottieAnimationView) bindings[2];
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
            setViewModel((com.dalveren.foody.driver.ar.NotificationViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @androidx.annotation.Nullable
    public com.dalveren.foody.driver.ar.NotificationViewModel getViewModel() {
        return mViewModel;
    }

    public void setViewModel(@androidx.annotation.Nullable com.dalveren.foody.driver.ar.NotificationViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @androidx.annotation.Nullable
    public com.dalveren.foody.driver.ar.NotificationActivity.OperateHandler getOperateHandler() {
        return mOperateHandler;
    }

    public void setOperateHandler(@androidx.annotation.Nullable com.dalveren.foody.driver.ar.NotificationActivity.OperateHandler OperateHandler) {
        this.mOperateHandler = OperateHandler;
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
        final com.dalveren.foody.driver.ar.NotificationActivity.OperateHandler handler = mOperateHandler;
        if (handler != null) {
            app.dialog.BindingAdapters.setToolbarNavigationClickListener(getRoot().findViewById(R.id.toolbar), v -> handler.goBack());
        }
    }
}
