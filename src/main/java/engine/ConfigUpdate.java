package engine;

/**
 * The ConfigUpdate values that its callers set and read.
 */
public class ConfigUpdate {

    public long endTime;
    public long endUs;
    public int index;
    public int inputTransform;
    public int rotation;
    public long startTime;
    public long startUs;
    public int type;
}
