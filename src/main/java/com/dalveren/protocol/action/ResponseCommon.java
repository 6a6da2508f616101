package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The core server's common reply: the request id it answers and an error code (Errcode); a reply to a
 * sent chat message also carries the server time, the message id the server gave and the message option.
 */
public final class ResponseCommon extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT32)
	public final Integer errcode;

	@ProtoField(tag = 3, type = INT32)
	public final Integer timestamp;

	@ProtoField(tag = 4, type = INT64)
	public final Long msgid;

	@ProtoField(tag = 5, type = STRING)
	public final String err_message;

	@ProtoField(tag = 6, type = STRING)
	public final String debug_msg;

	@ProtoField(tag = 7, type = INT32)
	public final Integer msg_opt;

	private ResponseCommon(Builder builder) {
		this.requestid = builder.requestid;
		this.errcode = builder.errcode;
		this.timestamp = builder.timestamp;
		this.msgid = builder.msgid;
		this.err_message = builder.err_message;
		this.debug_msg = builder.debug_msg;
		this.msg_opt = builder.msg_opt;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ResponseCommon> {

		public String requestid;
		public Integer errcode;
		public Integer timestamp;
		public Long msgid;
		public String err_message;
		public String debug_msg;
		public Integer msg_opt;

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

		public Builder timestamp(Integer timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder msgid(Long msgid) {
			this.msgid = msgid;
			return this;
		}

		public Builder err_message(String err_message) {
			this.err_message = err_message;
			return this;
		}

		public Builder debug_msg(String debug_msg) {
			this.debug_msg = debug_msg;
			return this;
		}

		public Builder msg_opt(Integer msg_opt) {
			this.msg_opt = msg_opt;
			return this;
		}

		@Override
		public ResponseCommon build() {
			return new ResponseCommon(this);
		}
	}
}
