package app.ordercancel;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class OrderCancelDaoImpl implements OrderCancelDao {
    /**
     * Always returns an empty list, so no entity classes are contributed.
     */
    @NonNull
    public static List<Class<?>> getEntityClasses() {
        return Collections.emptyList();
    }
}
