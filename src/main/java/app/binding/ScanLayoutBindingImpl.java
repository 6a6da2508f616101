package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import app.camera4.PhotoCaptureViewModel;
import com.dalveren.foody.driver.my.R;

/**
 * The binding of camera_scan_layout.xml (the photo capture page: preview, controller overlay, footer), as the
 * data-binding compiler makes it: the layout binds no expressions, so only the view model is kept.
 */
public class ScanLayoutBindingImpl extends ScanLayoutBinding {

    /** Views found by id: their index in the bindings array (the tagged root is 0). */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.scan_preview, 1);
        viewIds.put(R.id.scan_overlay, 2);
        viewIds.put(R.id.scan_footer, 3);
    }

    private long dirtyFlags = -1L;

    public ScanLayoutBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        this(component, root, mapBindings(component, root, 4, null, viewIds));
    }

    private ScanLayoutBindingImpl(DataBindingComponent component, View root, Object[] bindings) {
        super(component, root, 0,
                (ConstraintLayout) bindings[0],
                (ConstraintLayout) bindings[2],
                (PreviewView) bindings[1],
                (ConstraintLayout) bindings[3]);
        scanRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0L;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 2L;
        }
        requestRebind();
    }

    /** The layout declares no variable id in this build's binding ids, so none is taken here. */
    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return false;
    }

    @Override
    public void setScanViewModel(@Nullable PhotoCaptureViewModel scanViewModel) {
        this.scanViewModel = scanViewModel;
        synchronized (this) {
            dirtyFlags |= 1L;
        }
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0L;
        }
    }
}
