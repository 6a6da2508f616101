package app.databinding;


import com.dalveren.foody.driver.my.R;

/**
 * Binds the selfie liveness check screen (layout activity_slc): its views by id and its variables; the screen's code fills the views.
 */
public class ActivitySlcBinding extends androidx.databinding.ViewDataBinding {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.camera_container, 2);
        sViewsWithIds.put(R.id.animation_view, 3);
        sViewsWithIds.put(R.id.btn_start, 4);
        sViewsWithIds.put(R.id.btn_close, 5);
    }
    @androidx.annotation.NonNull
    public final com.dalveren.android.base.roboto.widget.RobotoToolBar toolbar;
    @androidx.annotation.NonNull
    public final com.otaliastudios.cameraview.CameraView cameraContainer;
    @androidx.annotation.NonNull
    public final com.airbnb.lottie.LottieAnimationView animationView;
    @androidx.annotation.NonNull
    public final android.widget.TextView btnStart;
    @androidx.annotation.NonNull
    public final android.widget.ImageView btnClose;
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    private long mDirtyFlags = -1L;
    @androidx.annotation.Nullable
    private app.vector.SlcViewModel mViewModel;

    public ActivitySlcBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private ActivitySlcBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 2);
        this.toolbar = (com.dalveren.android.base.roboto.widget.RobotoToolBar) bindings[1];
        this.cameraContainer = (com.otaliastudios.cameraview.CameraView) bindings[2];
        this.animationView = (com.airbnb.lottie.LottieAnimationView) bindings[3];
        this.btnStart = (android.widget.TextView) bindings[4];
        this.btnClose = (android.widget.ImageView) bindings[5];
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);

        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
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

    public void setViewModel(@androidx.annotation.Nullable app.vector.SlcViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @androidx.annotation.Nullable
    public app.vector.SlcViewModel getViewModel() {
        return mViewModel;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        variableSet = false;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // 0 the instruction's visibility, 1 the check's: a new value rebinds.
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // The start button shows on the instruction, the camera once the check has started.
        app.vector.SlcViewModel viewModel = mViewModel;
        androidx.lifecycle.LiveData<Integer> instruction = viewModel == null ? null : viewModel.getInstructionVisibility();
        androidx.lifecycle.LiveData<Integer> slc = viewModel == null ? null : viewModel.getSlcVisibility();
        updateLiveDataRegistration(0, instruction);
        updateLiveDataRegistration(1, slc);
        if (instruction != null && instruction.getValue() != null) {
            btnStart.setVisibility(instruction.getValue());
        }
        if (slc != null && slc.getValue() != null) {
            cameraContainer.setVisibility(slc.getValue());
        }
    }
}
