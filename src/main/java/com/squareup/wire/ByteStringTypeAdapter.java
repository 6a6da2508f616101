/*
 * Gson adapter that stores an Okio ByteString as a Base64 JSON string. It maps JSON null to and
 * from a Java null. For example, bytes 0x01 0x02 are written as "AQI=" and read back from it.
 */
package com.squareup.wire;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import okio.ByteString;

class ByteStringTypeAdapter extends TypeAdapter<ByteString> {
  public ByteStringTypeAdapter() {}

  @Override public ByteString read(JsonReader in) throws IOException {
    if (in.peek() == JsonToken.NULL) {
      in.nextNull();
      return null;
    }
    // Okio's decodeBase64 returns null for text that is not valid Base64, so bad input reads as
    // null rather than throwing.
    return ByteString.decodeBase64(in.nextString());
  }

  @Override public void write(JsonWriter out, ByteString value) throws IOException {
    if (value == null) {
      out.nullValue();
    } else {
      out.value(value.base64());
    }
  }
}
