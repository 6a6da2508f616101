package com.dalveren.shopeetracker.model;

import com.dalveren.shopeetracker.eventhandler.EventLogger;

/**
 * One event to cache: its type (3 performance, 4 data point, 5 APMS, 6 UBT ...) and its payload
 * text. syncLog caches it on the calling thread.
 */
public abstract class UserAction {
  protected final long id;

  protected UserAction(long id) {
    this.id = id;
  }

  public long getId() {
    return id;
  }

  public abstract int getType();

  public abstract String getActionData();

  public void syncLog() {
    EventLogger.INSTANCE.syncLogAction(this);
  }
}
