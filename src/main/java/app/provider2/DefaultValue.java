/*
 * Empty value type with no members; ValueProvider.get returns it.
 */
package app.provider2;

public class DefaultValue {
}
