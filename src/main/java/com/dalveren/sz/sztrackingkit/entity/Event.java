package com.dalveren.sz.sztrackingkit.entity;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;

/**
 * One media-SDK tracking event: its header and the event's own bytes.
 */
public final class Event extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1)
	public final Header header;

	@ProtoField(tag = 2, type = BYTES)
	public final ByteString body;

	public Event(Header header, ByteString body) {
		this.header = header;
		this.body = body;
	}

	private Event(Builder builder) {
		this(builder.header, builder.body);
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<Event> {

		public Header header;

		public ByteString body;

		public Builder() {
		}

		public Builder header(Header header) {
			this.header = header;
			return this;
		}

		public Builder body(ByteString body) {
			this.body = body;
			return this;
		}

		@Override
		public Event build() {
			return new Event(this);
		}
	}
}
