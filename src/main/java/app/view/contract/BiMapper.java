package app.view.contract;

/**
 * Bi Mapper function.
 *
 * @param <C> First type.
 * @param <D> Second type.
 * @param <T> The resulting type.
 */
public interface BiMapper<C, D, T> {
  /**
   * Combines one C and one D into a single T.
   */
  T apply(C c, D d);
}
