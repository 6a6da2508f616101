/*
 * Reports a task's progress against its total, keyed by the task ticket.
 */
package app.callback7;

public interface ProgressCallback<T> {
    void onProgress(T taskTicket, long progress, long total);
}
