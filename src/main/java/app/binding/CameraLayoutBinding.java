/*
 * Declares the typed view handles and the bindable view model for the camera layout, and inflates
 * that layout into a binding. The constructor only stores the fourteen views that the concrete
 * subclass resolves from the inflated tree, so each view field is set once and never reassigned.
 * Callers go through inflate, which passes the default binding component to inflateWithComponent.
 * The library then builds the concrete binding, and the caller supplies a VideoCaptureViewModel
 * through setViewModel.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

import app.common.res.LayoutResIds;
import app.error4.VideoCaptureViewModel;

public abstract class CameraLayoutBinding extends ViewDataBinding {

    @NonNull
    public final AppCompatImageView backButton;

    @NonNull
    public final AppCompatImageView flashButton;

    @NonNull
    public final ConstraintLayout controlsLayout;

    @NonNull
    public final LinearLayout infoLayout;

    @NonNull
    public final AppCompatImageView captureButton;

    @NonNull
    public final AppCompatImageView switchButton;

    @NonNull
    public final FrameLayout overlayFrame;

    @NonNull
    public final PreviewView previewView;

    @NonNull
    public final RobotoTextView titleText;

    @NonNull
    public final RobotoTextView subtitleText;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final AppCompatImageView galleryButton;

    @NonNull
    public final RobotoTextView messageText;

    @NonNull
    public final ConstraintLayout bottomBar;

    /**
     * Holds the last model passed to setViewModel; it may be null, and the subclass then binds
     * default values and ignores clicks.
     */
    @Bindable
    public VideoCaptureViewModel viewModel;

    /**
     * _localFieldCount is the number of observable slots the subclass tracks. The view arguments
     * arrive in the order the subclass pulls them from its bindings array, so reordering these
     * parameters must be matched there.
     */
    public CameraLayoutBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            AppCompatImageView backButton,
            AppCompatImageView flashButton,
            ConstraintLayout controlsLayout,
            LinearLayout infoLayout,
            AppCompatImageView captureButton,
            AppCompatImageView switchButton,
            FrameLayout overlayFrame,
            PreviewView previewView,
            RobotoTextView titleText,
            RobotoTextView subtitleText,
            Guideline guideline,
            AppCompatImageView galleryButton,
            RobotoTextView messageText,
            ConstraintLayout bottomBar) {
        super(_bindingComponent, _root, _localFieldCount);

        this.backButton = backButton;
        this.flashButton = flashButton;
        this.controlsLayout = controlsLayout;
        this.infoLayout = infoLayout;
        this.captureButton = captureButton;
        this.switchButton = switchButton;
        this.overlayFrame = overlayFrame;
        this.previewView = previewView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.guideline = guideline;
        this.galleryButton = galleryButton;
        this.messageText = messageText;
        this.bottomBar = bottomBar;
    }

    /**
     * Implementations store the model and schedule a rebind; null is accepted.
     */
    public abstract void setViewModel(@Nullable VideoCaptureViewModel viewModel);

    @NonNull
    public static CameraLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
    }

    /**
     * component is passed through to the library unchanged and may be null.
     */
    @Deprecated
    @NonNull
    public static CameraLayoutBinding inflateWithComponent(
            @NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // Inflates with a null parent and attachToParent false, so the returned root is not
        // attached to anything and the caller must add it to a view hierarchy itself.
        return (CameraLayoutBinding) ViewDataBinding.inflateInternal(
                inflater,
                LayoutResIds.CAMERA_LAYOUT,
                null,
                false,
                component);
    }
}
