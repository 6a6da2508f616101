/*
 * Row model for the "live_event" table mapped by the ORM annotations. Each row holds an
 * auto-incremented id, event and scene ids, a non-null body string and a timestamp, while the
 * header field carries @Ignore alongside its column name.
 */
package com.dalveren.sz.sztrackingkit.db;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.litesuits.orm.db.enums.AssignType;

import orm.Column;
import orm.Ignore;
import orm.PrimaryKey;
import orm.Table;

import java.io.Serializable;

@Table("live_event")
@Keep
public class SZTrackingDBModel implements Serializable {
    /** 自增主键Id */
    @PrimaryKey(AssignType.AUTO_INCREMENT)
    @Column("id")
    public int id;

    @Column("event_id")
    public int eventId;

    @Column("scene_id")
    public int sceneId;

    @NonNull
    @Column("body")
    public String body;

    /** 时间戳 */
    @Column("timestamp")
    public long timestamp;

    @Ignore
    @Column("header")
    public String header;
}
