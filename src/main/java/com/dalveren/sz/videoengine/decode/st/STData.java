package com.dalveren.sz.videoengine.decode.st;

import java.util.Map;

/**
 * A frame sequence package's JSON config (<group>/<group>.json): its parts by id. Read with Gson
 * by SequenceFilter and StPngFrameDecoder, which use the first part.
 */
public class STData {
    public Map<String, STPart> parts;
}
