/*
 * For requests marked dirty, redraws the current texture into a new framebuffer from request.lock.
 * It uses identity model and view matrices and a transform scaled by 0.955 on x and y, then stores
 * the committed texture id back in videoHeight for the next stage.
 */
package app.beauty.mmc;

import app.effect.blend.TextureDrawer;
import audio.player.GlFramebuffer;
import app.render2.RenderQueue;
import app.render2.RenderRequest;
import app.render2.RenderRequestUtils;

public class ScaleFilter implements RenderQueue {
  public TextureDrawer drawer = new TextureDrawer(false);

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
    if (request.dirty) {
      GlFramebuffer p = request.lock.acquire(request.stride, request.rotation, request.videoHeight);
      p.bind();

      request.modelMatrix.idt();
      request.viewMatrix.idt();
      request.transformMatrix.idt();
      request.transformMatrix.scale(0.955f,0.955f,1.0f);
      // Applied after the scale, so on a 1080-pixel side the 0.955 factor works out to about 1031
      // pixels of extent.
      request.transformMatrix.adjustOrigin();
      drawer.draw(request.modelMatrix, request.viewMatrix, request.transformMatrix, request.videoHeight);
      p.unbind();
      request.videoHeight = request.lock.commit(p);
      // The transform is reset so later stages start from identity instead of this scale.
      request.transformMatrix.idt();
    }
  }

  @Override
  public void flush() {
  }

  @Override
  public void release() {
    if (drawer != null) {
      drawer.release();
      drawer = null;
    }
  }
}
