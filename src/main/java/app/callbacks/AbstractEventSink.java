/*
 * Abstract EndlessScrollListener subclass that adds no members, for subclasses to extend.
 */
package app.callbacks;

import app.notification.EndlessScrollListener;

public abstract class AbstractEventSink extends EndlessScrollListener {
}
