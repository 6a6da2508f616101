/*
 * Delivers onNext, onError and onComplete to one StreamSubscriber from several threads without
 * overlapping calls. Every caller shares an AtomicInteger work counter and an ErrorHolder. Only
 * the caller that moves the counter from 0 emits.
 */
package reactive.internal;

import java.util.concurrent.atomic.AtomicInteger;

import plugins.ErrorHooks;
import streams.StreamSubscriber;

/**
 * Utilities for handling errors and completion in a serialized fashion
 *
 */
public final class SerializedEmissions {

    /**
     * If an onNext is running, the increment makes that emitter's decrement non-zero, and the
     * emitter delivers the terminal signal once onNext returns. A held error wins over completion.
     */
    public static void completeSerially(StreamSubscriber<?> observer, AtomicInteger wip, ErrorHolder errors) {
        if (wip.getAndIncrement() == 0) {
            Throwable ex = errors.terminate();
            if (ex != null) {
                observer.onError(ex);
            } else {
                observer.onComplete();
            }
        }
    }

    public static void errorSerially(StreamSubscriber<?> observer, Throwable throwable, AtomicInteger wip, ErrorHolder errors) {
        // Once the holder is terminated, the error cannot be stored and goes to ErrorHooks
        // instead.
        if (errors.addThrowable(throwable)) {
            if (wip.getAndIncrement() == 0) {
                observer.onError(errors.terminate());
            }
        } else {
            ErrorHooks.onError(throwable);
        }
    }

    public static <T> void emitSerially(StreamSubscriber<? super T> observer, T value, AtomicInteger wip, ErrorHolder errors) {
        // A value arriving while another emission or a terminal signal holds the counter is not
        // delivered.
        if (wip.get() == 0 && wip.compareAndSet(0, 1)) {
            observer.onNext(value);
            // A non-zero result means completion or an error arrived during onNext, and this
            // thread now delivers it.
            if (wip.decrementAndGet() != 0) {
                Throwable ex = errors.terminate();
                if (ex != null) {
                    observer.onError(ex);
                } else {
                    observer.onComplete();
                }
            }
        }
    }
}
