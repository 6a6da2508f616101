package app.notification4;

import androidx.room.Dao;

import app.sysalia.dao.ArrayDeleteDao;

/**
 * dao 类
 */

@Dao
public interface NotificationMessageDao extends ArrayDeleteDao<NotificationTableItem> {


}
