package app.processor;

/**
 * Default no-op hooks for {@link FrameProcessor}.
 */
public final class ProcessorHooks {

  /**
   * Default behaviour of {@link FrameProcessor#reset2()}.
   */
  public static void stopProcessor(FrameProcessor processor) {
    // intentionally empty
  }

  /**
   * Default behaviour of {@link FrameProcessor#start()}.
   */
  public static void startProcessor(FrameProcessor processor) {
    // intentionally empty
  }
}
