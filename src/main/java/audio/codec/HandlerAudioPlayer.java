/*
 * Drives an AudioStream2 on a dedicated HandlerThread, where each lifecycle call posts its work to
 * that thread's Handler. pollTask reposts itself every 7 ms and reads the presentation time until
 * the stream reports it has ended. state records progress: the constructor sets 1, a successful
 * setup sets 2, polling sets 3 and a pause sets 4. Call onStart (or requestPlayback) before
 * onResume, and call release last.
 */
package audio.codec;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.log3.MediaLog;

import app.media3.AudioStream2;

import engine.PipelineWorker;

public class HandlerAudioPlayer implements PipelineWorker {
   public static final String TAG = "d";
   public AudioStream2 codec;
   public Handler handler;
   public int state;
   public final Runnable pollTask;

   public HandlerAudioPlayer(AudioStream2 codec) {
      this.state = 1;
      // Each run sets state 3, reads the presentation time for its effect on the stream, and
      // schedules the next run 7 ms later unless the stream has ended. A null codec after release
      // ends the chain.
      this.pollTask = new Runnable() {
         public void run() {
            HandlerAudioPlayer.this.state = 3;
            if (HandlerAudioPlayer.this.codec != null) {
               HandlerAudioPlayer.this.codec.getPresentationTime();
               if (!HandlerAudioPlayer.this.codec.isEnded()) {
                  HandlerAudioPlayer.this.handler.postDelayed(HandlerAudioPlayer.this.pollTask, 7L);
               }
            }

         }
      };
      this.codec = codec;
      // The thread must be started before getLooper is called on it. It ends only through
      // quitLooper during release.
      HandlerThread thread = new HandlerThread("SSZAudioMediaCodecPlayer");
      thread.start();
      this.handler = new Handler(thread.getLooper());
   }

   /**
    * Static so the release tasks can pass either the handler's looper or one they captured
    * earlier. Looper.quit discards messages that are still pending.
    */
   public static void quitLooper(Looper looper) {
      MediaLog.logDebug(TAG, "Quitting audio thread.");
      looper.quit();
   }

   @Override
   public void seekTo(final long position) {
      if (this.handler != null) {
         // The flush and the seek run on the handler thread, after any work queued before them.
         this.handler.post(new Runnable() {
            public void run() {
               if (HandlerAudioPlayer.this.codec != null) {
                  HandlerAudioPlayer.this.codec.flush();
                  HandlerAudioPlayer.this.codec.seekTo(position);
               }

            }
         });
      }

   }

   @Override
   public void release() {
      if (this.handler != null) {
         // This teardown jumps ahead of queued work. It releases and nulls the codec, clears every
         // pending callback including pollTask, and then quits the looper.
         this.handler.postAtFrontOfQueue(new Runnable() {
            public void run() {
               if (HandlerAudioPlayer.this.codec != null) {
                  HandlerAudioPlayer.this.codec.release();
                  HandlerAudioPlayer.this.codec = null;
               }

               HandlerAudioPlayer.this.handler.removeCallbacksAndMessages((Object)null);
               quitLooper(HandlerAudioPlayer.this.handler.getLooper());
            }
         });
         final Looper looper = this.handler.getLooper();
         this.handler.post(() -> {
            quitLooper(looper);
         });
      }

   }

   /**
    * Returns true as soon as the setup task is queued, not when setup succeeds. A successful setup
    * shows only as state 2, and a missing handler returns false.
    */
   public boolean requestPlayback() {
      if (this.handler != null) {
         this.handler.post(new Runnable() {
            public void run() {
               if (HandlerAudioPlayer.this.codec != null && HandlerAudioPlayer.this.codec.setup(false)) {
                  HandlerAudioPlayer.this.state = 2;
               }

            }
         });
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void onPause() {
      if (this.handler != null) {
         // Jumps ahead of queued work and cancels every pending task, including the next poll, so
         // polling stays stopped until onResume.
         this.handler.postAtFrontOfQueue(new Runnable() {
            public void run() {
               HandlerAudioPlayer.this.handler.removeCallbacksAndMessages((Object)null);
               HandlerAudioPlayer.this.state = 4;
            }
         });
      }

   }

   @Override
   public void onResume() {
      if (this.handler != null) {
         // Removing any scheduled poll before restarting keeps two poll chains from running at
         // once when resume arrives while polling is active.
         this.handler.removeCallbacks(this.pollTask);
         this.handler.post(new Runnable() {
            public void run() {
               HandlerAudioPlayer.this.pollTask.run();
            }
         });
      }

   }

   @Override
   public void onStart() {
      this.requestPlayback();
      // Queued after the setup task from requestPlayback, so it sees that task's result. State 2
      // starts polling directly, state 1 means setup failed or the codec is null and retries setup
      // once, and states 3 and 4 start nothing.
      this.handler.post(new Runnable() {
         public void run() {
            if (HandlerAudioPlayer.this.state == 1) {
               if (HandlerAudioPlayer.this.codec != null && HandlerAudioPlayer.this.codec.setup(false)) {
                  HandlerAudioPlayer.this.pollTask.run();
               }
            } else if (HandlerAudioPlayer.this.state == 2) {
               HandlerAudioPlayer.this.pollTask.run();
            }

         }
      });
   }
}
