/*
 * Binds a camera screen layout to a CommonCameraViewModel state and a CameraActions callback. A
 * new state, or a change in one of its three LiveData values, sets bits in mDirtyFlags and
 * requests a rebind. executeBindings then takes a snapshot of those bits and refreshes only the
 * views that depend on them. Four click listeners built in the constructor carry ids that
 * onIndexClick maps to callback methods. The preview frame, top bar and image view are passed to
 * the superclass; this class looks up the rest.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;
import androidx.lifecycle.LiveData;

import app.camera3.CommonCameraActivity;
import app.camera3.CommonCameraViewModel;
import com.pellavio.android.image.service.AsyncImageView;
import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.camera.service.EnumCameraActivityUiMode;
import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.widgets.CommonButton;
import app.dialog.BindingAdapters;
import app.ui.events.ClickForwarder;

public class CameraActivityBinding extends ImageLayoutBinding implements ClickForwarder.ClickHandler {

  /**
   * There are no included layouts, so mapBindings resolves only the views of this layout.
   */
  @Nullable public static final ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Puts the two id-only views into binding slots 9 and 10, which the constructor hands to the
   * superclass; mapBindings fills slots 0 to 8 from the layout itself.
   */
  @Nullable public static final android.util.SparseIntArray sViewsWithIds;

  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.common_camera_preview_container, 9);
    sViewsWithIds.put(R.id.common_camera_top_bar, 10);
  }

  // dirty flags: 0x1-0x4 the observed LiveData, 0x8 callback, 0x10 state, 0x20 full rebind
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /**
   * This field and the view fields below hold slots 0 and 2 to 8; slot 1 goes to the superclass's
   * imageView.
   */
  @NonNull public final ConstraintLayout rootLayout;
  @NonNull public final FrameLayout previewContainer;
  @NonNull public final RobotoTextView titleText;
  @NonNull public final ImageView topImageView;
  @NonNull public final ImageView bottomImageView;
  @NonNull public final ConstraintLayout bottomBar;
  @NonNull public final RobotoTextView descriptionText;
  @NonNull public final CommonButton actionButton;
  /**
   * Each listener is a ClickForwarder built with the id that onIndexClick switches on; all four
   * are created once and reused across rebinds.
   */
  @Nullable public final android.view.View.OnClickListener negativeClickListener;
  @Nullable public final android.view.View.OnClickListener imageClickListener;
  @Nullable public final android.view.View.OnClickListener confirmClickListener;
  @Nullable public final android.view.View.OnClickListener closeClickListener;

  /**
   * Resolves 11 views from root, slots 0 to 10, and passes the array to the second constructor.
   */
  public CameraActivityBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }
  public CameraActivityBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
    // The count of three observed fields matches the three LiveData slots used by
    // updateLiveDataRegistration and onFieldChange.
    super(bindingComponent, root, 3
        , (android.widget.FrameLayout) bindings[9]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
        , (AsyncImageView) bindings[1]
        );
    this.rootLayout = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    // Clears the tag each view carried for mapping once its reference is stored.
    this.rootLayout.setTag(null);
    this.previewContainer = (android.widget.FrameLayout) bindings[2];
    this.previewContainer.setTag(null);
    this.titleText = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[3];
    this.titleText.setTag(null);
    this.topImageView = (android.widget.ImageView) bindings[4];
    this.topImageView.setTag(null);
    this.bottomImageView = (android.widget.ImageView) bindings[5];
    this.bottomImageView.setTag(null);
    this.bottomBar = (androidx.constraintlayout.widget.ConstraintLayout) bindings[6];
    this.bottomBar.setTag(null);
    this.descriptionText = (com.dalveren.android.base.roboto.widget.RobotoTextView) bindings[7];
    this.descriptionText.setTag(null);
    this.actionButton = (com.dalveren.foody.driver.widgets.CommonButton) bindings[8];
    this.actionButton.setTag(null);
    this.imageView.setTag(null);
    setRootTag(root);
    // listeners
    negativeClickListener = new ClickForwarder(this, 3);
    imageClickListener = new ClickForwarder(this, 1);
    confirmClickListener = new ClickForwarder(this, 4);
    closeClickListener = new ClickForwarder(this, 2);
    // Sets the full-rebind bit so the first executeBindings runs every block, including the
    // one-time listener wiring under 0x20.
    invalidateAll();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        // True while any dirty bit waits for executeBindings to clear it, the 0x8 bit included.
        if (mDirtyFlags != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // This is an assignment, not an OR: pending bits are replaced by 0x20, which is in every
        // mask executeBindings tests, so every block runs.
        mDirtyFlags = 32L;
    }
    requestRebind();
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      // Ids 14 and 34 are the ones the setters pass to notifyPropertyChanged; any other id returns
      // false, meaning this binding has no such variable.
      if (14 == variableId) {
            setCallback((CommonCameraActivity.CameraActions) variable);
      }
      else if (34 == variableId) {
            setState((CommonCameraViewModel) variable);
      }
      else {
          variableSet = false;
      }
          return variableSet;
  }

  @Override
  public void setCallback(@Nullable CommonCameraActivity.CameraActions variable) {
    this.mCallback = variable;
    synchronized(this) {
        // Marks only 0x8, which no block in executeBindings reads. handleClick fetches
        // this.mCallback at click time instead.
        mDirtyFlags |= 8L;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override
  public void setState(@Nullable CommonCameraViewModel variable) {
    this.mState = variable;
    synchronized(this) {
        // 0x10 is in the 0x31, 0x32 and 0x34 masks, so a new state re-reads and re-registers all
        // three LiveData and refreshes visibility, clickability and the image.
        mDirtyFlags |= 16L;
    }
    notifyPropertyChanged(34);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot passed to updateLiveDataRegistration: 0 ready, 1 picture path, 2 UI
    // mode.
    switch (localFieldId) {
        case 0 :
            return onLoadingChanged((androidx.lifecycle.LiveData<Boolean>) object, fieldId);
        case 1 :
            return onTitleChanged((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        case 2 :
            return onUiModeChanged((androidx.lifecycle.LiveData<EnumCameraActivityUiMode>) object, fieldId);
    }
    return false;
  }
  public final boolean onLoadingChanged(androidx.lifecycle.LiveData<Boolean> object, int fieldId) {
      // Only fieldId 0 sets the ready bit and returns true, which tells the caller a rebind is
      // needed; any other id is ignored.
      if (fieldId == 0) {
          synchronized(this) {
              mDirtyFlags |= 0x1L;
              return true;
          }
      }
      return false;
  }
  public final boolean onTitleChanged(androidx.lifecycle.LiveData<java.lang.String> object, int fieldId) {
      // Same rule as onLoadingChanged, but for the picture-path bit 0x2.
      if (fieldId == 0) {
          synchronized(this) {
              mDirtyFlags |= 0x2L;
              return true;
          }
      }
      return false;
  }
  public final boolean onUiModeChanged(androidx.lifecycle.LiveData<EnumCameraActivityUiMode> object, int fieldId) {
      // Same rule again, for the UI-mode bit 0x4.
      if (fieldId == 0) {
          synchronized(this) {
              mDirtyFlags |= 0x4L;
              return true;
          }
      }
      return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Takes the snapshot and clears the flags under the lock, so bits set by setters or LiveData
    // changes while binding runs stay pending for the next pass and are not lost.
    synchronized(this) {
        dirtyFlags = mDirtyFlags;
        mDirtyFlags = 0;
    }
    // Read once, so every block in this pass uses the same state object.
    CommonCameraViewModel state = this.mState;
    boolean stateReadyValue;
    String statePicturePathValue;
    int previewVisibility;
    int pictureVisibility;

    // 0x37 is the union of the three per-LiveData masks; if none is set, every value takes a
    // default that no later block applies.
    if ((dirtyFlags & 0x37L) != 0) {
        // Runs for a ready change (0x1), a new state (0x10) or a full rebind (0x20).
        if ((dirtyFlags & 0x31L) != 0) {
            LiveData<Boolean> stateReady = null;
            if (state != null) {
                stateReady = state.getReady();
            }
            // Moves observation slot 0 to the current state's ready LiveData, or to none when
            // state is null, so later changes come back as onFieldChange with id 0.
            updateLiveDataRegistration(0, stateReady);
            // safeUnbox turns a null Boolean into false, so with no state or no value the top
            // image stays unclickable.
            stateReadyValue = ViewDataBinding.safeUnbox(stateReady != null ? stateReady.getValue() : null);
        } else {
            stateReadyValue = false;
        }
        if ((dirtyFlags & 0x32L) != 0) {
            LiveData<String> statePicturePath = null;
            if (state != null) {
                statePicturePath = state.getPicturePath();
            }
            updateLiveDataRegistration(1, statePicturePath);
            statePicturePathValue = statePicturePath != null ? statePicturePath.getValue() : null;
        } else {
            statePicturePathValue = null;
        }
        if ((dirtyFlags & 0x34L) != 0) {
            LiveData<EnumCameraActivityUiMode> stateUiMode = null;
            if (state != null) {
                stateUiMode = state.getUiMode();
            }
            updateLiveDataRegistration(2, stateUiMode);
            EnumCameraActivityUiMode stateUiModeValue = stateUiMode != null ? stateUiMode.getValue() : null;
            // Example: value PICTURE gives pictureVisibility VISIBLE and previewVisibility GONE; a
            // null value or any other mode makes both GONE.
            boolean stateUiModePREVIEW = EnumCameraActivityUiMode.PREVIEW == stateUiModeValue;
            boolean stateUiModePICTURE = EnumCameraActivityUiMode.PICTURE == stateUiModeValue;
            if ((dirtyFlags & 0x34L) != 0) {
                dirtyFlags |= stateUiModePREVIEW ? 512L : 256L;
            }
            if ((dirtyFlags & 0x34L) != 0) {
                dirtyFlags |= stateUiModePICTURE ? 128L : 64L;
            }
            previewVisibility = stateUiModePREVIEW ? View.VISIBLE : View.GONE;
            pictureVisibility = stateUiModePICTURE ? View.VISIBLE : View.GONE;
        } else {
            // These 0 defaults equal View.VISIBLE but are never applied, because the visibility
            // block below uses the same 0x34 mask.
            previewVisibility = 0;
            pictureVisibility = 0;
        }
    } else {
        stateReadyValue = false;
        previewVisibility = 0;
        statePicturePathValue = null;
        pictureVisibility = 0;
    }
    // Picture mode shows previewContainer, titleText and topImageView; preview mode shows
    // bottomBar and imageView, so the two groups are never visible together.
    if ((dirtyFlags & 0x34L) != 0) {
            this.previewContainer.setVisibility(pictureVisibility);
            this.titleText.setVisibility(pictureVisibility);
            this.topImageView.setVisibility(pictureVisibility);
            this.bottomBar.setVisibility(previewVisibility);
            this.imageView.setVisibility(previewVisibility);
    }
    if ((dirtyFlags & 0x31L) != 0) {
                // setOnClick attaches the listener and also sets clickable to the ready value, so
                // taps on the top image reach onCameraTrigger only while ready is true.
                ViewBindingAdapter.setOnClick(this.topImageView, imageClickListener, stateReadyValue);
    }
    if ((dirtyFlags & 0x20L) != 0) {
                // Runs only on a full rebind: these listeners never change, so they are attached
                // once after invalidateAll.
                this.bottomImageView.setOnClickListener(closeClickListener);
                this.descriptionText.setOnClickListener(negativeClickListener);
                this.actionButton.setOnClickListener(confirmClickListener);
    }
    if ((dirtyFlags & 0x32L) != 0) {
                // Passes the current picture path, null when there is no state or no value, to the
                // shared image adapter for the superclass's image view.
                BindingAdapters.setFileImage(this.imageView, statePicturePathValue);
    }
  }

  @Override
  public final void onIndexClick(final int sourceId, final android.view.View callbackArg_0) {
      // callback != null
      boolean callbackJavaLangObjectNull = false;
      // With no callback set, the click is dropped, and a sourceId with no matching case does
      // nothing.
      CommonCameraActivity.CameraActions callback = this.mCallback;


      callbackJavaLangObjectNull = (callback) != (null);
      if (callbackJavaLangObjectNull) {




          // Example: confirmClickListener was built with id 4, so a tap on actionButton calls
          // onCaptureDone.
          switch(sourceId) {
              case 2: {
                      callback.onCloseButtonClicked();
                  break;
              }
              case 1: {
                      callback.onCameraTrigger();
                  break;
              }
              case 4: {
                      callback.onCaptureDone();
                  break;
              }
              case 3: {
                      callback.onRetakeButtonClicked();
                  break;
              }
          }
      }
  }

}
