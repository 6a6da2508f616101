/*
 * Wraps a nullable TrackInfo, giving its name as the path, or an empty string without one.
 */
package media.entity;

import media.track.TrackInfo;

public class MediaPathWrapper {
  public final TrackInfo media;

  public MediaPathWrapper(TrackInfo media) {
    this.media = media;
  }

  public String getPath() {
    TrackInfo current = media;
    return current != null ? current.getName() : "";
  }
}
