package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * The reply to CMD_GET_CHATMSGID: the ids of a conversation's messages after the cursor, oldest first.
 */
public final class ResponseChatMsgid extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT32)
	public final Integer errcode;

	@ProtoField(tag = 3, type = INT64, label = REPEATED)
	public final List<Long> msgid;

	private ResponseChatMsgid(Builder builder) {
		this.requestid = builder.requestid;
		this.errcode = builder.errcode;
		this.msgid = immutableCopyOf(builder.msgid);
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ResponseChatMsgid> {

		public String requestid;
		public Integer errcode;
		public List<Long> msgid;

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

		public Builder msgid(List<Long> msgid) {
			this.msgid = checkForNulls(msgid);
			return this;
		}

		@Override
		public ResponseChatMsgid build() {
			return new ResponseChatMsgid(this);
		}
	}
}
