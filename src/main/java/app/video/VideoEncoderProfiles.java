/*
 * Fixed answers for video capability lookups that never consult the capabilities object: the
 * validated-profile lookups give null and the default quality is Quality.NONE.
 */
package app.video;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.camera.core.DynamicRange;
import androidx.camera.video.Quality;
import androidx.camera.video.VideoCapabilities;
import androidx.camera.video.internal.VideoValidatedEncoderProfilesProxy;

/**
 * Default {@link VideoCapabilities} lookups.
 */
public final class VideoEncoderProfiles {

  /**
   * Returns null for every size and dynamic range.
   */
  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static VideoValidatedEncoderProfilesProxy getValidatedProfiles(
      VideoCapabilities videoCapabilities,
      @NonNull Size videoSize,
      @NonNull DynamicRange dynamicRange) {
    return null;
  }

  /**
   * Returns Quality.NONE for every input.
   */
  @NonNull
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static Quality getDefaultQuality(VideoCapabilities videoCapabilities,
                                          @NonNull Size videoSize,
                                          @NonNull DynamicRange dynamicRange) {
    return Quality.NONE;
  }

  /**
   * Returns null for every quality.
   */
  @Nullable
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static VideoValidatedEncoderProfilesProxy getValidatedProfilesForQuality(
      VideoCapabilities videoCapabilities,
      @NonNull Quality quality,
      @NonNull DynamicRange dynamicRange) {
    return null;
  }
}
