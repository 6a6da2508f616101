/*
 * Plain holder for one media timeline and its start, end and seek times, passed by createRenderer
 * to TimelineRenderer.addMedia.
 */
package app.export;

public class TimelineEntry {
  public app.timeline.TimelineRenderer source;
  public long startTime;
  public long endTime;
  public long seekTime;

  public TimelineEntry(app.timeline.TimelineRenderer source, long startTime, long endTime, long seekTime) {
    this.source = source;
    this.startTime = startTime;
    this.endTime = endTime;
    this.seekTime = seekTime;
  }
}
