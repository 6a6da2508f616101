package app.capture.marker;

/**
 * Marker type with no methods; it only carries the result type T.
 */
public interface ResultCallback<T> {
}
