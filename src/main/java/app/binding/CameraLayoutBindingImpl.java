/*
 * Binds the camera layout to a VideoCaptureViewModel: it reads ten LiveData values from the model,
 * pushes them into view visibility, text and clickability, and routes five button clicks back into
 * model methods. Changes accumulate as bits in dirtyFlags, which setViewModel, invalidateAll and
 * the onFieldChange handlers set. executeBindings then takes and clears those bits under the lock
 * and refreshes only the views whose bits are set. Bits 0 to 9 stand for the LiveData slots
 * registered in executeBindings, bit 0x400 for a new model, and bit 0x800 for a full rebind that
 * also attaches the fixed click listeners.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.dalveren.android.base.roboto.widget.RobotoTextView;

import app.ui.click.ClickDispatcher;
import res.BindingIds;
import app.common.res.CameraViewIds;
import app.error4.VideoCaptureViewModel;

/**
 * Implements ClickCallback so that this binding can be handed to each ClickDispatcher built in the
 * constructor, together with an id that handleClick switches on.
 */
public class CameraLayoutBindingImpl extends CameraLayoutBinding implements ClickDispatcher.ClickCallback {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps the ids of four views that carry no binding tag to their fixed slots 10 to 13 in the
     * array that mapBindings builds.
     */
    @Nullable
    public static final SparseIntArray viewIds = new SparseIntArray();

    /**
     * Bit set of pending updates. It starts with all bits set, but the constructor's invalidateAll
     * at once replaces it with the full-rebind bit 0x800. Every read and write happens inside
     * synchronized (this).
     */
    public long dirtyFlags = -1L;

    /**
     * Click listeners are created once in the constructor, each with the id that selects a case in
     * handleClick; for example backClickListener carries 2, which runs switchCamera.
     */
    @Nullable
    public final View.OnClickListener backClickListener;

    @Nullable
    public final View.OnClickListener galleryClickListener;

    @Nullable
    public final View.OnClickListener switchClickListener;

    @Nullable
    public final View.OnClickListener flashClickListener;

    @Nullable
    public final View.OnClickListener infoClickListener;

    static {
        viewIds.put(CameraViewIds.OVERLAY_FRAME, 10);
        viewIds.put(CameraViewIds.PREVIEW_VIEW, 11);
        viewIds.put(CameraViewIds.BOTTOM_BAR, 12);
        viewIds.put(CameraViewIds.GUIDELINE, 13);
    }

    public CameraLayoutBindingImpl(
            @Nullable DataBindingComponent component,
            @NonNull View root) {
        // mapBindings fills a 14-slot array: slots 0 to 9 with views found by their layout tags,
        // and slots 10 to 13 through viewIds.
        this(component, root, mapBindings(component, root, 14, includes, viewIds));
    }

    public CameraLayoutBindingImpl(
            DataBindingComponent component,
            View root,
            Object[] bindings) {
        // Passes 10 as the local field count, one for each LiveData slot 0 to 9 used in
        // executeBindings. Each slot is cast to the view type found at that position, so a changed
        // view type in the layout fails here with ClassCastException.
        super(
                component,
                root,
                10,
                (AppCompatImageView) bindings[7],
                (AppCompatImageView) bindings[2],
                (ConstraintLayout) bindings[0],
                (LinearLayout) bindings[4],
                (AppCompatImageView) bindings[1],
                (AppCompatImageView) bindings[3],
                (FrameLayout) bindings[10],
                (PreviewView) bindings[11],
                (RobotoTextView) bindings[6],
                (RobotoTextView) bindings[5],
                (Guideline) bindings[13],
                (AppCompatImageView) bindings[8],
                (RobotoTextView) bindings[9],
                (ConstraintLayout) bindings[12]);

        // Clears the tags only on the ten views that were located by tag; the four id-mapped views
        // keep theirs.
        backButton.setTag(null);
        flashButton.setTag(null);
        controlsLayout.setTag(null);
        infoLayout.setTag(null);
        captureButton.setTag(null);
        switchButton.setTag(null);
        titleText.setTag(null);
        subtitleText.setTag(null);
        galleryButton.setTag(null);
        messageText.setTag(null);

        // Stores this binding on the root view so the library can look it up again from that view.
        setRootTag(root);
        backClickListener = new ClickDispatcher(this, 2);
        galleryClickListener = new ClickDispatcher(this, 5);
        switchClickListener = new ClickDispatcher(this, 1);
        flashClickListener = new ClickDispatcher(this, 4);
        infoClickListener = new ClickDispatcher(this, 3);

        // Marks everything dirty so the first executeBindings pass reads every value and attaches
        // the click listeners.
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True while any change still waits for executeBindings, which resets the flags to
            // zero.
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x800 alone matches every mask tested in
            // executeBindings, so earlier bits need not be kept.
            dirtyFlags = 2048L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        boolean handled = true;
        // Only the view model variable belongs to this layout; any other id returns false so the
        // caller can tell it was not applied.
        if (BindingIds.VIEW_MODEL == variableId) {
            setViewModel((VideoCaptureViewModel) value);
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public void setViewModel(@Nullable VideoCaptureViewModel viewModel) {
        // The field is written outside the lock. The 0x400 bit then makes the next executeBindings
        // re-read all ten LiveData from the new model and re-register their observers.
        this.viewModel = viewModel;
        synchronized (this) {
            dirtyFlags |= 1024L;
        }
        // Notifies observers of the bindable view model property before the rebind is scheduled.
        notifyPropertyChanged(BindingIds.VIEW_MODEL);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateLiveDataRegistration, so case 0 is the
        // model's getInfoText stream, case 8 is getElapsedText, and so on; unknown slots report no
        // change.
        switch (localFieldId) {
            case 0:
                return observeTitle((LiveData<String>) object, fieldId);
            case 1:
                return observeBackVisible((LiveData<Integer>) object, fieldId);
            case 2:
                return observeFlashVisible((LiveData<Integer>) object, fieldId);
            case 3:
                return observeBottomVisible((LiveData<Integer>) object, fieldId);
            case 4:
                return observeCaptureEnabled((LiveData<Boolean>) object, fieldId);
            case 5:
                return observeInfoVisible((LiveData<Integer>) object, fieldId);
            case 6:
                return observeSubtitle((LiveData<String>) object, fieldId);
            case 7:
                return observeGalleryVisible((LiveData<Boolean>) object, fieldId);
            case 8:
                return observeMessage((MutableLiveData<String>) object, fieldId);
            case 9:
                return observeStatusColor((LiveData<Integer>) object, fieldId);
            default:
                return false;
        }
    }

    /**
     * Every observe method follows this pattern. Only a whole-value change (BindingIds.ALL) sets
     * the slot's bit and returns true, which lets the library schedule a rebind; any other field
     * id is ignored. Slot 0 sets 0x1, which refreshes titleText from getInfoText.
     */
    public final boolean observeTitle(LiveData<String> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 1L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 1 sets 0x2, which executeBindings uses to refresh infoLayout's visibility from
     * getHintVisibility.
     */
    public final boolean observeBackVisible(LiveData<Integer> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 2L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 2 sets 0x4, which refreshes backButton's visibility from getStopVisibility.
     */
    public final boolean observeFlashVisible(LiveData<Integer> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 4L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 3 sets 0x8, which refreshes controlsLayout's visibility from getVisibilityUnlessError.
     */
    public final boolean observeBottomVisible(LiveData<Integer> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 8L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 4 sets 0x10, which refreshes backButton's clickability from getStopFlag.
     */
    public final boolean observeCaptureEnabled(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 5 sets 0x20, which refreshes flashButton's visibility from getReadyVisibility.
     */
    public final boolean observeInfoVisible(LiveData<Integer> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 6 sets 0x40, which refreshes subtitleText from getSaveResultText.
     */
    public final boolean observeSubtitle(LiveData<String> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 7 sets 0x80, which refreshes galleryButton's clickability from getRecording.
     */
    public final boolean observeGalleryVisible(LiveData<Boolean> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 0x80L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 8 sets 0x100, which refreshes messageText from getElapsedText.
     */
    public final boolean observeMessage(MutableLiveData<String> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 0x100L;
            }
            return true;
        }
        return false;
    }

    /**
     * Slot 9 sets 0x200, which refreshes galleryButton's visibility from getRecordingVisibility.
     */
    public final boolean observeStatusColor(LiveData<Integer> liveData, int fieldId) {
        if (fieldId == BindingIds.ALL) {
            synchronized (this) {
                dirtyFlags |= 0x200L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long currentFlags;
        // Defaults apply when the model or a LiveData is null: visibility 0, which is
        // View.VISIBLE, clickability false, and null text.
        int backVisible = 0;
        int flashVisible = 0;
        int bottomVisible = 0;
        int transparentColor = 0;
        int galleryVisible = 0;

        String titleText = null;
        String subtitleText = null;
        String messageText = null;

        boolean captureEnabled = false;
        boolean switchEnabled = false;

        // Copies and clears the flags in one locked step. A change that arrives while the views
        // are being updated then sets fresh bits for the next pass instead of being lost.
        synchronized (this) {
            currentFlags = dirtyFlags;
            dirtyFlags = 0L;
        }

        // Reads the field once so all ten lookups use the same model even if setViewModel runs
        // meanwhile.
        VideoCaptureViewModel model = viewModel;

        // Each mask below combines one slot bit with 0x400 and 0x800, so a new model or a full
        // rebind re-reads every slot. For example, flags 0x1 from observeTitle match only 0xc01
        // and refresh titleText alone.
        if ((currentFlags & 0xfffL) != 0L) {

            if ((currentFlags & 0xc01L) != 0L) {
                LiveData<String> observable = (model != null) ? model.getInfoText() : null;
                // Registers slot 0 on every matching pass. With a null model this passes null,
                // which drops the observer on the previous model's LiveData.
                updateLiveDataRegistration(0, observable);
                titleText = (observable != null) ? observable.getValue() : null;
            }
            if ((currentFlags & 0xc02L) != 0L) {
                LiveData<Integer> observable = (model != null) ? model.getHintVisibility() : null;
                updateLiveDataRegistration(1, observable);
                // safeUnbox turns a null Integer into 0, so an unset LiveData leaves infoLayout
                // visible.
                bottomVisible = ViewDataBinding.safeUnbox((observable != null) ? observable.getValue() : null);
            }
            if ((currentFlags & 0xc04L) != 0L) {
                LiveData<Integer> observable = (model != null) ? model.getStopVisibility() : null;
                updateLiveDataRegistration(2, observable);
                backVisible = ViewDataBinding.safeUnbox((observable != null) ? observable.getValue() : null);
            }
            if ((currentFlags & 0xc08L) != 0L) {
                LiveData<Integer> observable = (model != null) ? model.getVisibilityUnlessError() : null;
                updateLiveDataRegistration(3, observable);
                transparentColor = ViewDataBinding.safeUnbox((observable != null) ? observable.getValue() : null);
            }
            if ((currentFlags & 0xc10L) != 0L) {
                LiveData<Boolean> observable = (model != null) ? model.getStopFlag() : null;
                updateLiveDataRegistration(4, observable);
                // A null Boolean unboxes to false, so backButton stays unclickable until
                // getStopFlag holds true.
                switchEnabled = ViewDataBinding.safeUnbox((observable != null) ? observable.getValue() : null);
            }
            if ((currentFlags & 0xc20L) != 0L) {
                LiveData<Integer> observable = (model != null) ? model.getReadyVisibility() : null;
                updateLiveDataRegistration(5, observable);
                flashVisible = ViewDataBinding.safeUnbox((observable != null) ? observable.getValue() : null);
            }
            if ((currentFlags & 0xc40L) != 0L) {
                LiveData<String> observable = (model != null) ? model.getSaveResultText() : null;
                updateLiveDataRegistration(6, observable);
                subtitleText = (observable != null) ? observable.getValue() : null;
            }
            if ((currentFlags & 0xc80L) != 0L) {
                LiveData<Boolean> observable = (model != null) ? model.getRecording() : null;
                updateLiveDataRegistration(7, observable);
                captureEnabled = ViewDataBinding.safeUnbox((observable != null) ? observable.getValue() : null);
            }
            if ((currentFlags & 0xd00L) != 0L) {
                MutableLiveData<String> observable = (model != null) ? model.getElapsedText() : null;
                updateLiveDataRegistration(8, observable);
                messageText = (observable != null) ? observable.getValue() : null;
            }
            if ((currentFlags & 0xe00L) != 0L) {
                LiveData<Integer> observable = (model != null) ? model.getRecordingVisibility() : null;
                updateLiveDataRegistration(9, observable);
                galleryVisible = ViewDataBinding.safeUnbox((observable != null) ? observable.getValue() : null);
            }
        }

        // Views are written only for the bits that are set; the locals of skipped slots keep their
        // defaults and are never applied.
        if ((currentFlags & 0xc04L) != 0L) {
            backButton.setVisibility(backVisible);
        }
        if ((currentFlags & 0xc10L) != 0L) {
            // Attaches flashClickListener (id 4, startRecording) to backButton and sets its
            // clickability from getStopFlag.
            ViewBindingAdapter.setClickListener(backButton, flashClickListener, switchEnabled);
        }
        // Only the full-rebind bit attaches these listeners, since they never change. flashButton
        // runs switchCamera, captureButton runs showStartOrStopPrompt and switchButton runs
        // toggleTorch.
        if ((currentFlags & 0x800L) != 0L) {
            flashButton.setOnClickListener(backClickListener);
            captureButton.setOnClickListener(switchClickListener);
            switchButton.setOnClickListener(infoClickListener);
        }
        if ((currentFlags & 0xc20L) != 0L) {
            flashButton.setVisibility(flashVisible);
        }
        if ((currentFlags & 0xc08L) != 0L) {
            controlsLayout.setVisibility(transparentColor);
        }
        if ((currentFlags & 0xc02L) != 0L) {
            infoLayout.setVisibility(bottomVisible);
        }
        if ((currentFlags & 0xc01L) != 0L) {
            TextViewBindingAdapter.setText(this.titleText, titleText);
        }
        if ((currentFlags & 0xc40L) != 0L) {
            TextViewBindingAdapter.setText(this.subtitleText, subtitleText);
        }
        if ((currentFlags & 0xe00L) != 0L) {
            galleryButton.setVisibility(galleryVisible);
        }
        if ((currentFlags & 0xc80L) != 0L) {
            // galleryButton runs stopRecording (id 5) and is clickable only while getRecording
            // holds true.
            ViewBindingAdapter.setClickListener(galleryButton, galleryClickListener, captureEnabled);
        }
        if ((currentFlags & 0xd00L) != 0L) {
            TextViewBindingAdapter.setText(this.messageText, messageText);
        }
    }

    /**
     * Each case reads the model at click time, so clicks before setViewModel, or after it is set
     * to null, do nothing. The ids match those given to the ClickDispatchers; for example, id 4
     * from backButton's listener calls startRecording.
     */
    @Override
    public final void handleClick(int id, View view) {
        switch (id) {
            case 1: {
                VideoCaptureViewModel model = viewModel;
                boolean enabled = model != null;
                if (enabled) {
                    model.showStartOrStopPrompt();
                }
                break;
            }
            case 2: {
                VideoCaptureViewModel model = viewModel;
                boolean enabled = model != null;
                if (enabled) {
                    model.switchCamera();
                }
                break;
            }
            case 3: {
                VideoCaptureViewModel model = viewModel;
                boolean enabled = model != null;
                if (enabled) {
                    model.toggleTorch();
                }
                break;
            }
            case 4: {
                VideoCaptureViewModel model = viewModel;
                boolean enabled = model != null;
                if (enabled) {
                    model.startRecording();
                }
                break;
            }
            case 5: {
                VideoCaptureViewModel model = viewModel;
                boolean enabled = model != null;
                if (enabled) {
                    model.stopRecording();
                }
                break;
            }
            default:
                break;
        }
    }
}
