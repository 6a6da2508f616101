package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;
import app.camera3.CommonCameraActivity;
import app.camera3.CommonCameraViewModel;
import app.dialog.BindingAdapters;
import app.ui.events.ClickForwarder;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode;
import com.dalveren.foody.camera.service.EnumSelfieTip;
import com.pellavio.android.image.service.AsyncImageView;

import com.dalveren.foody.driver.my.R;

/**
 * Binds the selfie tip camera screen (layout activity_selfie_tip_camera_layout): while taking
 * (PICTURE) the face frame and the shutter's bar show, the shutter taking only once the camera is
 * ready; once taken (PREVIEW) the picture and the bar with retake and confirm. The tips switch
 * shows the view model's selfie icon and toggles the tip panel, shown while the selfie tip is OPEN.
 * The clicks go to the bound CameraActions (callback).
 */
public class ActivitySelfieTipCameraLayoutBinding extends AvatarBinding implements ClickForwarder.ClickHandler {

    @androidx.annotation.Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.frame_layout, 1);
        sViewsWithIds.put(R.id.constraint_layout, 2);
        sViewsWithIds.put(R.id.image_view, 3);
        sViewsWithIds.put(R.id.camera_button_desc, 4);
    }
    @androidx.annotation.NonNull
    private final android.view.ViewGroup mboundView0;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final ImageView shutterButton;
    @NonNull
    public final ConstraintLayout takenBar;
    @NonNull
    public final TextView retakeButton;
    @NonNull
    public final TextView confirmButton;
    @NonNull
    public final ImageView tipsSwitch;
    @NonNull
    public final TextView tipPanel;
    private final View.OnClickListener closeClick = new ClickForwarder(this, 1);
    private final View.OnClickListener shutterClick = new ClickForwarder(this, 2);
    private final View.OnClickListener retakeClick = new ClickForwarder(this, 3);
    private final View.OnClickListener confirmClick = new ClickForwarder(this, 4);
    private final View.OnClickListener tipsClick = new ClickForwarder(this, 5);
    // 0x1 viewModel, 0x2 callback, 0x4 full rebind, 0x8 << n the view model's LiveData n (ready, picture path, ui mode,
    // selfie tip, selfie icon)
    private long mDirtyFlags = -1L;

    public ActivitySelfieTipCameraLayoutBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }
    private ActivitySelfieTipCameraLayoutBinding(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root, Object[] bindings) {
        super(bindingComponent, root, 5
            , (FrameLayout) bindings[1]
            , (ConstraintLayout) bindings[2]
            , (AsyncImageView) bindings[3]
            , (RobotoTextView) bindings[4]
            );
        this.mboundView0 = (android.view.ViewGroup) bindings[0];
        this.mboundView0.setTag(null);
        this.closeButton = (ImageView) bindings[5];
        this.closeButton.setTag(null);
        this.shutterButton = (ImageView) bindings[6];
        this.shutterButton.setTag(null);
        this.takenBar = (ConstraintLayout) bindings[7];
        this.takenBar.setTag(null);
        this.retakeButton = (TextView) bindings[8];
        this.retakeButton.setTag(null);
        this.confirmButton = (TextView) bindings[9];
        this.confirmButton.setTag(null);
        this.tipsSwitch = (ImageView) bindings[10];
        this.tipsSwitch.setTag(null);
        this.tipPanel = (TextView) bindings[11];
        this.tipPanel.setTag(null);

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
        if (34 == variableId) {
            setViewModel((CommonCameraViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable CommonCameraViewModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void setCallback(@androidx.annotation.Nullable CommonCameraActivity.CameraActions Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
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
        LiveData<EnumSelfieTip> selfieTip = state != null ? state.getSelfieTip() : null;
        LiveData<Integer> selfieIcon = state != null ? state.getSelfieIcon() : null;
        updateLiveDataRegistration(2, uiMode);
        updateLiveDataRegistration(3, selfieTip);
        updateLiveDataRegistration(4, selfieIcon);
        EnumCameraActivityUiMode mode = uiMode != null ? uiMode.getValue() : null;
        int taking = mode == EnumCameraActivityUiMode.PICTURE ? View.VISIBLE : View.GONE;
        int taken = mode == EnumCameraActivityUiMode.PREVIEW ? View.VISIBLE : View.GONE;
        this.frameLayout.setVisibility(taking);
        this.constraintLayout.setVisibility(taking);
        this.imageView.setVisibility(taken);
        this.takenBar.setVisibility(taken);
        ViewBindingAdapter.setOnClick(this.shutterButton, shutterClick,
            ViewDataBinding.safeUnbox(ready != null ? ready.getValue() : null));
        if ((dirtyFlags & 0x15L) != 0) {
            BindingAdapters.setFileImage(this.imageView, picturePath != null ? picturePath.getValue() : null);
        }
        // The switch's icon is the view model's (a null icon is resource 0); the panel shows while the tip is OPEN.
        this.tipsSwitch.setImageResource(ViewDataBinding.safeUnbox(selfieIcon != null ? selfieIcon.getValue() : null));
        this.tipPanel.setVisibility(selfieTip != null && selfieTip.getValue() == EnumSelfieTip.OPEN ? View.VISIBLE : View.GONE);
        if ((dirtyFlags & 0x4L) != 0) {
            this.tipsSwitch.setOnClickListener(tipsClick);
            this.closeButton.setOnClickListener(closeClick);
            this.retakeButton.setOnClickListener(retakeClick);
            this.confirmButton.setOnClickListener(confirmClick);
        }
    }

    @Override
    public final void onIndexClick(int sourceId, View view) {
        CommonCameraActivity.CameraActions actions = this.mCallback;
        if (actions == null) {
            return;
        }
        switch (sourceId) {
            case 1: actions.onCloseButtonClicked(); break;
            case 2: actions.onCameraTrigger(); break;
            case 3: actions.onRetakeButtonClicked(); break;
            case 4: actions.onCaptureDone(); break;
            case 5: actions.onSwitchCamera(); break;
        }
    }
}
