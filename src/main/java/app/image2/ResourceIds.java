/*
 * Declares two public int constants, idPrimary and idSecondary, with fixed values.
 */
package app.image2;

public final class ResourceIds
{
  public static final int idPrimary = 2131362783;
  public static final int idSecondary = 2131362784;

}
