package app.template;

import app.processor.FaceSwapNode;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pairs the track map, keyed by primary asset id, with the extra input ids from TemplateParser;
 * trackIds holds those secondary input ids, not the map's keys.
 */
public class TemplateResult {
    public HashMap<Integer, ArrayList<FaceSwapNode>> trackMap;
    public ArrayList<Integer> trackIds;

    public TemplateResult(HashMap<Integer, ArrayList<FaceSwapNode>> tracks, ArrayList<Integer> inputs) {
        this.trackMap = tracks;
        this.trackIds = inputs;
    }

    public ArrayList<Integer> getTrackIds() {
        return trackIds;
    }

    public HashMap<Integer, ArrayList<FaceSwapNode>> getTrackMap() {
        return trackMap;
    }
}
