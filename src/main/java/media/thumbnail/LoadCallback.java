/*
 * Completion callback with separate success and error notifications that carry no result data.
 */
package media.thumbnail;

public interface LoadCallback {

    void onSuccess();

    void onError();
}
