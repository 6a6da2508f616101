package app.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.dalveren.foody.driver.my.R;

/**
 * The binding of camera_scan_layout.xml (the photo capture page: preview, controller overlay, footer): its views
 * found by id, bound as VisibilityLayoutBinding binds the capture page (the preview and the overlay while taking,
 * the footer once the picture is taken, as the view model's capture and retake visibilities say).
 */
public class ScanLayoutBindingImpl extends VisibilityLayoutBinding {

    /** Views found by id: their index in the bindings array (the tagged root is 0). */
    private static final SparseIntArray viewIds = new SparseIntArray();

    static {
        viewIds.put(R.id.scan_preview, 1);
        viewIds.put(R.id.scan_overlay, 2);
        viewIds.put(R.id.scan_footer, 3);
    }

    public ScanLayoutBindingImpl(@Nullable DataBindingComponent component, @NonNull View root) {
        super(component, root, mapBindings(component, root, 4, null, viewIds));
    }
}
