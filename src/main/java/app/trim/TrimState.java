/*
 * Mutable holder for a trim range's positions, times, duration, frame size and density.
 */
package app.trim;

public class TrimState {
    public double startPosition;
    public double endPosition;
    public int frameWidth;
    public float density;
    public int frameHeight;
    public long startTime;
    public long endTime;
    public long duration;
}
