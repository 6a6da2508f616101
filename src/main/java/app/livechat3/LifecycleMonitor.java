/*
 * Forwards activity resume and pause notifications from the whole application to one swappable
 * listener. The constructor registers lifecycle callbacks with the application right away. Only
 * the resumed and paused callbacks do work, and each reads the current listener when the event
 * arrives, so setListener takes effect from the next event. When no listener is set, a do-nothing
 * listener stands in, so callbacks never see null.
 */
package app.livechat3;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

public class LifecycleMonitor {

      public String tag = "[LiveChat]LifecycleMonitor";
      public final Application application;
      public final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
      public ActivityListener listener;

      /**
       * With no listener set, each call builds a new do-nothing instance. The two calls per event
       * therefore log and invoke different objects, and nothing is stored.
       */
      public final ActivityListener getActiveListener() {
            return listener == null ? new ActivityListener() {
                  @Override
                  public void onActivityResumed2(Activity activity2) {
                        //don't do anything
                  }

                  @Override
                  public void onActivityPaused2(Activity activity2) {
                        //don't do anything
                  }
            } : listener;
      }

      public LifecycleMonitor(@NonNull Application application) {
            this.application = application;
            this.lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                  @Override
                  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                  }

                  @Override
                  public void onActivityStarted(Activity activity) {
                  }

                  @Override
                  public void onActivityResumed(Activity activity) {
                        Log.d(tag,"activity resumed "+activity+" callback "+ getActiveListener());
                        getActiveListener().onActivityResumed2(activity);
                  }

                  @Override
                  public void onActivityPaused(Activity activity) {
                        Log.d(tag,"activity paused "+activity+" callback "+ getActiveListener());
                        getActiveListener().onActivityPaused2(activity);
                  }

                  @Override
                  public void onActivityStopped(Activity activity) {
                  }

                  @Override
                  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                  }

                  @Override
                  public void onActivityDestroyed(Activity activity) {
                  }
            };
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
      }

      /**
       * Passing null brings back the do-nothing fallback.
       */
      public void setListener(ActivityListener listener) {
            this.listener = listener;
      }

      /**
       * Receives only resume and pause; the monitor drops every other lifecycle event.
       */
      public interface ActivityListener {
            void onActivityResumed2(Activity activity);
            void onActivityPaused2(Activity activity);
      }

}
