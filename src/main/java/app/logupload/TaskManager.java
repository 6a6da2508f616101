/*
 * Runs a Runnable asynchronously through RxJava, either on the io scheduler or on the Android main
 * thread. Any exception it throws is logged through LogUtils2 instead of escaping.
 */
package app.logupload;

import android.annotation.SuppressLint;

import io.reactivex.Maybe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import logging.LogUtils2;

public class TaskManager {
	@SuppressLint("CheckResult")
	public static void postOnHeavyThread(Runnable runnable) {
		// Returning null makes the Maybe complete empty, so the success consumer never runs. The
		// Disposable is dropped, so the task cannot be cancelled.
		Maybe.fromCallable(()->{
			runnable.run();
			return null;
		})
				.subscribeOn(Schedulers.io())
				.subscribe(t->{},r->{
					LogUtils2.logError("TaskManager","postOnHeavyThread error",r);
				});


	}

	@SuppressLint("CheckResult")
	public static void postOnUIThread(Runnable runnable) {
		// Same pattern as above, but scheduled onto the main thread, so UI work runs there even
		// when called from a background thread.
		Maybe.fromCallable(()->{
					runnable.run();
					return null;
				})
				.subscribeOn(AndroidSchedulers.mainThread())
				.subscribe(t->{},r->{
					LogUtils2.logError("TaskManager","postOnUIThread error",r);
				});

	}
}
