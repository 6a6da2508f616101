/*
 * Runs a MediaTrackSource on its own thread. onStart starts the thread. run opens the source,
 * blocks on the EncodeMuxer gate until it lets work begin, pumps samples only if opening
 * succeeded, and then releases the source and notifies the FrameCallback. Seek, pause and resume
 * do nothing, and release interrupts the thread and waits for it to end.
 */
package audio.codec;

import app.media3.MediaTrackSource;

import callback.FrameCallback;

import recording.EncodeMuxer;

import engine.PipelineWorker;

public class EncoderThread extends Thread implements PipelineWorker {
   public final EncodeMuxer gate;
   public final FrameCallback callback;
   public final MediaTrackSource encoder;

   public EncoderThread(MediaTrackSource encoder, EncodeMuxer gate, FrameCallback callback) {
      super("SSZAudioEncoderProcessor");
      this.gate = gate;
      this.callback = callback;
      this.encoder = encoder;
   }

   @Override
   public void seekTo(long position) {
   }

   public boolean init() {
      MediaTrackSource source = this.encoder;
      return source != null && source.open();
   }

   @Override
   public void release() {
      // Only a live thread is interrupted and joined. Before onStart and after run returns,
      // release does nothing.
      if (this.isAlive()) {
         try {
            this.interrupt();
            this.join();
         } catch (InterruptedException e) {
            e.printStackTrace();
            // If the releasing thread is interrupted while it waits in join, both threads are
            // interrupted again so neither loses its interrupt status.
            this.interrupt();
            Thread.currentThread().interrupt();
         }
      }

   }

   @Override
   public void onPause() {
   }

   @Override
   public void onResume() {
   }

   @Override
   public void onStart() {
      this.start();
   }

   @Override
   public void run() {
      super.run();
      // Opening happens before the gate wait. A null source or a failed open yields false, which
      // skips the pump, but release and onFinished still run.
      boolean opened = this.init();
      this.gate.waitForStart();
      if (opened) {
         this.encoder.pumpSamples();
      }
      MediaTrackSource source = this.encoder;
      if (source != null) {
         source.release();
      }

      FrameCallback frameCallback = this.callback;
      if (frameCallback != null) {
         frameCallback.onFinished();
      }

   }
}
