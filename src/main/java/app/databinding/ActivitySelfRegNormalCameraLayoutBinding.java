package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import app.camera3.CommonCameraActivity;
import app.camera3.CommonCameraViewModel;
import app.dialog.BindingAdapters;
import app.ui.events.ClickForwarder;
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode;
import com.pellavio.android.image.service.AsyncImageView;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the self-registration camera screen (layout activity_self_reg_normal_camera_layout): while
 * taking (PICTURE) the frame and the shutter's bar show, the shutter taking only once the camera is
 * ready; once taken (PREVIEW) the picture and the bar with retake and confirm. The clicks go to the
 * bound CameraActions (dataBinding).
 */
public class ActivitySelfRegNormalCameraLayoutBinding extends SelfRegNormalCameraBinding implements ClickForwarder.ClickHandler {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    @NonNull
    public final AsyncImageView image;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final View takingBar;
    @NonNull
    public final ImageView shutterButton;
    @NonNull
    public final View takenBar;
    @NonNull
    public final TextView retakeButton;
    @NonNull
    public final TextView confirmButton;
    private final View.OnClickListener closeClick = new ClickForwarder(this, 1);
    private final View.OnClickListener shutterClick = new ClickForwarder(this, 2);
    private final View.OnClickListener retakeClick = new ClickForwarder(this, 3);
    private final View.OnClickListener confirmClick = new ClickForwarder(this, 4);
    // 0x1 dataBinding, 0x2 viewModel, 0x4 full rebind, 0x8 << n the view model's LiveData n (ready, picture path, ui mode)
    private long mDirtyFlags = -1L;

    public ActivitySelfRegNormalCameraLayoutBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private ActivitySelfRegNormalCameraLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 3
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.image = (AsyncImageView) bindings[1];
        this.closeButton = (ImageView) bindings[2];
        this.takingBar = (View) bindings[3];
        this.shutterButton = (ImageView) bindings[4];
        this.takenBar = (View) bindings[5];
        this.retakeButton = (TextView) bindings[6];
        this.confirmButton = (TextView) bindings[7];
        for (int i = 1; i < 8; i++) {
            ((View) bindings[i]).setTag(null);
        }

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
        if (10 == variableId) {
            setDataBinding((CommonCameraActivity.CameraActions) variable);
        }
        else if (34 == variableId) {
            setViewModel((CommonCameraViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setDataBinding(@androidx.annotation.Nullable CommonCameraActivity.CameraActions DataBinding) {
        this.mDataBinding = DataBinding;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable CommonCameraViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        if (fieldId != 0) {
            return false;
        }
        synchronized(this) {
            mDirtyFlags |= 0x8L << localFieldId;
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
        CommonCameraViewModel state = mViewModel;
        LiveData<Boolean> ready = state != null ? state.getReady() : null;
        LiveData<String> picturePath = state != null ? state.getPicturePath() : null;
        LiveData<EnumCameraActivityUiMode> uiMode = state != null ? state.getUiMode() : null;
        updateLiveDataRegistration(0, ready);
        updateLiveDataRegistration(1, picturePath);
        updateLiveDataRegistration(2, uiMode);
        EnumCameraActivityUiMode mode = uiMode != null ? uiMode.getValue() : null;
        int taken = mode == EnumCameraActivityUiMode.PREVIEW ? View.VISIBLE : View.GONE;
        this.takingBar.setVisibility(mode == EnumCameraActivityUiMode.PICTURE ? View.VISIBLE : View.GONE);
        this.image.setVisibility(taken);
        this.takenBar.setVisibility(taken);
        ViewBindingAdapter.setOnClick(this.shutterButton, shutterClick,
            ViewDataBinding.safeUnbox(ready != null ? ready.getValue() : null));
        if ((dirtyFlags & 0x16L) != 0) {
            BindingAdapters.setFileImage(this.image, picturePath != null ? picturePath.getValue() : null);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            this.closeButton.setOnClickListener(closeClick);
            this.retakeButton.setOnClickListener(retakeClick);
            this.confirmButton.setOnClickListener(confirmClick);
        }
    }

    @Override
    public final void onIndexClick(int sourceId, View view) {
        CommonCameraActivity.CameraActions actions = this.mDataBinding;
        if (actions == null) {
            return;
        }
        switch (sourceId) {
            case 1: actions.onCloseButtonClicked(); break;
            case 2: actions.onCameraTrigger(); break;
            case 3: actions.onRetakeButtonClicked(); break;
            case 4: actions.onCaptureDone(); break;
        }
    }
}
