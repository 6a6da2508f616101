/*
 * Anything that exposes a non-null name.
 */
package app.hybrid;

import org.jetbrains.annotations.NotNull;

public interface NamedItem {

	@NotNull String getName();
}
