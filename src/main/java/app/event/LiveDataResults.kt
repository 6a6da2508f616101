package app.event

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import kv.cache.Result2

object LiveDataResults {

    /**
     * Non-success results (a null one too: a source cleared while it loads) emit nothing, so the
     * output keeps its previous value, or stays unset if nothing has been emitted yet.
     */
    private fun <X> postSuccess(
        outputLiveData: MediatorLiveData<X>,
        result: Result2<X>?
    ) {
        if (result is Result2.Success) {
            outputLiveData.value = result.data
        }
    }

    /**
     * whenError runs again for every non-success result, whatever its kind. It is never called for
     * a success.
     */
    private fun <X> postSuccessOrError(
        outputLiveData: MediatorLiveData<X>,
        whenError: () -> X,
        result: Result2<X>
    ) {
        if (result is Result2.Success) {
            outputLiveData.value = result.data
        } else {
            outputLiveData.value = whenError.invoke()
        }
    }

    /**
     * Returns a [LiveData] mapped from the input [LiveData]<Result2<X>> by filtering
     * success emissions, and unwrapping [Result2.Success].
     */
    fun <X> LiveData<out Result2<X>?>.mapResult() : LiveData<X> {
        // addSource only observes this source while the mediator has an active observer. Until
        // then, no results are mapped.
        val data = MediatorLiveData<X>()
        data.addSource(this) { result: Result2<X>? -> postSuccess(data, result) }
        return data
    }

    /**
     * Returns a [LiveData] mapped from the input [LiveData]<Result2<X>> by unwrapping
     * [Result2.Success], and emitting the value of [whenError] for any other result.
     */
    fun <X> LiveData<Result2<X>>.mapResultOrElse(whenError: () -> X) : LiveData<X> {
        // Each failure replaces the last success, unlike mapResult, which keeps the last success.
        val data = MediatorLiveData<X>()
        data.addSource(this) { result ->
            postSuccessOrError(
                data,
                whenError,
                result
            )
        }
        return data
    }

    /** [mapResult] in the call form that takes the source as its argument. */
    @JvmName("mapResultOf")
    fun <X> mapResult(source: LiveData<out Result2<X>?>): LiveData<X> = source.mapResult()

    /** [mapResultOrElse] in the call form that takes the source as its argument. */
    @JvmName("mapResultOrElseOf")
    fun <X> mapResultOrElse(source: LiveData<Result2<X>>, whenError: () -> X): LiveData<X> = source.mapResultOrElse(whenError)
}
