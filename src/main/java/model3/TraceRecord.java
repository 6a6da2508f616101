/*
 * A JSON model holding a timestamp, a label, an index and a count.
 */
package model3;

import model.json.JsonModel;

public class TraceRecord extends JsonModel {
    public long timestamp;
    public String label;
    public int index;
    public int count;
}
