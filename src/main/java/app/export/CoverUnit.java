/*
 * Holds one overlay cover: its source producer, an inclusive time window in microseconds, and the
 * latest texture sent under its index. TimelineRenderer assigns the index, routes textures through
 * updateTexture and draws active covers with this unit's own blender.
 */
package app.export;

import engine.FrameProducer;
import drawing.GlWorkspace;

public class CoverUnit {

  public FrameProducer source;
  public long startMicros;
  public long endMicros;
  public int index;
  public int textureId;
  public int width;
  public int height;
  public boolean positive;

  /**
   * Each cover owns its workspace, and TimelineRenderer.release releases it along with the cover.
   */
  public GlWorkspace blender = new GlWorkspace(false);

  public CoverUnit(FrameProducer src, long start, long end, int index) {
    this.source = src;
    this.startMicros = start;
    this.endMicros = end;
    this.index = index;
  }

  /**
   * Textures for any other index are dropped, so one broadcast can reach every cover and only the
   * matching unit keeps it.
   */
  public void updateTexture(int textureId, int width, int height, int index, boolean positive) {
    if (index == this.index) {
      this.textureId = textureId;
      this.width = width;
      this.height = height;
      this.positive = positive;
    }
  }

  public GlWorkspace getBlender() {
    return blender;
  }

  /**
   * Both ends are inclusive: with a window of 1000 to 2000, positions 1000 and 2000 are active but
   * 2001 is not.
   */
  public boolean isActiveAt(long position) {
    return position >= startMicros && position <= endMicros;
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append("SSZVideoCoverUnit{");
    sb.append("startMircoTime=").append(this.startMicros);
    sb.append(", endMircoTime=").append(this.endMicros);
    sb.append(", index=").append(this.index);
    sb.append(", textureId=").append(this.textureId);
    sb.append(", width=").append(this.width);
    sb.append(", height=").append(this.height);
    sb.append(", isPositive=").append(this.positive).append('}');
    return sb.toString();
  }
}
