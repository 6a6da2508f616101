package com.dalveren.android.dorrovik.config;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A pop's priority and show limits, by pop name: at most countOfDay shows a day and totalCount in
 * all, interval seconds apart, between beginDate and endDate ("yyyy-MM-dd HH:mm:ss"), when
 * frequencyLimit is on. The registry gives the priorities; the remote config the limits.
 */
public class PopConfig {
  private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

  private String popName;
  private PopPriority priority;
  private boolean frequencyLimit;
  private int countOfDay;
  private int interval;
  private int totalCount;
  private String beginDate;
  private String endDate;

  public PopConfig(String popName) {
    this(popName, PopPriority.LOW, false, 0, 0, 0, "", "");
  }

  public PopConfig(String popName, PopPriority priority) {
    this(popName, priority, false, 0, 0, 0, "", "");
  }

  public PopConfig(String popName, PopPriority priority, boolean frequencyLimit, int countOfDay, int interval, int totalCount) {
    this(popName, priority, frequencyLimit, countOfDay, interval, totalCount, "", "");
  }

  public PopConfig(String popName, PopPriority priority, boolean frequencyLimit, int countOfDay, int interval,
      int totalCount, String beginDate, String endDate) {
    this.popName = popName;
    this.priority = priority;
    this.frequencyLimit = frequencyLimit;
    this.countOfDay = countOfDay;
    this.interval = interval;
    this.totalCount = totalCount;
    this.beginDate = beginDate;
    this.endDate = endDate;
  }

  public String getPopName() {
    return popName;
  }

  public PopPriority getPriority() {
    return priority == null ? PopPriority.LOW : priority;
  }

  public boolean isFrequencyLimit() {
    return frequencyLimit;
  }

  public int getCountOfDay() {
    return countOfDay;
  }

  public int getInterval() {
    return interval;
  }

  public int getTotalCount() {
    return totalCount;
  }

  public String getBeginDate() {
    return beginDate == null ? "" : beginDate;
  }

  public String getEndDate() {
    return endDate == null ? "" : endDate;
  }

  public long getBeginMillsTime() {
    return parseTime(getBeginDate());
  }

  public long getEndMillsTime() {
    return parseTime(getEndDate());
  }

  private static long parseTime(String date) {
    try {
      return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date).getTime();
    } catch (ParseException e) {
      return 0L;
    }
  }
}
