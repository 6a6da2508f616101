/*
 * Data binding for a system settings screen. Three switches reflect overlay, album and camera
 * permissions read from LiveData on the view model, and a frame's visibility comes from an integer
 * LiveData. The included title bar's left button goes through a ClickForwarder to onIndexClick,
 * which calls the listener's navigateBack. Setters and LiveData callbacks set bits in mDirtyFlags
 * and request a rebind. executeBindings snapshots and clears the bits, re-reads and re-observes
 * only the sources whose masks match, applies the values and runs the title bar's bindings.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;

import com.dalveren.foody.driver.my.R;
import com.dalveren.foody.driver.setting.SystemSettingsActivity;

import app.dialog.BindingAdapters;
import app.language.PermissionSettingsViewModel;
import app.ui.events.ClickForwarder;

public class SystemSettingsBinding2 extends SystemSettingsBinding implements ClickForwarder.ClickHandler {

  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  /**
   * Built once in the constructor and handed to the title bar on full invalidation; its clicks
   * arrive at onIndexClick.
   */
  @Nullable
  public final View.OnClickListener mCallback2;
  /**
   * Bits: 1 overlay LiveData, 2 title bar, 4 album LiveData, 8 integer flag LiveData, 16 camera
   * LiveData, 32 view model, 64 listener, 128 activity, 256 full invalidation.
   */
  public long mDirtyFlags;

  @NonNull
  public final LinearLayout mboundView0;

  static {
    // 8 slots: base_title_bar is included under the root in slot 0 and its binding lands in slot
    // 5, while the camera and overlay rows are found by id at slots 6 and 7.
    ViewDataBinding.IncludedLayouts includedLayouts = new ViewDataBinding.IncludedLayouts(8);
    sIncludes = includedLayouts;
    includedLayouts.setIncludes(0, new String[]{"base_title_bar"}, new int[]{5}, new int[]{R.layout.base_title_bar});
    SparseIntArray sparseIntArray = new SparseIntArray();
    sViewsWithIds = sparseIntArray;
    sparseIntArray.put(R.id.access_camera, 6);
    sViewsWithIds.put(R.id.display_over_other_apps, 7);
  }

  public SystemSettingsBinding2(@Nullable DataBindingComponent dataBindingComponent, @NonNull View view) {
    this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 8, sIncludes, sViewsWithIds));
  }

  @Override // app.ui.events.ClickForwarder.ClickHandler
  public final void onIndexClick(int i, View view) {
    // Reads the listener at click time, so setListener needs no rebind and no mask in
    // executeBindings tests bit 64. The index and view are ignored, and a null listener makes the
    // click do nothing.
    SystemSettingsActivity.BackNavigator backNavigator = this.listener;
    if (backNavigator != null) {
      backNavigator.navigateBack();
    }
  }

  @Override // androidx.databinding.ViewDataBinding
  public void executeBindings() {
    long dirtyFlags;
    synchronized (this) {
      dirtyFlags = this.mDirtyFlags;
      this.mDirtyFlags = 0L;
    }
    PermissionSettingsViewModel permissionSettingsViewModel = this.viewModel;
    SystemSettingsActivity systemSettingsActivity = this.activity;
    boolean overlayChecked;
    boolean albumChecked;
    int permissionVisibility;
    boolean cameraChecked;
    // 317 is the union of 256, 32 and the four LiveData bits 1, 4, 8 and 16. Each inner mask is
    // 256 + 32 plus one source bit; for example, 289 = 256 + 32 + 1 for overlay.
    if ((dirtyFlags & 317) != 0) {
      if ((dirtyFlags & 289) != 0) {
        LiveData<Boolean> overlayPermission = permissionSettingsViewModel != null ? permissionSettingsViewModel.getOverlayPermission() : null;
        updateLiveDataRegistration(0, overlayPermission);
        // safeUnbox maps a null model, LiveData or value to false, so the switch shows unchecked.
        overlayChecked = ViewDataBinding.safeUnbox(overlayPermission != null ? overlayPermission.getValue() : null);
      } else {
        overlayChecked = false;
      }
      if ((dirtyFlags & 292) != 0) {
        LiveData<Boolean> albumPermission = permissionSettingsViewModel != null ? permissionSettingsViewModel.getAlbumPermission() : null;
        updateLiveDataRegistration(2, albumPermission);
        albumChecked = ViewDataBinding.safeUnbox(albumPermission != null ? albumPermission.getValue() : null);
      } else {
        albumChecked = false;
      }
      if ((dirtyFlags & 296) != 0) {
        LiveData<Integer> permissionFlag = permissionSettingsViewModel != null ? permissionSettingsViewModel.getPermissionFlag() : null;
        // Registered at local field 3, so its changes come back through onCountChanged.
        updateLiveDataRegistration(3, permissionFlag);
        // The integer is applied directly as topFrame's visibility; null unboxes to 0, which is
        // View.VISIBLE.
        permissionVisibility = ViewDataBinding.safeUnbox(permissionFlag != null ? permissionFlag.getValue() : null);
      } else {
        permissionVisibility = 0;
      }
      if ((dirtyFlags & 304) != 0) {
        LiveData<Boolean> cameraPermission = permissionSettingsViewModel != null ? permissionSettingsViewModel.getCameraPermission() : null;
        updateLiveDataRegistration(4, cameraPermission);
        cameraChecked = ViewDataBinding.safeUnbox(cameraPermission != null ? cameraPermission.getValue() : null);
      } else {
        cameraChecked = false;
      }
    } else {
      cameraChecked = false;
      overlayChecked = false;
      albumChecked = false;
      permissionVisibility = 0;
    }
    // 384 = 256 + 128, so the touch listener is refetched only when the activity is replaced or on
    // full invalidation. For example, a camera change (16) gives 16 & 384 = 0 and leaves it alone.
    long touchListenerFlags = dirtyFlags & 384;
    View.OnTouchListener onTouchListener = touchListenerFlags != 0 && systemSettingsActivity != null ? systemSettingsActivity.getAlbumAccessSwitchListener() : null;
    if ((dirtyFlags & 296) != 0) {
      this.topFrame.setVisibility(permissionVisibility);
    }
    // Only full invalidation sets 256, so the back click listener is attached once per
    // invalidateAll.
    if ((dirtyFlags & 256) != 0) {
      this.titleBar.setLeftClickListener(this.mCallback2);
    }
    if ((dirtyFlags & 292) != 0) {
      CompoundButtonBindingAdapter.setChecked(this.firstSwitch, albumChecked);
    }
    if (touchListenerFlags != 0) {
      BindingAdapters.setDebounceTouchListener(this.firstSwitch, onTouchListener);
    }
    if ((dirtyFlags & 304) != 0) {
      CompoundButtonBindingAdapter.setChecked(this.switchAccessCamera, cameraChecked);
    }
    if ((dirtyFlags & 289) != 0) {
      CompoundButtonBindingAdapter.setChecked(this.switchDisplayOverOtherApps, overlayChecked);
    }
    ViewDataBinding.executeBindingsOn(this.titleBar);
  }

  @Override // androidx.databinding.ViewDataBinding
  public boolean hasPendingBindings() {
    synchronized (this) {
      if (this.mDirtyFlags != 0) {
        return true;
      }
    }
    return this.titleBar.hasPendingBindings();
  }

  @Override // androidx.databinding.ViewDataBinding
  public void invalidateAll() {
    synchronized (this) {
      // Assignment to 256 alone still reaches every branch, since each mask in executeBindings
      // contains 256.
      this.mDirtyFlags = 256L;
    }
    this.titleBar.invalidateAll();
    requestRebind();
  }

  @Override // androidx.databinding.ViewDataBinding
  public boolean onFieldChange(int i, Object obj, int fieldId) {
    // Local field indices match the registrations in executeBindings: 0 overlay, 2 album, 3
    // integer flag, 4 camera; 1 is the title bar.
    if (i == 0) {
      return onToggleChanged((LiveData) obj, fieldId);
    }
    if (i != 1) {
      if (i != 2) {
        if (i != 3) {
          if (i != 4) {
            return false;
          }
          return onSwitchFlagChanged((LiveData) obj, fieldId);
        }
        return onCountChanged((LiveData) obj, fieldId);
      }
      return onSwitchStateChanged((LiveData) obj, fieldId);
    }
    return onTitleBarChanged((BaseTitleBarBinding) obj, fieldId);
  }

  public final boolean onSwitchStateChanged(LiveData<Boolean> liveData, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 4;
    }
    return true;
  }

  public final boolean onTitleBarChanged(BaseTitleBarBinding baseTitleBarBinding, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 2;
    }
    return true;
  }

  @Override // androidx.databinding.ViewDataBinding
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    this.titleBar.setLifecycleOwner(lifecycleOwner);
  }

  @Override // androidx.databinding.ViewDataBinding
  public boolean setVariable(int i, @Nullable Object obj) {
    // These ids match the ones each setter passes to notifyPropertyChanged; an unknown id returns
    // false without storing anything.
    if (35 == i) {
      setViewModel((PermissionSettingsViewModel) obj);
    } else if (14 == i) {
      setListener((SystemSettingsActivity.BackNavigator) obj);
    } else if (1 != i) {
      return false;
    } else {
      setActivity((SystemSettingsActivity) obj);
    }
    return true;
  }

  @Override // app.databinding.SystemSettingsBinding
  public void setActivity(@Nullable SystemSettingsActivity systemSettingsActivity) {
    this.activity = systemSettingsActivity;
    synchronized (this) {
      this.mDirtyFlags |= 128;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override // app.databinding.SystemSettingsBinding
  public void setListener(@Nullable SystemSettingsActivity.BackNavigator backNavigator) {
    this.listener = backNavigator;
    synchronized (this) {
      this.mDirtyFlags |= 64;
    }
    notifyPropertyChanged(14);
    super.requestRebind();
  }

  @Override // app.databinding.SystemSettingsBinding
  public void setViewModel(@Nullable PermissionSettingsViewModel permissionSettingsViewModel) {
    this.viewModel = permissionSettingsViewModel;
    synchronized (this) {
      // Bit 32 is in every LiveData mask, so a new view model makes all four sources be re-read
      // and re-observed.
      this.mDirtyFlags |= 32;
    }
    notifyPropertyChanged(35);
    super.requestRebind();
  }

  public final boolean onToggleChanged(LiveData<Boolean> liveData, int i) {
    // Only field id 0 marks bit 1; a new overlay value then reaches executeBindings with 1 & 289
    // != 0, updating just the overlay switch.
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 1;
    }
    return true;
  }

  public final boolean onCountChanged(LiveData<Integer> liveData, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 8;
    }
    return true;
  }

  public final boolean onSwitchFlagChanged(LiveData<Boolean> liveData, int i) {
    if (i != 0) {
      return false;
    }
    synchronized (this) {
      this.mDirtyFlags |= 16;
    }
    return true;
  }

  public SystemSettingsBinding2(DataBindingComponent dataBindingComponent, View view, Object[] objArr) {
    // 5 observed local fields: the four LiveData sources and the title bar; slot 0 is the
    // LinearLayout root and slot 5 the title bar binding.
    super(dataBindingComponent, view, 5, (FrameLayout) objArr[2], (FrameLayout) objArr[6], (FrameLayout) objArr[7], (BaseTitleBarBinding) objArr[5], (SwitchCompat) objArr[3], (SwitchCompat) objArr[1], (SwitchCompat) objArr[4]);
    // All bits are set until invalidateAll below replaces them with 256.
    this.mDirtyFlags = -1L;
    this.topFrame.setTag(null);
    setContainedBinding(this.titleBar);
    LinearLayout linearLayout = (LinearLayout) objArr[0];
    this.mboundView0 = linearLayout;
    linearLayout.setTag(null);
    this.firstSwitch.setTag(null);
    this.switchAccessCamera.setTag(null);
    this.switchDisplayOverOtherApps.setTag(null);
    setRootTag(view);
    // Created before invalidateAll so it is set when the first full pass hands it to the title
    // bar.
    this.mCallback2 = new ClickForwarder(this, 1);
    invalidateAll();
  }
}
