package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import android.widget.FrameLayout;
import android.widget.TextView;
import app.camera3.CommonCameraActivity;
import app.camera3.CommonCameraViewModel;

/**
 * The self-registration avatar camera screen (layout self_reg_avatar_camera_layout): its tip text, camera preview, camera actions and view model; SelfRegAvatarCameraLayoutBinding binds them.
 */
public abstract class ActivitySelfRegAvatarCameraBinding extends ViewDataBinding {
    @NonNull
    public final TextView tipText;
    @NonNull
    public final FrameLayout cameraPreview;

    @Bindable
    protected CommonCameraActivity.CameraActions mDataBinding;

    @Bindable
    protected CommonCameraViewModel mViewModel;

    protected ActivitySelfRegAvatarCameraBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView tipText, FrameLayout cameraPreview) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tipText = tipText;
        this.cameraPreview = cameraPreview;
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
