/*
 * Wraps a layout rooted in a ConstraintLayout that holds a view stub, a toolbar and two text
 * views, and has no bound variables or expressions. The two-argument constructor has mapBindings
 * collect the views into a five-slot array, and viewsWithIds places each view that has an id at
 * its index. The array constructor then hands those slots to the base class. dirtyFlags only
 * records whether a rebind is pending; executeBindings clears it and runs the binding of the
 * stub's inflated layout, if there is one yet.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.dalveren.android.base.roboto.widget.RobotoTextView;
import com.dalveren.android.base.roboto.widget.RobotoToolBar;
import com.dalveren.foody.driver.my.R;

public class CameraImportBinding extends BaseCameraImportBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    public static final SparseIntArray viewsWithIds = new SparseIntArray();
    /**
     * Starts with every bit set, so hasPendingBindings reports true even before the constructor's
     * invalidateAll runs.
     */
    public long dirtyFlags = -1L;
    @NonNull
    public final ConstraintLayout rootLayout;

    public CameraImportBinding(@Nullable DataBindingComponent binding, @NonNull View root) {
        this(binding, root, ViewDataBinding.mapBindings(binding, root, 5, includedLayouts, viewsWithIds));
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // The flag is cleared under the lock before the stub is bound, so an invalidateAll
            // that lands after this point still leaves a rebind pending.
            this.dirtyFlags = 0L;
        }
        // The stub yields a binding only after it has been inflated; before that there is nothing
        // to execute.
        if (this.stubImportCameraView.getBinding() != null) {
            ViewDataBinding.executeBindingsOn(this.stubImportCameraView.getBinding());
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        this.requestRebind();
    }

    static {
        // Slots 1 to 4 here plus root slot 0 make the count of 5 passed to mapBindings; adding a
        // mapped view means raising that count as well.
        viewsWithIds.put(R.id.stub_import_camera_view, 1);
        viewsWithIds.put(R.id.toolbar, 2);
        viewsWithIds.put(R.id.rtv_flash_light, 3);
        viewsWithIds.put(R.id.rtv_input, 4);
    }
    public CameraImportBinding(DataBindingComponent binding, View root, Object[] bindings) {
        // Slots go out of id order: 3 and 4 (rtv_flash_light, rtv_input) first, then slot 1
        // wrapped in a ViewStubProxy, then the toolbar from slot 2, so the base class's parameter
        // order decides where each view lands.
        super(binding, root, 0, (RobotoTextView)bindings[3], (RobotoTextView)bindings[4], new ViewStubProxy((ViewStub)bindings[1]), (RobotoToolBar)bindings[2]);
        this.rootLayout = (ConstraintLayout)bindings[0];
        this.rootLayout.setTag(null);
        // Links the stub to this binding so the inflated layout's binding can be reached through
        // getBinding in executeBindings.
        this.stubImportCameraView.setContainingBinding(this);
        this.setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        // There are no layout variables, so nothing is stored and every id is reported as handled.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
