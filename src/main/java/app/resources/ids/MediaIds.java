/*
 * Holder class with four fixed integer resource id constants and no behaviour.
 */
package app.resources.ids;

public final class MediaIds {
  public static final int mediaGridId = 0x7f0a087b;
  public static final int mediaCountId = 0x7f0a0900;
  public static final int previewId = 0x7f0a0902;
  public static final int tagId = 0x7f0a0904;
}
