package handler;

/**
 * A helper a media screen registers (BaseActivity.getHandlers), stored under its class name and
 * key.
 */
public interface PageHandler {
    String getKey();
}
