/*
 * Holds one raw text value that is written unchanged, encoded with the partName charset, and
 * carries no parameter map.
 */
package com.dalveren.shpssdk.upload.writer;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.upload.task.ProgressListener;

import java.io.IOException;

public class StringPart extends MultipartPart {

    private String value;

    public StringPart(String value) {
        super(null, XorHexCodec.decodeXor("2322335A4D", "vvuwuwvvw"));
        this.value = value;
    }

    public StringPart(String value, String partName) {
        super(null, partName);
        this.value = value;
    }

    @Override
    public String getContent() {
        return value;
    }

    @Override
    public void writeContent() throws IOException {
        // A null value writes nothing, while getContent still returns null for it.
        if (value != null) {
            output.write(value.getBytes(partName));
        }
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    @Override
    public void writeTo(ProgressListener listener) throws IOException {
        // No progress is reported for a single string, so the listener is unused.
        writeContent();
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

}
