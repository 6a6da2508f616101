package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * The reply to CMD_GET_CHATMSG: the messages asked for by id.
 */
public final class ResponseChatMsg extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT32)
	public final Integer errcode;

	@ProtoField(tag = 3, label = REPEATED, messageType = ChatMsg.class)
	public final List<ChatMsg> msg;

	private ResponseChatMsg(Builder builder) {
		this.requestid = builder.requestid;
		this.errcode = builder.errcode;
		this.msg = immutableCopyOf(builder.msg);
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ResponseChatMsg> {

		public String requestid;
		public Integer errcode;
		public List<ChatMsg> msg;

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

		public Builder msg(List<ChatMsg> msg) {
			this.msg = checkForNulls(msg);
			return this;
		}

		@Override
		public ResponseChatMsg build() {
			return new ResponseChatMsg(this);
		}
	}
}
