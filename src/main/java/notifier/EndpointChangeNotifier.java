package notifier;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the endpoint keys of the latest update: clear() drops the previous batch, notifyChanged
 * records the new one and whether it was a full-scope update.
 */
public final class EndpointChangeNotifier {
    private static final EndpointChangeNotifier instance = new EndpointChangeNotifier();

    private final List<String> changedKeys = new ArrayList<>();
    private boolean fullScope = false;

    public static EndpointChangeNotifier getInstance() {
        return instance;
    }

    public synchronized void clear() {
        changedKeys.clear();
        fullScope = false;
    }

    public synchronized void notifyChanged(@NonNull List<String> keys, boolean fullScopeUpdating) {
        changedKeys.addAll(keys);
        fullScope = fullScopeUpdating;
    }
}
