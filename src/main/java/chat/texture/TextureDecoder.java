/*
 * Seeks to a timestamp, decodes indexed frames at a given size into GlTextures, and releases its
 * resources.
 */
package chat.texture;

import gl.render.GlTexture;

public interface TextureDecoder
{
  public void seek(long timestamp);

  public GlTexture decodeFrame(int index, int width, int height);

  public void release();
}
