/*
 * Supplies a font resource id, returning ResIds.resId whatever index is passed.
 */
package app.font;

import androidx.annotation.FontRes;

import res.ResIds;

public final class FontResources {
  @FontRes
  public static final int getFontResource(int index) {
    return ResIds.resId;
  }
}
