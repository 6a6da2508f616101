package com.dalveren.apms.model;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The APMS upload message: Info holds the encoded APM records (repeated bytes, field 1).
 * Written from its callers; toByteArray writes the protobuf wire format.
 */
public final class Monitor {
  private Monitor() {
  }

  public static final class Info {
    private final List<ByteString> records;

    private Info(List<ByteString> records) {
      this.records = records;
    }

    public static Builder newBuilder() {
      return new Builder();
    }

    public List<ByteString> getRecordsList() {
      return records;
    }

    public byte[] toByteArray() {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      CodedOutputStream out = CodedOutputStream.newInstance(bytes);
      try {
        for (ByteString record : records) {
          out.writeBytes(1, record);
        }
        out.flush();
      } catch (IOException e) {
        throw new IllegalStateException(e);
      }
      return bytes.toByteArray();
    }

    public static final class Builder {
      private final List<ByteString> records = new ArrayList<>();

      public Builder addAll(List<ByteString> values) {
        records.addAll(values);
        return this;
      }

      public Info build() {
        return new Info(new ArrayList<>(records));
      }
    }
  }
}
