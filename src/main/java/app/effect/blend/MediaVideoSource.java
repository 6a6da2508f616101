/*
 * Passes each rendered frame through a BeautyFilterChain and, while production is on, wraps the
 * result as a MediaSample on a blocking queue. stop() starts a producer thread that takes samples,
 * stamps them with TimeAccumulator microseconds and hands those with data to the registered
 * StateListener. play() switches production off, wakes that thread with an empty sample and joins
 * it. Effect, beauty, mirror and record changes are queued as Runnables and run at the end of the
 * next drawFrame, so those renderer calls happen on the thread that calls drawFrame.
 */
package app.effect.blend;

import android.content.Context;
import android.os.SystemClock;

import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;

import app.size.Dimension;
import config.AudioConfig;
import config.AudioFlags;
import renderinfo.RenderInfo;
import app.beauty.mmc.BeautyFilterChain;
import frame.MediaSample;
import frame.VideoFrame;
import app.log3.MediaLog;
import app.player2.Player;
import app.player2.PlayerCallback;
import app.player2.PlayerUtils;
import app.render2.RenderRequest;
import app.render2.RenderTarget;
import app.render2.TextureBinder;
import app.timer.TimeAccumulator;

public class MediaVideoSource implements Player, RenderTarget {
   public Thread producerThread;
   /**
    * Volatile because play and stop write it on the caller's thread, while drawFrame and the
    * producer thread read it.
    */
   public volatile boolean producing;
   /**
    * Unbounded, so samples pile up if the listener is slower than the frame rate.
    */
   public LinkedBlockingQueue<MediaSample> frameQueue;
   public Player.StateListener frameListener;
   public final Object frameLock = new Object();

   /**
    * Guarded by its own monitor in postTask and runPendingTasks.
    */
   public final LinkedList<Runnable> pendingTasks;
   public AudioFlags videoConfig;
   public final TimeAccumulator timeSource;

   /**
    * One RenderRequest is reused for every frame.
    */
   public RenderRequest inputFrame;
   public BeautyFilterChain renderer;

   public MediaVideoSource(Context context, PlayerCallback playerCallback, AudioFlags videoConfig) {
      frameQueue = new LinkedBlockingQueue<>();
      timeSource = new TimeAccumulator();

      this.videoConfig = videoConfig;
      this.pendingTasks = new LinkedList<>();
      this.renderer = new BeautyFilterChain(context, videoConfig, playerCallback);
      this.inputFrame = new RenderRequest();
   }

   @Override
   public void setDataSource(AudioConfig mediaSource, AudioFlags config) {
      videoConfig = config;
   }

   public void setFilterStrength(float battery) {
      timeSource.scale = battery;
   }

   public void resetEffect() {
      MediaLog.logDebug("SSZMediaVideoSource", "resetEffectInfo");
      // Deferred like every renderer change in this class. The null check covers a release that
      // happens before the next drawFrame runs the task.
      postTask(new Runnable() {
         @Override
         public void run() {
            if (renderer != null) {
               renderer.setParam(4, null);
            }
         }
      });
   }

   public void setEffectInfo(RenderInfo effectInfo) {
      if (effectInfo != null) {
         MediaLog.logDebug("SSZMediaVideoSource", "Set effect info: " + effectInfo.type);
      }
      postTask(new Runnable() {
         @Override
         public void run() {
            if (renderer != null) {
               renderer.setParam(1, effectInfo);
            }
         }
      });
   }

   public void updateEffectInfo(RenderInfo effectInfo) {
      MediaLog.logDebug("SSZMediaVideoSource", "Update effect info");
      postTask(new Runnable() {
         @Override
         public void run() {
            if (renderer != null) {
               renderer.setParam(3, effectInfo);
            }
         }
      });
   }

   public void setTransitionEffect(final RenderInfo effectInfo) {
      if (effectInfo != null) {
         MediaLog.logDebug("SSZMediaVideoSource", "Set effect info: " + effectInfo.type);
      }
      postTask(new Runnable() {
         @Override
         public void run() {
            if (renderer != null) {
               renderer.setParam(5, effectInfo);
            }
         }
      });
   }

   public boolean isReady() {
      if (this.renderer == null) {
         return false;
      } else {
         return this.renderer.isMmcReady();
      }
   }

   @Override
   public int drawFrame(VideoFrame input, int textureId, int frameCount) {
      // producing is read once so the renderer setup and the enqueue decision agree, even if play
      // or stop flips the flag during the call.
      boolean ret = producing;
      inputFrame.setup(input, textureId, frameCount, ret);
      renderer.submit(inputFrame);
      renderer.remove(inputFrame);
      if (ret) {
         // YUV420 帧大小
         int size = videoConfig.width * videoConfig.height * 3 >> 1;
         // The color type comes from mapColorType applied to the frame index; the producer thread
         // later overwrites presentationTimeUs with TimeAccumulator time.
         frameQueue.add(new MediaSample(2, inputFrame.getBuffer(), 0, size, SystemClock.elapsedRealtime(), mapColorType(inputFrame.getFrameIndex())));
         synchronized (frameLock) {
            frameLock.notifyAll();
         }
      }
      // Queued changes run after this frame has been submitted, so they take effect from the next
      // frame.
      runPendingTasks();
      return inputFrame.videoHeight;
   }

   @Override
   public void begin() {
      TextureBinder.bindTarget(this);
   }

   @Override
   public void end() {
      renderer.releaseMmcFilters();
   }

   @Override
   public void addStateListener(StateListener listener) {
      frameListener = listener;
   }

   @Override
   public void play() {
      MediaLog.logDebug("SSZMediaVideoSource", "Stop produce");
      // Clearing before putting the sentinel makes it the next sample taken. Its null data skips
      // the listener, and the thread then sees producing false and returns, which lets join
      // finish.
      producing = false;
      frameQueue.clear();
      if (producerThread != null) {
         try {
            frameQueue.put(new MediaSample(2, null, 0, 0, 0L, -1));
            producerThread.join();
         } catch (Exception e) {
            MediaLog.logDebug("SSZMediaVideoSource", "Video cache put frame fail: " + e.getMessage());
         }
         producerThread = null;
      }
      if (renderer != null) {
         // Deferred to the next drawFrame like the other renderer calls.
         this.postTask(new Runnable() {
            @Override
            public void run() {
               renderer.flush();
            }
         });
      }
   }

   @Override
   public void pause() {
      PlayerUtils.attach(this);
   }

   @Override
   public void stop() {
      MediaLog.logDebug("SSZMediaVideoSource", "Start produce");
      // Each call creates a new thread. The queue is cleared before start and producing is set
      // afterwards; drawFrame enqueues nothing while producing is false.
      producerThread = new Thread(new Runnable() {
         // On interrupt, the flag is restored and null returned, so the loop's Thread.interrupted
         // check ends the thread.
         public final MediaSample takeFrame() {
            MediaSample frame;
            try {
               frame = frameQueue.take();
            } catch (InterruptedException e) {
               MediaLog.logDebug("SSZMediaVideoSource", "Cant take video frame from cache: " + e.getMessage());
               frame = null;
               Thread.currentThread().interrupt();
            }
            return frame;
         }

         @Override
         public void run() {
            timeSource.start();

            while (true) {
               if (Thread.interrupted()) {
                  return;
               }
               MediaSample frame = takeFrame();
               // The timestamp is taken when the sample is taken off the queue, not when drawFrame
               // queued it.
               long time = currentTimestamp();
               if (frame == null) {
                  continue;
               }
               frame.presentationTimeUs = time;
               if (frame.data != null && frameListener != null) {
                  frameListener.onPlayStart(frame);
               }
               // Checked after delivery, so the thread exits only once a sample, normally the
               // sentinel, has arrived with production off.
               if (!producing) {
                  return;
               }
            }
         }
      });
      frameQueue.clear();
      producerThread.start();
      producing = true;
   }

   @Override
   public void release() {
      MediaLog.logDebug("SSZMediaVideoSource", "release");
      // Called directly, not deferred; queued tasks still null-check renderer.
      if (renderer != null) {
         renderer.release();
         renderer = null;
      }
      if (inputFrame != null) {
         inputFrame.release();
      }
   }

   public void setBeauty(final Dimension params) {
      MediaLog.logDebug("SSZMediaVideoSource", "Set beauty");
      postTask(new Runnable() {
         @Override
         public void run() {
            if (renderer != null) {
               renderer.setParam(2, params);
            }
         }
      });
   }

   public void startRecord(final int type) {
      MediaLog.logDebug("SSZMediaVideoSource", "Start record");
      postTask(new Runnable() {
         @Override
         public void run() {
            if (renderer != null) {
               renderer.setMode(type);
            }
         }
      });
   }

   public void stopRecord() {
      MediaLog.logDebug("SSZMediaVideoSource", "Stop record");
      postTask(new Runnable() {
         @Override
         public void run() {
            if (renderer != null) {
               renderer.flush();
            }
         }
      });
   }

   public void setMirror(boolean flip) {
      postTask(new Runnable() {
         @Override
         public void run() {
            if (renderer != null) {
               renderer.setParam(6, flip);
            }
         }
      });
   }

   @Override
   public Object sendCommand(int key, Object... args) {
      return PlayerUtils.callPlayer(this, key, args);
   }

   /**
    * Advances the accumulator, then reads its elapsed time in microseconds.
    */
   public final long currentTimestamp() {
      timeSource.tick();
      return timeSource.elapsedMicros;
   }

   public final int mapColorType(int imgType) {
      MediaLog.logDebug("SSZMediaVideoSource", "get media color type: " + imgType);
      // 编码器颜色格式映射
      switch (imgType) {
         case 21:
            return 8;
         case 19:
            return 17;
         default:
            return -1;
      }
   }

   public void postTask(Runnable runnable) {
      // The list is shared between callers of postTask and the drawFrame thread.
      synchronized (pendingTasks) {
         pendingTasks.addLast(runnable);
      }
   }

   public void runPendingTasks() {
      // The lock is held while tasks run. Other threads posting meanwhile wait; a task that posts
      // from this thread re-enters the monitor, and its new task runs in this same loop.
      synchronized (pendingTasks) {
         while (!pendingTasks.isEmpty()) {
            pendingTasks.removeFirst().run();
         }
      }
   }
}
