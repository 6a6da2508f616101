package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Trace of a push across the server's services.
 */
public final class TraceContext extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String trace_id;

	private TraceContext(Builder builder) {
		this.trace_id = builder.trace_id;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<TraceContext> {

		public String trace_id;

		public Builder() {
		}

		public Builder trace_id(String trace_id) {
			this.trace_id = trace_id;
			return this;
		}

		@Override
		public TraceContext build() {
			return new TraceContext(this);
		}
	}
}
