/*
 * Checked exception for gallery failures, carrying only a message string.
 */
package app.gallery.error;

public final class GalleryException extends Exception {

  public GalleryException(String message) {
    super(message);
  }
}
