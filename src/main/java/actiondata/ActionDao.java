/*
 * Declares an empty Room DAO interface with no queries or inserts.
 */
package actiondata;

import androidx.room.Dao;

@Dao
public interface ActionDao {
}
