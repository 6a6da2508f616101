/*
 * Thread-based worker that sets up an AudioStream2 and waits on the EncodeMuxer gate. It then
 * polls the stream's presentation time until the time exceeds limit, after which it releases the
 * stream and notifies the FrameCallback. Unlike EncoderThread it finishes by position instead of
 * by a single pump call. Seek, pause and resume are no-ops.
 */
package audio.codec;

import app.log3.MediaLog;

import app.media3.AudioStream2;

import callback.FrameCallback;

import recording.EncodeMuxer;

import engine.PipelineWorker;

public class PollingEncoderThread extends Thread implements PipelineWorker {
   public final EncodeMuxer gate;
   public AudioStream2 encoder;
   public final FrameCallback callback;
   public final long limit;

   public PollingEncoderThread(AudioStream2 encoder, EncodeMuxer gate, FrameCallback callback, long limit) {
      super("SSZAudioEncoderProcessor");
      this.gate = gate;
      this.encoder = encoder;
      this.callback = callback;
      this.limit = limit;
   }

   @Override
   public void seekTo(long position) {
   }

   public boolean init() {
      AudioStream2 stream = this.encoder;
      return stream != null && stream.setup(false);
   }

   @Override
   public void release() {
      MediaLog.logDebug("SSZAudioEncoderProcessor", "onRelease, isThreadAlive:" + this.isAlive());
      // The interrupt is what ends the poll loop early, because the loop checks isInterrupted.
      // join then waits until the stream is released and onFinished has run.
      if (this.isAlive()) {
         try {
            this.interrupt();
            MediaLog.logDebug("SSZAudioEncoderProcessor", "onRelease thread interrupt done isInterrupted:" + this.isInterrupted());
            this.join();
            MediaLog.logDebug("SSZAudioEncoderProcessor", "onRelease thread join done");
         } catch (InterruptedException e) {
            e.printStackTrace();
            MediaLog.logDebug("SSZAudioEncoderProcessor", "onRelease  getException:" + e.getMessage());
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
      // Setup happens before the gate wait. If it fails, polling is skipped but the stream is
      // still released and the callback still fires.
      boolean ready = this.init();
      MediaLog.logDebug("SSZAudioEncoderProcessor", "run init done");
      this.gate.waitForStart();
      MediaLog.logDebug("SSZAudioEncoderProcessor", "run waitForStart done");

      // Busy-waits until the stream passes the limit or the thread is interrupted.
      while(ready && !this.isInterrupted() && this.encoder.getPresentationTime() <= this.limit) {
      }

      // Reached either when the limit is passed or after an interrupt. Example: with limit 5000, a
      // reading of exactly 5000 keeps polling and the first reading of 5001 or more ends it.
      AudioStream2 stream = this.encoder;
      if (stream != null) {
         stream.release();
      }

      FrameCallback frameCallback = this.callback;
      if (frameCallback != null) {
         frameCallback.onFinished();
      }

   }
}
