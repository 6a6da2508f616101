package streams;

/** Receives a stream's values, then its end: one onError or one onComplete. */
public interface StreamSubscriber<T> {
    void onNext(T value);

    void onError(Throwable error);

    void onComplete();
}
