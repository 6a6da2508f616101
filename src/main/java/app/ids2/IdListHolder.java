/*
 * Holds a single shared, read-only list of the ids 3 and 4, built by Kotlin's listOf when the
 * class initializes; getIds returns that same list object.
 */
package app.ids2;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class IdListHolder {
    @NotNull
    public static final IdListHolder INSTANCE;
    @NotNull
    public static final List<Integer> IDS;

    @NotNull
    public final List<Integer> getIds() {
        return IDS;
    }

    static {
        IdListHolder holder = new IdListHolder();
        INSTANCE = holder;
        IDS = CollectionsKt.listOf(new Integer[]{3, 4});
    }
}
