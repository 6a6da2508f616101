package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;

/**
 * The QR scan screen's binding (layout activity_qr_scan): the torch switch, the manual-input
 * entry, the stub of the camera scan view and the toolbar; CameraImportBinding binds them.
 */
public abstract class BaseCameraImportBinding extends ViewDataBinding {

    @NonNull
    public final RobotoTextView rtvFlashLight;
    @NonNull
    public final RobotoTextView rtvInput;
    @NonNull
    public final ViewStubProxy stubImportCameraView;
    @NonNull
    public final RobotoToolBar toolbar;

    protected BaseCameraImportBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                      RobotoTextView rtvFlashLight, RobotoTextView rtvInput,
                                      ViewStubProxy stubImportCameraView, RobotoToolBar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rtvFlashLight = rtvFlashLight;
        this.rtvInput = rtvInput;
        this.stubImportCameraView = stubImportCameraView;
        this.toolbar = toolbar;
    }
}
