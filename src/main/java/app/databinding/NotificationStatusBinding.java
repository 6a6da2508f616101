/*
 * Shows a status line whose text follows one bound variable, a NotificationAdapter.State: ERROR
 * displays the tap_to_retry string and every other value, null included, displays loading.
 * setState records bit 0x1 in mDirtyFlags and requests a rebind. executeBindings later snapshots
 * and clears the flags under the object's lock, then rewrites the text when bit 0x1 or the
 * full-rebind bit 0x2 is set. No observable fields are tracked, so onFieldChange reports no
 * change.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.foody.driver.ar.NotificationAdapter;
import com.dalveren.foody.driver.my.R;

public class NotificationStatusBinding extends NotificationStateBinding {
  @Nullable
  public static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  public static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    sViewsWithIds = null;
  }

  @NonNull
  public final ConstraintLayout mboundView0;

  @NonNull
  public final RobotoTextView stateText;

  public long mDirtyFlags;

  public NotificationStatusBinding(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // mapBindings fills 2 slots, the root at index 0 and the state text at index 1; both static
    // tables are null, so nothing else is mapped.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
  }

  public NotificationStatusBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    super(bindingComponent, root, 0);
    // All bits set so the binding counts as pending from the start; invalidateAll below then
    // narrows the flags to 0x2.
    this.mDirtyFlags = -1L;
    this.mboundView0 = (ConstraintLayout) bindings[0];
    // Clears the layout tags that mapBindings used to locate these views.
    this.mboundView0.setTag(null);
    this.stateText = (RobotoTextView) bindings[1];
    this.stateText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 is the full-rebind bit; executeBindings tests the mask 0x3, so this bit alone
      // refreshes the text.
      mDirtyFlags = 2L;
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
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // 30 is the same id setState passes to notifyPropertyChanged; any other id returns false so
    // the caller knows the value was not applied.
    if (30 == variableId) {
      setState((NotificationAdapter.State) variable);
    }
    else  {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setState(@Nullable NotificationAdapter.State State) {
    this.state = State;
    synchronized(this) {
      // OR-ing in 0x1 keeps a pending full rebind (0x2) instead of overwriting it.
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(30);
    super.requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    // Copying and clearing the flags under the lock means a setState arriving during this pass
    // sets fresh bits and schedules another rebind rather than being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    java.lang.String stateLabel = null;
    NotificationAdapter.State state = this.state;

    if ((dirtyFlags & 0x3L) != 0) {
      boolean stateError = false;
      stateError = (state) == (NotificationAdapter.State.ERROR);
      if ((dirtyFlags & 0x3L) != 0) {
        if (stateError) {
            dirtyFlags |= 0x8L;
        }
        else {
            dirtyFlags |= 0x4L;
        }
      }

      // An error state offers a retry, any other state shows loading.
      stateLabel = ((stateError) ? (stateText.getResources().getString(R.string.tap_to_retry)) : (stateText.getResources().getString(R.string.loading)));
    }
    // Example: after setState(ERROR) the snapshot is 0x1, 0x1 & 0x3 is non-zero, and the text
    // becomes tap_to_retry.
    if ((dirtyFlags & 0x3L) != 0) {
      TextViewBindingAdapter.setText(this.stateText, stateLabel);
    }
  }
}
