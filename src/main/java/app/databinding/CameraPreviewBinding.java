/*
 * Declares the abstract data-binding holder for a camera preview screen. It keeps final references
 * to fifteen views that a concrete subclass passes in, plus two bindable variables: a view model
 * and an event-control object. The setters for those two variables are left abstract for that
 * subclass to implement.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.gallery.CameraActivity;
import app.camera2.CameraViewModel;

/**
 * Has no binding logic of its own. The concrete subclass supplies executeBindings, which
 * ViewDataBinding declares abstract, and the two setters.
 */
public abstract class CameraPreviewBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout root;
    @NonNull
    public final ImageView overlayImage;
    @NonNull
    public final ConstraintLayout previewContainer;
    @NonNull
    public final ImageView flashIcon;
    @NonNull
    public final ImageView switchIcon;
    @NonNull
    public final ImageView closeIcon;
    @NonNull
    public final ImageView galleryIcon;
    @NonNull
    public final ImageView shutterIcon;
    @NonNull
    public final ConstraintLayout bottomBar;
    @NonNull
    public final AsyncImageView thumbImage;
    @NonNull
    public final AppCompatImageView thumbBadge;
    @NonNull
    public final AsyncImageView previewImage;
    @NonNull
    public final ConstraintLayout topBar;
    @NonNull
    public final RobotoTextView hintText;
    @NonNull
    public final ConstraintLayout footer;
    @Bindable
    public CameraViewModel viewModel;
    @Bindable
    public CameraActivity.CameraControls eventHandler;

    /**
     * _localFieldCount tells the base class how many observable fields the subclass may register.
     * The other arguments are views already found in the inflated layout and are kept as given.
     * The fields are assigned in a different order from the parameters, which has no effect
     * because each assignment is independent.
     */
    public CameraPreviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                   ConstraintLayout root, ImageView overlayImage, ConstraintLayout previewContainer, ImageView flashIcon, ImageView switchIcon, ImageView closeIcon, ImageView galleryIcon, ImageView shutterIcon,
                                   ConstraintLayout bottomBar, AsyncImageView thumbImage, AppCompatImageView thumbBadge, AsyncImageView previewImage,
                                   ConstraintLayout topBar, RobotoTextView hintText, ConstraintLayout footer) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.previewImage = previewImage;
        this.previewContainer = previewContainer;
        this.flashIcon = flashIcon;
        this.switchIcon = switchIcon;
        this.closeIcon = closeIcon;
        this.galleryIcon = galleryIcon;
        this.shutterIcon = shutterIcon;
        this.bottomBar = bottomBar;
        this.thumbImage = thumbImage;
        this.thumbBadge = thumbBadge;
        this.overlayImage = overlayImage;
        this.topBar = topBar;
        this.hintText = hintText;
        this.footer = footer;
    }

    /**
     * Null is accepted, so the subclass must tolerate a cleared view model on its next binding
     * pass.
     */
    public abstract void setViewModel(@Nullable CameraViewModel viewModel);

    /**
     * Also nullable; the subclass decides what a null handler means for clicks.
     */
    public abstract void setEventHandler(@Nullable CameraActivity.CameraControls eventHandler);
}
