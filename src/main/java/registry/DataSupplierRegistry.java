package registry;

import androidx.annotation.NonNull;
import androidx.core.util.Supplier;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** The endpoint SDK's shared list of extra-data suppliers. */
public final class DataSupplierRegistry {
    private static final List<Supplier<Map<String, Object>>> suppliers = new CopyOnWriteArrayList<>();

    private DataSupplierRegistry() {
    }

    public static void register(@NonNull Supplier<Map<String, Object>> supplier) {
        if (!suppliers.contains(supplier)) {
            suppliers.add(supplier);
        }
    }
}
