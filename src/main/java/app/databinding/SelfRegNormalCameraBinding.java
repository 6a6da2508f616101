package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import app.camera3.CommonCameraActivity;
import app.camera3.CommonCameraViewModel;

/**
 * The self-registration camera screen (layout activity_self_reg_normal_camera_layout): its camera actions and view model; ActivitySelfRegNormalCameraLayoutBinding binds them.
 */
public abstract class SelfRegNormalCameraBinding extends ViewDataBinding {

    @Bindable
    protected CommonCameraActivity.CameraActions mDataBinding;

    @Bindable
    protected CommonCameraViewModel mViewModel;

    protected SelfRegNormalCameraBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setDataBinding(@Nullable CommonCameraActivity.CameraActions dataBinding);

    @Nullable
    public CommonCameraActivity.CameraActions getDataBinding() {
        return mDataBinding;
    }

    public abstract void setViewModel(@Nullable CommonCameraViewModel viewModel);

    @Nullable
    public CommonCameraViewModel getViewModel() {
        return mViewModel;
    }
}
