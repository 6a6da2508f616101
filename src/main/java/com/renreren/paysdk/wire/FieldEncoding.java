package com.renreren.paysdk.wire;

/** How a protocol-buffer field is laid out on the wire, with its wire-type value. */
public enum FieldEncoding {
    VARINT(0), FIXED64(1), LENGTH_DELIMITED(2), FIXED32(5);

    public final int value;

    FieldEncoding(int value) {
        this.value = value;
    }
}
