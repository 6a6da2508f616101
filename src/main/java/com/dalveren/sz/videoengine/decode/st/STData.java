package com.dalveren.sz.videoengine.decode.st;

import java.util.Map;

/** An ST PNG-sequence effect's description json: its parts by id. */
public class STData {
    public Map<String, STPart> parts;
}
