package publish;

/**
 * The publish flow's configuration, handed to PublishListener.onConfigReady once it is ready; no
 * caller reads a member of it.
 */
public final class AppConfigProvider {
}
