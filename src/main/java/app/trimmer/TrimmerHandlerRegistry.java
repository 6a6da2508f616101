/*
 * Keeps a shared map from integer ids to ordered lists of handlers, reached through a lazily
 * created singleton. Dispatch offers a result to each handler in insertion order until one accepts
 * it, and cancelAll calls cancel on every one.
 */
package app.trimmer;

import androidx.fragment.app.FragmentActivity;

import com.dalveren.sz.sysalia.data.SSZTrimmerEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TrimmerHandlerRegistry {

    public HashMap<Integer, List<TrimmerHandler>> handlersById = new HashMap<>();

    public static volatile TrimmerHandlerRegistry instance;

    public interface TrimmerHandler {
        void cancel(FragmentActivity context);

        boolean handle(FragmentActivity context, SSZTrimmerEntity entity, Object result);
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance.
     */
    public static TrimmerHandlerRegistry getInstance() {
        if (null == instance) {
            synchronized (TrimmerHandlerRegistry.class) {
                if (null == instance) {
                    instance = new TrimmerHandlerRegistry();
                }
            }
        }
        return instance;
    }

    public void addHandler(Integer id, TrimmerHandler handler) {
        // A fresh list is stored only for a new id; for a known id it is discarded and the stored
        // list is used.
        List<TrimmerHandler> handlers = new ArrayList<>();
        if (handlersById.containsKey(id)) {
            handlers = handlersById.get(id);
        } else {
            handlersById.put(id, handlers);
        }
        // Duplicates, as judged by equals, are ignored, so a handler runs at most once per
        // dispatch.
        if (!handlers.contains(handler)) {
            handlers.add(handler);
        }
    }

    public void cancelAll(Integer id, FragmentActivity activity) {
        if (handlersById.containsKey(id)) {
            List<TrimmerHandler> handlers = handlersById.get(id);
            if (null != handlers) {
                for (TrimmerHandler item : handlers) {
                    item.cancel(activity);
                }
            }
        }
    }

    public void dispatch(Integer id, FragmentActivity activity, SSZTrimmerEntity trimmerInfo, Object data) {
        if (handlersById.containsKey(id)) {
            List<TrimmerHandler> services = handlersById.get(id);
            if (null != services) {
                for (TrimmerHandler item : services) {
                    // A true return stops the loop, so later handlers for this id are not asked.
                    if (item.handle(activity, trimmerInfo, data)) {
                        break;
                    }
                }
            }
        }
    }

    public void removeHandler(Integer id, TrimmerHandler handler) {
        if (handlersById.containsKey(id)) {
            List<TrimmerHandler> handlers = handlersById.get(id);
            if (null != handlers) {
                // Removes the first equal handler; the id keeps its list even when that list
                // becomes empty.
                handlers.remove(handler);
            }
        }
    }
}
