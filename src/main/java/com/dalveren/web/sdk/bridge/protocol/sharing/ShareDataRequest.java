package com.dalveren.web.sdk.bridge.protocol.sharing;

import common.CommonValue;

/**
 * Immutable holder: both fields are final, set once, with no null checks.
 */
public class ShareDataRequest {
  private final String sharingAppID;
  private final CommonValue sharingData;

  public ShareDataRequest(String sharingAppID, CommonValue sharingData) {
    this.sharingAppID = sharingAppID;
    this.sharingData = sharingData;
  }

  public String getSharingAppID() {
    return sharingAppID;
  }

  public CommonValue getSharingData() {
    return sharingData;
  }
}
