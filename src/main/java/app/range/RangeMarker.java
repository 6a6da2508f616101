/*
 * Empty concrete class that declares no fields or methods.
 */
package app.range;

public class RangeMarker {
}
