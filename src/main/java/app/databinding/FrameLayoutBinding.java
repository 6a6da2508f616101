/*
 * Binds a layout whose only mapped view is a FrameLayout, using the long field staticMillis as a
 * dirty flag rather than binding any values. The constructor maps one view, passes it to
 * FrameBaseBinding and ends with invalidateAll, which sets the flag to 1 and requests a rebind.
 * hasPendingBindings reports true while the flag is nonzero, and executeBindings resets it to 0.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class FrameLayoutBinding extends FrameBaseBinding {
  @Nullable
  public static final IncludedLayouts sIncludes = null;

  @Nullable
  public static final SparseIntArray sViewsWithIds = null;

  /**
   * Starts at -1, so a binding counts as pending even before the constructor's invalidateAll sets
   * the flag to 1.
   */
  public long staticMillis = -1L;

  public FrameLayoutBinding(@Nullable DataBindingComponent _bindingComponent, @NonNull View root) {
    this(_bindingComponent, root, mapBindings(_bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }

  public FrameLayoutBinding(DataBindingComponent _bindingComponent, View root,
      Object[] bindings) {
    super(_bindingComponent, root, 0
        , (FrameLayout) bindings[0]
        );
    this.frameRoot.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        staticMillis = 1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
        if (staticMillis != 0) {
            return true;
        }
    }
    return false;
  }

  @Override
  public boolean setVariable(int mappingId, @Nullable Object variable) {
    boolean variableSet = true;
    return variableSet;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
        staticMillis = 0L;
    }
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }
}
