package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Label.REPEATED;

/**
 * CMD_GET_CHATMSG: asks for the content of the chat messages with the given ids in one business
 * (biz_id); the server answers with a ResponseChatMsg.
 */
public final class GetChatMsg extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT32)
	public final Integer biz_id;

	@ProtoField(tag = 3, type = INT64, label = REPEATED)
	public final List<Long> msgid;

	private GetChatMsg(Builder builder) {
		this.requestid = builder.requestid;
		this.biz_id = builder.biz_id;
		this.msgid = immutableCopyOf(builder.msgid);
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<GetChatMsg> {

		public String requestid;
		public Integer biz_id;
		public List<Long> msgid;

		public Builder() {
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder biz_id(Integer biz_id) {
			this.biz_id = biz_id;
			return this;
		}

		public Builder msgid(List<Long> msgid) {
			this.msgid = checkForNulls(msgid);
			return this;
		}

		@Override
		public GetChatMsg build() {
			return new GetChatMsg(this);
		}
	}
}
