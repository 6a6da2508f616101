/*
 * Implements the empty ActionDao and reports that it needs no type converters.
 */
package actiondata;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.List;

public final class ActionDaoMetadata implements ActionDao {
  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
