/*
 * Defines the single cancel() operation that implementing classes provide.
 */
package recording;

public interface CompressResult {
  void cancel();
}
