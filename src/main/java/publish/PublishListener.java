/*
 * Callbacks for publishing: config ready, state changes, current and total progress, and start
 * tips.
 */
package publish;

public interface PublishListener {
    void onConfigReady(AppConfigProvider appConfigProvider);

    void onPublishState(int state);

    void onPublicProgress(long current, long total);

    void onStartPublish(String tips);
}
