/*
 * Turns a non-null Bitmap into a GlTexture; release frees whatever the decoder holds.
 */
package chat.texture;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import gl.render.GlTexture;

public interface BitmapTextureDecoder
{
  public GlTexture decode(@NonNull Bitmap bmp);

  public void release();
}
