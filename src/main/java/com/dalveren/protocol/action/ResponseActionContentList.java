package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The core server's reply to CMD_ACTION_GET_CONTENT: the request id it answers and an error code (Errcode).
 */
public final class ResponseActionContentList extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT32)
	public final Integer errcode;

	private ResponseActionContentList(Builder builder) {
		this.requestid = builder.requestid;
		this.errcode = builder.errcode;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ResponseActionContentList> {

		public String requestid;
		public Integer errcode;

		public Builder() {
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder errcode(Integer errcode) {
			this.errcode = errcode;
			return this;
		}

		@Override
		public ResponseActionContentList build() {
			return new ResponseActionContentList(this);
		}
	}
}
