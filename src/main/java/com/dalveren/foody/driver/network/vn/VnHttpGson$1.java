/*
 * Gson adapter that reads a Boolean leniently: JSON booleans are taken as they are, null stays
 * null, a number is true when it is not zero, and a string goes through Boolean.parseBoolean.
 * Writing always emits a plain boolean or null.
 */
package com.dalveren.foody.driver.network.vn;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

class VnHttpGson$1 extends TypeAdapter<Boolean> {
    @Override
    public Boolean read(JsonReader in) throws IOException {
        JsonToken peek = in.peek();
        switch (peek) {
            case BOOLEAN:
                return in.nextBoolean();
            case NULL:
                in.nextNull();
                return null;
            case NUMBER:
                // The number is read as an int, so 2 gives true and 0 gives false.
                return in.nextInt() != 0;
            case STRING:
                // Only "true", in any case, gives true; "1" or "yes" give false.
                return Boolean.parseBoolean(in.nextString());
            default:
                throw new IllegalStateException("Expected BOOLEAN or NUMBER but was " + peek);
        }
    }

    @Override
    public void write(JsonWriter out, Boolean value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }

    public VnHttpGson$1() {}
}
