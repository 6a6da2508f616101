/*
 * Empty abstract generic base with type parameter T and no members.
 */
package app.range;

public abstract class RangeBase<T> {
}
