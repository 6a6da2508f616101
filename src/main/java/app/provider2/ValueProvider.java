/*
 * Supplies a DefaultValue on demand through its single get method.
 */
package app.provider2;

public interface ValueProvider {
    public DefaultValue get();
}
