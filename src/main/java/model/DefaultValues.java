/*
 * Holds a singleton and a fixed list containing 5 and 6, which getValues returns as the same list
 * instance.
 */
package model;

import java.util.List;

import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class DefaultValues {
  @NotNull
  public static final DefaultValues INSTANCE = new DefaultValues();
  @NotNull
  public static final List<Integer> VALUE_LIST = CollectionsKt.listOf(new Integer[]{5, 6});

  @NotNull
  public final List<Integer> getValues() {
    return VALUE_LIST;
  }
}
