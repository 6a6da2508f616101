/*
 * Callback pair that reports a task's success or failure, with its completion info.
 */
package app.callback7;

import order.OrderCompleteInfo;

public interface PairCallback<T1, T2 extends OrderCompleteInfo> {
    void onSucceeded(T1 taskTicket, T2 result);
    void onFailed(T1 taskTicket, T2 result);
}
