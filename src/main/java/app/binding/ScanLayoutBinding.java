/*
 * Declares typed handles for the scan layout's four views and a bindable PhotoCaptureViewModel,
 * and inflates the layout into a binding. The constructor only stores the views the concrete
 * subclass resolves, so each view field is set once. inflate supplies the default binding
 * component to inflateWithComponent, which inflates with no parent. Callers then attach the root
 * themselves and pass a model through setScanViewModel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.camera4.PhotoCaptureViewModel;
import app.common.res.LayoutResIds;

public abstract class ScanLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout scanRoot;

    @NonNull
    public final ConstraintLayout scanOverlay;

    @NonNull
    public final PreviewView scanPreview;

    @NonNull
    public final ConstraintLayout scanFooter;

    /**
     * Holds the last model given to setScanViewModel and may be null.
     */
    @Bindable
    public PhotoCaptureViewModel scanViewModel;

    public ScanLayoutBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            ConstraintLayout scanRoot,
            ConstraintLayout scanOverlay,
            PreviewView scanPreview,
            ConstraintLayout scanFooter) {
        super(_bindingComponent, _root, _localFieldCount);

        this.scanRoot = scanRoot;
        this.scanOverlay = scanOverlay;
        this.scanPreview = scanPreview;
        this.scanFooter = scanFooter;
    }

    public abstract void setScanViewModel(@Nullable PhotoCaptureViewModel scanViewModel);

    @NonNull
    public static ScanLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ScanLayoutBinding inflateWithComponent(
            @NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // The parent is null and attachToParent is false, so the root comes back unattached.
        return (ScanLayoutBinding) ViewDataBinding.inflateInternal(
                inflater,
                LayoutResIds.SCAN_LAYOUT,
                null,
                false,
                component);
    }
}
