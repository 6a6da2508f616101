package app.logupload;

import android.annotation.SuppressLint;

import logger.LogUtils2;

public class TaskManager {
	/**
	 * The returned handle is discarded, hence the lint suppression.
	 */
	@SuppressLint("CheckResult")
	public static void postOnHeavyThread(Runnable runnable) {
		y21.l.c(()->{
			runnable.run();
			return null;
		})
				.m(t31.a_2.b())
				.j(t->{},r->{
					// Errors reported for the runnable are only logged here.
					LogUtils2.logError("TaskManager","postOnHeavyThread error",r);
				});


	}

	@SuppressLint("CheckResult")
	public static void postOnUIThread(Runnable runnable) {
		y21.l.c(()->{
					runnable.run();
					return null;
				})
				.m(a31.a_2.a())
				.j(t->{},r->{
					LogUtils2.logError("TaskManager","postOnUIThread error",r);
				});

	}
}
