/*
 * Binds a camera screen's views to the LiveData values of a CameraViewModel and sends taps on its
 * buttons to a CameraActivity.CameraControls handler. Setters and LiveData change callbacks only
 * set bits in a shared dirty-flag word under the object's lock and request a rebind.
 * executeBindings later takes and clears that word, reads only the LiveData whose bits are set,
 * derives visibilities, icons, rotation and texts, and writes only the affected views. The UI mode
 * decides which other values are read at all: gallery, flash, camera count and enablement matter
 * only in picture mode, and photo info for the footer only in preview mode. Clicks pass through
 * ClickForwarder objects, which call onIndexClick with a fixed index, and that method reads the
 * current handler at click time.
 */
package app.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode;
import com.dalveren.foody.camera.service.EnumCameraTip;
import com.dalveren.foody.camera.service.EnumFlashLight;
import com.dalveren.foody.driver.gallery.CameraActivity;
import com.dalveren.foody.driver.my.R;
import app.camera2.CameraViewModel;
import app.camera2.WatermarkInfo;
import app.dialog.BindingAdapters;
import app.ui.events.ClickForwarder;

/**
 * The dirty word starts with every bit set. Its low 16 bits are inputs: bits 0x1 to 0x1000 are the
 * 13 watched LiveData slots, 0x2000 is the handler, 0x4000 is the view model and 0x8000 is a full
 * refresh. Higher bits are set only inside executeBindings, to record which side of a condition
 * was taken.
 */
public class CameraActivityBinding2 extends CameraPreviewBinding implements ClickForwarder.ClickHandler {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts INCLUDED_LAYOUTS = null;
    @Nullable
    public static final SparseIntArray VIEW_ID_MAP = new SparseIntArray();
    static {
        // These three views have no binding tag, so mapBindings finds them by id and stores them
        // in slots 18 to 20 of the bindings array.
        VIEW_ID_MAP.put(R.id.top_bar, 18);
        VIEW_ID_MAP.put(R.id.camera_preview_container, 19);
        VIEW_ID_MAP.put(R.id.action_layout, 20);
    }
    // views
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final ImageView tipIcon;
    @NonNull
    public final RobotoTextView timeText;
    @NonNull
    public final RobotoTextView locationText;
    @NonNull
    public final RobotoTextView addressText;
    @NonNull
    public final ConstraintLayout tipContainer;
    // listeners
    @Nullable
    public final View.OnClickListener onClickListener1;
    @Nullable
    public final View.OnClickListener onClickListener2;
    @Nullable
    public final View.OnClickListener onClickListener3;
    @Nullable
    public final View.OnClickListener onClickListener4;
    @Nullable
    public final View.OnClickListener onClickListener5;
    @Nullable
    public final View.OnClickListener onClickListener6;
    @Nullable
    public final View.OnClickListener onClickListener7;
    @Nullable
    public final View.OnClickListener onClickListener8;

    /**
     * mapBindings walks the inflated layout and fills a 21-slot array, with tagged views at their
     * bound indices and the views in VIEW_ID_MAP at the slots given there.
     */
    public CameraActivityBinding2(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, INCLUDED_LAYOUTS, VIEW_ID_MAP));
    }
    public CameraActivityBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 13 is the number of LiveData slots this binding observes, matching local field ids 0
        // to 12 in onFieldChange. Each array index after it must match the slot that mapBindings
        // filled for that view, or the cast fails or the wrong view is bound.
        super(bindingComponent, root, 13
            , (ConstraintLayout) bindings[20]
            , (ImageView) bindings[1]
            , (ConstraintLayout) bindings[19]
            , (ImageView) bindings[16]
            , (ImageView) bindings[13]
            , (ImageView) bindings[12]
            , (ImageView) bindings[17]
            , (ImageView) bindings[2]
            , (ConstraintLayout) bindings[14]
            , (AsyncImageView) bindings[15]
            , (AppCompatImageView) bindings[11]
            , (AsyncImageView) bindings[4]
            , (ConstraintLayout) bindings[18]
            , (RobotoTextView) bindings[10]
            , (ConstraintLayout) bindings[5]
            );
        // Clearing each tag removes the marker that mapBindings used to locate the view.
        this.closeIcon.setTag(null);
        this.thumbBadge.setTag(null);
        this.switchIcon.setTag(null);
        this.shutterIcon.setTag(null);
        this.bottomBar.setTag(null);
        this.flashIcon.setTag(null);
        this.galleryIcon.setTag(null);
        this.thumbImage.setTag(null);
        this.overlayImage.setTag(null);
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.tipIcon = (ImageView) bindings[3];
        this.tipIcon.setTag(null);
        this.timeText = (RobotoTextView) bindings[6];
        this.timeText.setTag(null);
        this.locationText = (RobotoTextView) bindings[7];
        this.locationText.setTag(null);
        this.addressText = (RobotoTextView) bindings[8];
        this.addressText.setTag(null);
        this.tipContainer = (ConstraintLayout) bindings[9];
        this.tipContainer.setTag(null);
        this.previewImage.setTag(null);
        this.hintText.setTag(null);
        this.footer.setTag(null);
        // Links the root view to this binding so the binding can be looked up from its root.
        setRootTag(root);
        // listeners
        this.onClickListener1 = new ClickForwarder(this, 4);
        // The first listener above calls index 4. Together with the rest, each forwarder calls
        // onIndexClick with a fixed index: 4 takes a picture, 7 retakes, 8 confirms, 2 toggles
        // flash, 5 switches camera, 3 toggles the tip, 6 opens the gallery and 1 closes. Listener
        // numbers and indices differ, so rewire them by this mapping.
        this.onClickListener2 = new ClickForwarder(this, 7);
        this.onClickListener3 = new ClickForwarder(this, 8);
        this.onClickListener4 = new ClickForwarder(this, 2);
        this.onClickListener5 = new ClickForwarder(this, 5);
        this.onClickListener6 = new ClickForwarder(this, 3);
        this.onClickListener7 = new ClickForwarder(this, 6);
        this.onClickListener8 = new ClickForwarder(this, 1);
        // Must run after the listeners are created, because the first pass attaches them when bit
        // 0x8000 is set.
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x8000 rather than adding to them. That bit is part of every value
     * mask in executeBindings, so the next pass recomputes every view and reattaches the
     * listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x8000L;
        }
        requestRebind();
    }

    /**
     * Any set bit counts as pending, including the all-ones starting value before the
     * constructor's invalidateAll.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an id other than 14 or 35, so the caller can tell the variable does not
     * belong to this layout.
     */
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            if (14 == variableId) {
                setEventHandler((CameraActivity.CameraControls) variable);
            }
            else if (35 == variableId) {
                setViewModel((CameraViewModel) variable);
            }
            else {
                variableSet = false;
            }
        return variableSet;
    }

    /**
     * Sets bit 0x2000, which no value mask in executeBindings depends on alone. No view value
     * depends on the handler, because each click reads eventHandler when it happens.
     */
    @Override
    public void setEventHandler(@Nullable CameraActivity.CameraControls EventHandler) {
        this.eventHandler = EventHandler;
        synchronized(this) {
            mDirtyFlags |= 0x2000L;
        }
        notifyPropertyChanged(14);
        super.requestRebind();
    }
    /**
     * Bit 0x4000 is in every value mask, so a new view model makes the next pass read all its
     * LiveData again. updateLiveDataRegistration then moves each observer slot to the new objects.
     */
    @Override
    public void setViewModel(@Nullable CameraViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x4000L;
        }
        notifyPropertyChanged(35);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot given to updateLiveDataRegistration, and slot n maps to dirty bit 1
     * << n; for example, slot 4 (zoom) maps to 0x10. An unknown slot returns false, which requests
     * no rebind.
     */
    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onTipMessageChanged((MutableLiveData<String>) object, fieldId);
            case 1 :
                return onPhotoInfoChanged((LiveData<WatermarkInfo>) object, fieldId);
            case 2 :
                return onTipIconChanged((LiveData<Integer>) object, fieldId);
            case 3 :
                return onShowGalleryChanged((LiveData<Boolean>) object, fieldId);
            case 4 :
                return onZoomChanged((MutableLiveData<Integer>) object, fieldId);
            case 5 :
                return onSavedPathChanged((LiveData<String>) object, fieldId);
            case 6 :
                return onEnabledChanged((LiveData<Boolean>) object, fieldId);
            case 7 :
                return onTipChanged((LiveData<EnumCameraTip>) object, fieldId);
            case 8 :
                return onLoadingChanged((LiveData<Boolean>) object, fieldId);
            case 9 :
                return onFlashIconChanged((LiveData<Integer>) object, fieldId);
            case 10 :
                return onFlashModeChanged((LiveData<EnumFlashLight>) object, fieldId);
            case 11 :
                return onUiModeChanged((LiveData<EnumCameraActivityUiMode>) object, fieldId);
            case 12 :
                return onCameraCountChanged((LiveData<Integer>) object, fieldId);
        }
        return false;
    }
    /**
     * Field id 0 stands for a change to the whole LiveData value. Only then is the slot's bit set
     * and true returned to ask for a rebind. Each handler below follows this pattern with bits 0x2
     * through 0x1000.
     */
    public final boolean onTipMessageChanged(MutableLiveData<String> TipMessage, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onPhotoInfoChanged(LiveData<WatermarkInfo> PhotoInfo, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onTipIconChanged(LiveData<Integer> TipIcon, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x4L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onShowGalleryChanged(LiveData<Boolean> ShowGallery, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x8L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onZoomChanged(MutableLiveData<Integer> Zoom, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x10L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onSavedPathChanged(LiveData<String> SavedPath, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x20L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onEnabledChanged(LiveData<Boolean> Enabled, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x40L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onTipChanged(LiveData<EnumCameraTip> Tip, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x80L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onLoadingChanged(LiveData<Boolean> Loading, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x100L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onFlashIconChanged(LiveData<Integer> FlashIcon, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x200L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onFlashModeChanged(LiveData<EnumFlashLight> FlashMode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x400L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onUiModeChanged(LiveData<EnumCameraActivityUiMode> UiMode, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x800L;
                }
                return true;
            }
        }
        return false;
    }
    public final boolean onCameraCountChanged(LiveData<Integer> CameraCount, int fieldId) {
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                    mDirtyFlags |= 0x1000L;
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Views are written only where their input bits are dirty, and each computed value has a
     * default that the view never receives when its bits are clear.
     */
    @Override
    public void executeBindings() {
        long dirtyFlags;
        // Reading and zeroing the flags in one locked step means a change that arrives mid-pass
        // sets new bits for the next pass instead of being wiped out.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0L;
        }
        // A local copy keeps the whole pass on one view model, even if setViewModel runs during
        // it.
        CameraViewModel viewModel = this.viewModel;
        boolean isPreview;
        int addressVisibility;
        String address;
        String tipMessage;
        int previewVisibility;
        int flashIconRes;
        boolean loading;
        int pictureVisibility;
        int locationVisibility;
        String savedPath;
        int tipContainerVisibility;
        int tipIconVisibility;
        int rotation;
        WatermarkInfo photoInfo;
        boolean isPicture;
        int timeVisibility;
        String location;
        LiveData<WatermarkInfo> photoInfoData;
        String time;
        int tipIconRes;

        // 0xdfff covers the 13 LiveData bits, the view model and full refresh, and leaves out only
        // the handler bit 0x2000. A pass caused only by setEventHandler skips this block and keeps
        // every value at its default.
        if ((dirtyFlags & 0xdfffL) != 0) {
            // Each mask below is 0xc000 (view model or full refresh) plus one slot's bit, such as
            // 0xc001 for the tip message. A null view model gives a null LiveData, which clears
            // that observer slot and gives a null value.
            if ((dirtyFlags & 0xc001L) != 0) {
                LiveData<String> tipMessageData = (viewModel != null) ? viewModel.getTipMessageLive() : null;
                updateLiveDataRegistration(0, tipMessageData);
                tipMessage = (tipMessageData != null) ? tipMessageData.getValue() : null;
            } else {
                tipMessage = null;
            }
            if ((dirtyFlags & 0xc002L) != 0) {
                photoInfoData = (viewModel != null) ? viewModel.getPhotoInfoLive() : null;
                updateLiveDataRegistration(1, photoInfoData);
                photoInfo = (photoInfoData != null) ? photoInfoData.getValue() : null;
                if (photoInfo != null) {
                    time = photoInfo.getTime();
                    location = photoInfo.getLocation();
                    address = photoInfo.getAddress();
                } else {
                    time = null;
                    location = null;
                    address = null;
                }
                // TextUtils.isEmpty is true for both null and "", so missing photo info counts as
                // empty for all three fields.
                boolean timeEmpty = TextUtils.isEmpty(time);
                boolean locationEmpty = TextUtils.isEmpty(location);
                boolean addressEmpty = TextUtils.isEmpty(address);
                // Bits from 0x10000 upward are never set by setters. They mark which side of a
                // condition this pass took, and later blocks test them.
                if((dirtyFlags & 0xc002L) != 0) {
                    dirtyFlags |= timeEmpty ? 0x800000L : 0x400000L;
                }
                if((dirtyFlags & 0xc002L) != 0) {
                    dirtyFlags |= locationEmpty ? 0x80000000000L : 0x40000000000L;
                }
                if((dirtyFlags & 0xc002L) != 0) {
                    dirtyFlags |= addressEmpty ? 0x20000L : 0x10000L;
                }
                // Each watermark line hides on its own: a time of "" makes timeText GONE, while a
                // non-empty location still shows.
                timeVisibility = timeEmpty ? View.GONE : View.VISIBLE;
                locationVisibility = locationEmpty ? View.GONE : View.VISIBLE;
                addressVisibility = addressEmpty ? View.GONE : View.VISIBLE;
            } else {
                photoInfoData = null;
                photoInfo = null;
                time = null;
                location = null;
                address = null;
                timeVisibility = 0;
                locationVisibility = 0;
                addressVisibility = 0;
            }
            if ((dirtyFlags & 0xc004L) != 0) {
                LiveData<Integer> tipIconData = (viewModel != null) ? viewModel.getTipIconLive() : null;
                updateLiveDataRegistration(2, tipIconData);
                Integer tipIconValue = (tipIconData != null) ? tipIconData.getValue() : null;
                tipIconRes = (tipIconValue != null) ? tipIconValue : 0;
            } else {
                tipIconRes = 0;
            }
            if ((dirtyFlags & 0xc010L) != 0) {
                LiveData<Integer> zoomData = (viewModel != null) ? viewModel.getZoomData() : null;
                updateLiveDataRegistration(4, zoomData);
                // Rotation is 360 minus the zoom value: 90 gives 270, and a null value unboxes to
                // 0 and gives 360. The result turns the switch and flash icons and the thumbnail.
                rotation = 360 - ViewDataBinding.safeUnbox((zoomData != null) ? zoomData.getValue() : null);
            } else {
                rotation = 0;
            }
            if ((dirtyFlags & 0xc020L) != 0) {
                LiveData<String> savedPathData = (viewModel != null) ? viewModel.getSavedPathLive() : null;
                updateLiveDataRegistration(5, savedPathData);
                savedPath = (savedPathData != null) ? savedPathData.getValue() : null;
            } else {
                savedPath = null;
            }
            if ((dirtyFlags & 0xc080L) != 0) {
                LiveData<EnumCameraTip> tipData = (viewModel != null) ? viewModel.getTipLive() : null;
                updateLiveDataRegistration(7, tipData);
                EnumCameraTip tip = (tipData != null) ? tipData.getValue() : null;
                // Only OPEN shows the tip container, while any value other than NONE shows the
                // icon. A null tip therefore shows the icon and hides the container.
                boolean tipOpen = tip == EnumCameraTip.OPEN;
                boolean tipShown = tip != EnumCameraTip.NONE;
                if((dirtyFlags & 0xc080L) != 0) {
                    dirtyFlags |= tipOpen ? 0x2000000000L : 0x1000000000L;
                }
                if((dirtyFlags & 0xc080L) != 0) {
                    dirtyFlags |= tipShown ? 0x2000000000000L : 0x1000000000000L;
                }
                tipContainerVisibility = tipOpen ? View.VISIBLE : View.GONE;
                tipIconVisibility = tipShown ? View.VISIBLE : View.GONE;
            } else {
                tipIconVisibility = 0;
                tipContainerVisibility = 0;
            }
            // A null loading value unboxes to false, so the shutter stays tappable.
            if ((dirtyFlags & 0xc100L) != 0) {
                LiveData<Boolean> loadingData = (viewModel != null) ? viewModel.getLoadingLive() : null;
                updateLiveDataRegistration(8, loadingData);
                loading = ViewDataBinding.safeUnbox((loadingData != null) ? loadingData.getValue() : null);
            } else {
                loading = false;
            }
            // A missing LiveData or a null value gives resource 0.
            if ((dirtyFlags & 0xc200L) != 0) {
                LiveData<Integer> flashIconData = (viewModel != null) ? viewModel.getFlashIconLive() : null;
                updateLiveDataRegistration(9, flashIconData);
                Integer flashIconValue = (flashIconData != null) ? flashIconData.getValue() : null;
                flashIconRes = (flashIconValue != null) ? flashIconValue : 0;
            } else {
                flashIconRes = 0;
            }
            // 0xdc4a adds the UI mode, camera count, flash mode, enabled, show-gallery and
            // photo-info bits to 0xc000. Each of these views combines its input with the mode, so
            // a change to any of them means the mode is read again.
            if ((dirtyFlags & 0xdc4aL) != 0) {
                LiveData<EnumCameraActivityUiMode> uiModeData = (viewModel != null) ? viewModel.getUiModeLive() : null;
                updateLiveDataRegistration(11, uiModeData);
                EnumCameraActivityUiMode uiMode = (uiModeData != null) ? uiModeData.getValue() : null;
                if((dirtyFlags & 0xdc48L) != 0) {
                    isPicture = EnumCameraActivityUiMode.PICTURE == uiMode;
                    // Each marker set here when isPicture is true allows one later read: 0x80000
                    // flash mode, 0x2000000 enabled, 0x200000000000 camera count and
                    // 0x800000000000 show gallery. In other modes those LiveData are not read in
                    // this pass.
                    if((dirtyFlags & 0xcc00L) != 0) {
                        dirtyFlags |= isPicture ? 0x80000L : 0x40000L;
                    }
                    if((dirtyFlags & 0xc840L) != 0) {
                        dirtyFlags |= isPicture ? 0x2000000L : 0x1000000L;
                    }
                    if((dirtyFlags & 0xc800L) != 0) {
                        dirtyFlags |= isPicture ? 0x20000000L : 0x10000000L;
                    }
                    if((dirtyFlags & 0xd840L) != 0) {
                        dirtyFlags |= isPicture ? 0x200000000000L : 0x100000000000L;
                    }
                    if((dirtyFlags & 0xc808L) != 0) {
                        dirtyFlags |= isPicture ? 0x800000000000L : 0x400000000000L;
                    }
                    // 0 is View.VISIBLE. In PREVIEW mode, or with a null mode, the close and
                    // shutter icons get GONE.
                    pictureVisibility = ((dirtyFlags & 0xc800L) != 0 && !isPicture) ? View.GONE : 0;
                } else {
                    isPicture = false;
                    pictureVisibility = 0;
                }
                // 0xc802 covers the UI mode and photo info. The preview marker 0x8000000000000 set
                // below allows the photo-info presence check later.
                if((dirtyFlags & 0xc802L) != 0) {
                    isPreview = EnumCameraActivityUiMode.PREVIEW == uiMode;
                    if((dirtyFlags & 0xc800L) != 0) {
                        dirtyFlags |= isPreview ? 0x800000000L : 0x400000000L;
                    }
                    if((dirtyFlags & 0xc802L) != 0) {
                        dirtyFlags |= isPreview ? 0x8000000000000L : 0x4000000000000L;
                    }
                    // previewVisibility drives the thumbnail badge, bottom bar and preview image,
                    // which show only in PREVIEW mode.
                    if((dirtyFlags & 0xc800L) != 0) {
                        previewVisibility = isPreview ? View.VISIBLE : View.GONE;
                    } else {
                        previewVisibility = 0;
                    }
                } else {
                    isPreview = false;
                    previewVisibility = 0;
                }
            } else {
                isPreview = false;
                isPicture = false;
                previewVisibility = 0;
                pictureVisibility = 0;
            }
        } else {
            location = null;
            time = null;
            photoInfo = null;
            photoInfoData = null;
            tipMessage = null;
            savedPath = null;
            address = null;
            isPreview = false;
            flashIconRes = 0;
            previewVisibility = 0;
            timeVisibility = 0;
            tipIconVisibility = 0;
            tipContainerVisibility = 0;
            pictureVisibility = 0;
            loading = false;
            tipIconRes = 0;
            rotation = 0;
            isPicture = false;
            locationVisibility = 0;
            addressVisibility = 0;
        }

        // the following values are only read when the ui mode made them relevant
        boolean hasPhotoInfo;
        // Runs only in preview mode. It fetches the photo-info LiveData again because the earlier
        // block reads it only when its own bits are dirty, then registers slot 1 again.
        if ((dirtyFlags & 0x8000000000000L) != 0) {
            if (viewModel != null) {
                photoInfoData = viewModel.getPhotoInfoLive();
            }
            updateLiveDataRegistration(1, photoInfoData);
            // The footer needs only to know whether photo info exists, not its texts.
            hasPhotoInfo = ((photoInfoData != null) ? photoInfoData.getValue() : photoInfo) != null;
        } else {
            hasPhotoInfo = false;
        }
        boolean showGallery;
        if ((dirtyFlags & 0x800000000000L) != 0) {
            LiveData<Boolean> showGalleryData = (viewModel != null) ? viewModel.getShowGalleryShowLive() : null;
            updateLiveDataRegistration(3, showGalleryData);
            showGallery = ViewDataBinding.safeUnbox((showGalleryData != null) ? showGalleryData.getValue() : null);
        } else {
            showGallery = false;
        }
        Boolean enabledValue;
        boolean enabled;
        LiveData<Boolean> enabledData;
        if ((dirtyFlags & 0x2000000L) != 0) {
            enabledData = (viewModel != null) ? viewModel.getEnabledLive() : null;
            updateLiveDataRegistration(6, enabledData);
            enabledValue = (enabledData != null) ? enabledData.getValue() : null;
            enabled = ViewDataBinding.safeUnbox(enabledValue);
        } else {
            enabledData = null;
            enabledValue = null;
            enabled = false;
        }
        boolean hasFlash;
        if ((dirtyFlags & 0x80000L) != 0) {
            LiveData<EnumFlashLight> flashModeData = (viewModel != null) ? viewModel.getFlashModeLive() : null;
            updateLiveDataRegistration(10, flashModeData);
            EnumFlashLight flashMode = (flashModeData != null) ? flashModeData.getValue() : null;
            // Any flash mode other than NONE, null included, counts as having flash.
            hasFlash = EnumFlashLight.NONE != flashMode;
        } else {
            hasFlash = false;
        }
        boolean hasCamera;
        if ((dirtyFlags & 0x200000000000L) != 0) {
            LiveData<Integer> cameraCountData = (viewModel != null) ? viewModel.getCameraCountLive() : null;
            updateLiveDataRegistration(12, cameraCountData);
            // A null count unboxes to 0, so there is no camera. For example, a count of 2 gives
            // true.
            hasCamera = ViewDataBinding.safeUnbox((cameraCountData != null) ? cameraCountData.getValue() : null) > 0;
        } else {
            hasCamera = false;
        }
        int flashVisibility;
        // The flash icon shows only in picture mode with a flash mode other than NONE. Picture
        // mode with NONE, or any other UI mode, gives GONE.
        if ((dirtyFlags & 0xcc00L) != 0) {
            if (!isPicture) {
                hasFlash = false;
            }
            if ((dirtyFlags & 0xcc00L) != 0) {
                dirtyFlags |= hasFlash ? 0x200000000L : 0x100000000L;
            }
            flashVisibility = hasFlash ? View.VISIBLE : View.GONE;
        } else {
            flashVisibility = 0;
        }
        int overlayVisibility;
        // The overlay shows only when the mode is picture and enabled is true. A null enabled
        // value unboxes to false and hides it.
        if ((dirtyFlags & 0xc840L) != 0) {
            if (!isPicture) {
                enabled = false;
            }
            if ((dirtyFlags & 0xc840L) != 0) {
                dirtyFlags |= enabled ? 0x8000000000L : 0x4000000000L;
            }
            overlayVisibility = enabled ? View.VISIBLE : View.GONE;
        } else {
            overlayVisibility = 0;
        }
        // hasCamera is forced false outside picture mode. Its true marker 0x20000000000 allows the
        // second read of enabled below.
        if ((dirtyFlags & 0xd840L) != 0) {
            if (!isPicture) {
                hasCamera = false;
            }
            if ((dirtyFlags & 0xd840L) != 0) {
                dirtyFlags |= hasCamera ? 0x20000000000L : 0x10000000000L;
            }
        } else {
            hasCamera = false;
        }
        int galleryVisibility;
        // The gallery icon shows only in picture mode with show-gallery true.
        if ((dirtyFlags & 0xc808L) != 0) {
            if (!isPicture) {
                showGallery = false;
            }
            if ((dirtyFlags & 0xc808L) != 0) {
                dirtyFlags |= showGallery ? 0x200000L : 0x100000L;
            }
            galleryVisibility = showGallery ? View.VISIBLE : View.GONE;
        } else {
            galleryVisibility = 0;
        }
        int footerVisibility;
        // The footer shows only in preview mode when photo info is non-null.
        if ((dirtyFlags & 0xc802L) != 0) {
            if (!isPreview) {
                hasPhotoInfo = false;
            }
            if ((dirtyFlags & 0xc802L) != 0) {
                dirtyFlags |= hasPhotoInfo ? 0x8000000L : 0x4000000L;
            }
            footerVisibility = hasPhotoInfo ? View.VISIBLE : View.GONE;
        } else {
            footerVisibility = 0;
        }
        boolean notEnabled;
        // Fetches enabled again because the earlier read ran only under marker 0x2000000. It falls
        // back to that earlier value when the view model gives no LiveData.
        if ((dirtyFlags & 0x20000000000L) != 0) {
            if (viewModel != null) {
                enabledData = viewModel.getEnabledLive();
            }
            updateLiveDataRegistration(6, enabledData);
            notEnabled = !ViewDataBinding.safeUnbox((enabledData != null) ? enabledData.getValue() : enabledValue);
        } else {
            notEnabled = false;
        }
        int switchVisibility;
        // The switch icon shows only in picture mode, with a camera count above 0, and with
        // enabled false or null. For example, a count of 2 with enabled true gives GONE.
        if ((dirtyFlags & 0xd840L) != 0) {
            if (!hasCamera) {
                notEnabled = false;
            }
            if ((dirtyFlags & 0xd840L) != 0) {
                dirtyFlags |= notEnabled ? 0x80000000L : 0x40000000L;
            }
            switchVisibility = notEnabled ? View.VISIBLE : View.GONE;
        } else {
            switchVisibility = 0;
        }

        // Listeners are attached only on a full refresh, because the forwarder objects never
        // change and read the handler at click time.
        if ((dirtyFlags & 0x8000L) != 0) {
            this.closeIcon.setOnClickListener(onClickListener8);
            this.thumbBadge.setOnClickListener(onClickListener2);
            this.switchIcon.setOnClickListener(onClickListener5);
            this.bottomBar.setOnClickListener(onClickListener3);
            this.flashIcon.setOnClickListener(onClickListener4);
            this.galleryIcon.setOnClickListener(onClickListener7);
            this.tipIcon.setOnClickListener(onClickListener6);
        }
        // The UI mode alone drives these five: the close and shutter icons in picture mode, and
        // the badge, bottom bar and preview image in preview mode.
        if ((dirtyFlags & 0xc800L) != 0) {
            this.closeIcon.setVisibility(pictureVisibility);
            this.thumbBadge.setVisibility(previewVisibility);
            this.shutterIcon.setVisibility(pictureVisibility);
            this.bottomBar.setVisibility(previewVisibility);
            this.previewImage.setVisibility(previewVisibility);
        }
        if ((dirtyFlags & 0xc010L) != 0) {
            // View.setRotation exists from API level 11. Below that the icons keep their rotation,
            // while the thumbnail still goes through BindingAdapters.
            if (getBuildSdkInt() >= 11) {
                this.switchIcon.setRotation((float) rotation);
                this.flashIcon.setRotation((float) rotation);
            }
            BindingAdapters.setImageRotation(this.thumbImage, rotation);
        }
        // Mask 0xd840 adds the camera-count and enabled bits to the mode, matching the inputs of
        // switchVisibility.
        if ((dirtyFlags & 0xd840L) != 0) {
            this.switchIcon.setVisibility(switchVisibility);
        }
        if ((dirtyFlags & 0xc100L) != 0) {
            // The shutter's listener and its clickable flag are set together: it takes taps unless
            // the page is busy (loading). A null loading value counts as false.
            ViewBindingAdapter.setOnClick(this.shutterIcon, onClickListener1, !loading);
        }
        if ((dirtyFlags & 0xcc00L) != 0) {
            this.flashIcon.setVisibility(flashVisibility);
        }
        // The icon comes from the view model's flash-icon value, so a change to the flash mode
        // alone does not swap it.
        if ((dirtyFlags & 0xc200L) != 0) {
            this.flashIcon.setImageResource(flashIconRes);
        }
        if ((dirtyFlags & 0xc808L) != 0) {
            this.galleryIcon.setVisibility(galleryVisibility);
        }
        if ((dirtyFlags & 0xc840L) != 0) {
            this.overlayImage.setVisibility(overlayVisibility);
        }
        // The icon and container share the tip bit but can differ, as with a null tip.
        if ((dirtyFlags & 0xc080L) != 0) {
            this.tipIcon.setVisibility(tipIconVisibility);
            this.tipContainer.setVisibility(tipContainerVisibility);
        }
        if ((dirtyFlags & 0xc004L) != 0) {
            this.tipIcon.setImageResource(tipIconRes);
        }
        // Text and visibility are set together, so an empty field is hidden rather than shown
        // blank.
        if ((dirtyFlags & 0xc002L) != 0) {
            TextViewBindingAdapter.setText(this.timeText, time);
            this.timeText.setVisibility(timeVisibility);
            TextViewBindingAdapter.setText(this.locationText, location);
            this.locationText.setVisibility(locationVisibility);
            TextViewBindingAdapter.setText(this.addressText, address);
            this.addressText.setVisibility(addressVisibility);
        }
        // A null path is passed through when the view model or its LiveData is missing.
        if ((dirtyFlags & 0xc020L) != 0) {
            BindingAdapters.setFileImage(this.previewImage, savedPath);
        }
        // The hint text updates only when the tip message or the view model changes.
        if ((dirtyFlags & 0xc001L) != 0) {
            TextViewBindingAdapter.setText(this.hintText, tipMessage);
        }
        // Shares mask 0xc802 with the photo-info and mode reads, so a new mode or new info updates
        // the footer.
        if ((dirtyFlags & 0xc802L) != 0) {
            this.footer.setVisibility(footerVisibility);
        }
    }

    /**
     * viewIndex is the fixed index given to each ClickForwarder. Each case reads eventHandler at
     * the moment of the tap, so a tap before a handler is set does nothing, and an unknown index
     * is ignored.
     */
    @Override
    public final void onIndexClick(int viewIndex, View view) {
        switch(viewIndex) {
            case 1: {
                CameraActivity.CameraControls handler = this.eventHandler;
                if (handler != null) {
                    handler.close();
                }
                break;
            }
            case 2: {
                CameraActivity.CameraControls handler = this.eventHandler;
                if (handler != null) {
                    handler.toggleFlash();
                }
                break;
            }
            case 3: {
                CameraActivity.CameraControls handler = this.eventHandler;
                if (handler != null) {
                    handler.toggleTip();
                }
                break;
            }
            case 4: {
                CameraActivity.CameraControls handler = this.eventHandler;
                if (handler != null) {
                    handler.takePicture();
                }
                break;
            }
            case 5: {
                CameraActivity.CameraControls handler = this.eventHandler;
                if (handler != null) {
                    handler.switchCamera();
                }
                break;
            }
            case 6: {
                CameraActivity.CameraControls handler = this.eventHandler;
                if (handler != null) {
                    handler.openGallery();
                }
                break;
            }
            case 7: {
                CameraActivity.CameraControls handler = this.eventHandler;
                if (handler != null) {
                    handler.retake();
                }
                break;
            }
            case 8: {
                CameraActivity.CameraControls handler = this.eventHandler;
                if (handler != null) {
                    handler.confirm();
                }
                break;
            }
            default:
                break;
        }
    }

    // dirty flag
    public long mDirtyFlags = 0xffffffffffffffffL;
}
