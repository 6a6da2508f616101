/*
 * Delivers named media events, with an optional payload, to the media job registered under a job
 * id, and always on the main thread. dispatchEvent calls the job's handler at once when already on
 * the main looper and otherwise posts it. postEvent and postEventWithData always post, so delivery
 * waits until the main queue reaches it. An id with no job drops the event.
 */
package app.media.events;

import android.os.Handler;
import android.os.Looper;

import com.dalveren.sz.sysalia.SSZMediaJob;
import com.dalveren.sz.sysalia.SSZMediaManager;

public class MediaEventDispatcher
{
  /**
   * Bound to the main looper and shared by every dispatch, so all handlers run on the main thread.
   */
  public static Handler mainHandler = new Handler(Looper.getMainLooper());

  public static void sendEvent(String jobId, String event)
  {
    dispatchEvent(jobId, event, null);
  }

  public static void postEvent(String jobId, String event)
  {
    postEventWithData(jobId, event, null);
  }

  public static void dispatchEvent(String jobId, String event, Object data)
  {
    // The job is looked up on the calling thread at call time; the posted runnable keeps that
    // instance.
    SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
    if (job != null)
    {
      // Already on the main thread, so the handler runs synchronously before dispatchEvent
      // returns.
      if (Looper.myLooper() == mainHandler.getLooper())
      {
        job.mediaDidReceiveEvent(event, data);
      } else
      {
        mainHandler.post(new Runnable()
        {
          @Override
          public void run()
          {
            job.mediaDidReceiveEvent(event, data);
          }
        });
      }
    }
  }

  /** The event with several values (e.g. page id, detect result, task), handed on as one array. */
  public static void dispatchEvent(String jobId, String event, Object... data)
  {
    // Casting the array to Object selects the single-Object overload, so the whole array becomes
    // one payload instead of this method calling itself.
    dispatchEvent(jobId, event, (Object) data);
  }

  public static void postEventWithData(String jobId, String event, Object data)
  {
    SSZMediaJob job = SSZMediaManager.getInstance().getJob(jobId);
    if (job != null)
    {
      // Posts even from the main thread, so the handler never runs inside the caller's stack.
      mainHandler.post(new Runnable()
      {
        @Override
        public void run()
        {
          job.mediaDidReceiveEvent(event, data);
        }
      });
    }
  }

}
