/*
 * Declares listener hooks for a request's start, result, failure and finish, each marked as
 * callable from any thread.
 */
package app.callback2

import androidx.annotation.AnyThread

interface Callback2<REQ : Any, RESP : Any> {
    @AnyThread
    fun onStart(req: REQ)

    @AnyThread
    fun onResult(req: REQ, resp: RESP)

    @AnyThread
    fun onFailure(req: REQ, error: Exception)

    @AnyThread
    fun onFinish(req: REQ)
}
