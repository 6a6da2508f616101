package event

/** The one-shot LiveData event wrapper, app.event.Event2, under the name its callers use. */
typealias Event<T> = app.event.Event2<T>
