package com.dalveren.shopeetracker.interfaces;

import androidx.annotation.Nullable;
import com.dalveren.shopeetracker.model.AbtestExperimentsData;

/**
 * What the host app tells the tracker about the current user, device and experiments.
 */
public interface ShopeeTrackerConfigInterface {
  String getFingerPrint();

  String getShortDfpToken();

  String getAbtestSignature();

  @Nullable
  String getAppsflyerId();

  long getUserId();

  @Nullable
  AbtestExperimentsData getExpData(String key);

  @Nullable
  String getRNVersion();
}
