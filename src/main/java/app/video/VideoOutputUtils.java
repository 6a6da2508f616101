/*
 * Static VideoOutput helpers. Capabilities are always VideoCapabilities.EMPTY and the state
 * observable holds a constant null. Stream info uses StreamInfo.ALWAYS_ACTIVE_OBSERVABLE, and
 * surface requests go straight to the output.
 */
package app.video;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;
import androidx.camera.core.CameraInfo;
import androidx.camera.core.SurfaceRequest;
import androidx.camera.core.impl.ConstantObservable;
import androidx.camera.core.impl.Observable;
import androidx.camera.core.impl.Timebase;
import androidx.camera.video.StreamInfo;
import androidx.camera.video.VideoCapabilities;
import androidx.camera.video.VideoOutput;

/**
 * Shared VideoOutput helpers.
 */
public final class VideoOutputUtils {

  @NonNull
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static VideoCapabilities getVideoCapabilities(VideoOutput videoOutput,
                                                       @NonNull CameraInfo cameraInfo) {
    // Returns the empty capabilities regardless of output or camera.
    return VideoCapabilities.EMPTY;
  }

  @NonNull
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static Observable getStateObservable(VideoOutput videoOutput) {
    // Returns an observable whose value is fixed at null.
    return ConstantObservable.withValue(null);
  }

  @NonNull
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static Observable getStreamInfoObservable(VideoOutput videoOutput) {
    return StreamInfo.ALWAYS_ACTIVE_OBSERVABLE;
  }

  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static void forwardSurfaceRequest(VideoOutput videoOutput,
                                           @NonNull SurfaceRequest surfaceRequest,
                                           @NonNull Timebase timebase) {
    // Forwards only the request; the timebase is not passed on.
    videoOutput.onSurfaceRequested(surfaceRequest);
  }

  /**
   * Leaves the output unchanged for every source state.
   */
  @RestrictTo(RestrictTo.Scope.LIBRARY)
  public static void setSourceState(VideoOutput videoOutput,
                                    @NonNull VideoOutput.SourceState sourceState) {
  }
}
