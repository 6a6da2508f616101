/*
 * Generic interface with no members, so it serves only as a type tag.
 */
package app.callback4;

public interface TypedMarker<T> {
}
