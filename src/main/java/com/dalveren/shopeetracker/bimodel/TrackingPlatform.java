package com.dalveren.shopeetracker.bimodel;

public enum TrackingPlatform {
  ANDROID("android");

  private final String value;

  TrackingPlatform(String value) {
    this.value = value;
  }

  public String getValue() {
    return value;
  }
}
