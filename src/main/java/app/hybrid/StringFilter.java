/*
 * Predicate over non-null strings that returns true when a string is accepted.
 */
package app.hybrid;

import org.jetbrains.annotations.NotNull;

/**
 * String Filter
 */
public interface StringFilter {
    boolean accept(@NotNull String string);
}
