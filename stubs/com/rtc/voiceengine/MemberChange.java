/*
 * Stand-in for the YouMe voice engine's member-change record: a user who joined or left a channel.
 */
package com.rtc.voiceengine;

public class MemberChange {
  public String userID;
  public boolean isJoin;

  public MemberChange(String userID, boolean isJoin) {
    this.userID = userID;
    this.isJoin = isJoin;
  }
}
