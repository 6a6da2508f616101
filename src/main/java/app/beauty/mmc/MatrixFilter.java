/*
 * Turns requests whose videoWidth is 3 from raw frame data into a texture. remove draws
 * request.data with YuvRenderer into a framebuffer taken from request.lock and stores the
 * committed texture id in videoHeight. It then retags the request as type 10, so this branch does
 * not run for it again. Other requests pass through untouched, and submit and setMode are handed
 * to RenderRequestUtils.
 */
package app.beauty.mmc;

import android.content.Context;

import config.AudioFlags;
import audio.player.GlFramebuffer;
import app.player2.PlayerCallback;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import app.render2.RenderRequestUtils;
import app.buffer.YuvRenderer;

import com.dalveren.sz.math.SSZVector3;

public class MatrixFilter implements RenderQueue {
  public YuvRenderer renderer = new YuvRenderer();

  public MatrixFilter(Context context, AudioFlags flags, PlayerCallback listener) {
  }

  @Override
  public void setParam(int key, Object value) {
  }

  @Override
  public void submit(RenderRequest request) {
    RenderRequestUtils.submitRequest(this,request);
  }

  @Override
  public void setMode(int segment) {
    RenderRequestUtils.applyMode(this,segment);
  }

  @Override
  public void remove(RenderRequest request) {
    if (request.videoWidth == 3) {
      GlFramebuffer p = request.lock.acquire(request.stride, request.rotation);
      p.bind();

      // The view matrix rotates about Z by the negated format value, so a format of 90 gives
      // rotate(Z, -90).
      int rt = request.format; //format is rotation
      request.modelMatrix.idt();

      request.viewMatrix.idt();
      request.viewMatrix.rotate(SSZVector3.Z, -rt);

      renderer.draw(request.modelMatrix, request.viewMatrix, request.transformMatrix, request.data, request.source.rawWidth, request.source.rawHeight);
      p.unbind();
      request.videoHeight = request.lock.commit(p);
      request.videoWidth = 10; // type change to 10
      // Matrices go back to identity and format to 0, so later stages start from identity matrices
      // and a zero format rather than this rotation.
      request.transformMatrix.idt();
      request.viewMatrix.idt();
      request.format = 0;
    }
  }

  @Override
  public void flush() {
  }

  @Override
  public void release() {
    if (renderer != null) {
      renderer.release();
      renderer = null;
    }
  }
}
