/*
 * Immutable pair of a target sharing app ID and a JSON payload, both fixed in the constructor.
 * Unlike the other request types, it carries no Gson field annotations.
 */
package com.dalveren.web.sdk.bridge.protocol.sharing;

import com.google.gson.JsonElement;

public class ShareDataRequest {
  private final String sharingAppID;
  /**
   * Held exactly as passed, so it may be any JSON shape: object, array, primitive or JsonNull.
   */
  private final JsonElement sharingData;

  public ShareDataRequest(String sharingAppID, JsonElement sharingData) {
    this.sharingAppID = sharingAppID;
    this.sharingData = sharingData;
  }

  public String getSharingAppID() {
    return sharingAppID;
  }

  public JsonElement getSharingData() {
    return sharingData;
  }
}
