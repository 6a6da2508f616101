package com.dalveren.web.sdk.bridge.protocol.tracking;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A page's tracking events, as the JSON text it sent.
 */
public class TrackBIEventRequest {

  @Expose
  @SerializedName("events")
  private JsonElement events;

  public String getEvents() {
    if (events == null || events.isJsonNull()) {
      return null;
    }
    return events.isJsonPrimitive() ? events.getAsString() : events.toString();
  }
}
