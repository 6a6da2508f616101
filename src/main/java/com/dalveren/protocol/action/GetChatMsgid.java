package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Asks the core server for the message ids of one conversation (CMD_GET_CHATMSGID), newest first, from a cursor (0: the newest), at most limit of them.
 */
public final class GetChatMsgid extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT64)
	public final Long conversation_id;

	@ProtoField(tag = 3, type = INT64)
	public final Long cursor;

	@ProtoField(tag = 4, type = INT32)
	public final Integer limit;

	@ProtoField(tag = 5, type = INT32)
	public final Integer biz_id;

	@ProtoField(tag = 6, type = BOOL)
	public final Boolean use_cache;

	private GetChatMsgid(Builder builder) {
		this.requestid = builder.requestid;
		this.conversation_id = builder.conversation_id;
		this.cursor = builder.cursor;
		this.limit = builder.limit;
		this.biz_id = builder.biz_id;
		this.use_cache = builder.use_cache;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<GetChatMsgid> {

		public String requestid;
		public Long conversation_id;
		public Long cursor;
		public Integer limit;
		public Integer biz_id;
		public Boolean use_cache;

		public Builder() {
		}

		public Builder(GetChatMsgid message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.conversation_id = message.conversation_id;
			this.cursor = message.cursor;
			this.limit = message.limit;
			this.biz_id = message.biz_id;
			this.use_cache = message.use_cache;
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder conversation_id(Long conversation_id) {
			this.conversation_id = conversation_id;
			return this;
		}

		public Builder cursor(Long cursor) {
			this.cursor = cursor;
			return this;
		}

		public Builder limit(Integer limit) {
			this.limit = limit;
			return this;
		}

		public Builder biz_id(Integer biz_id) {
			this.biz_id = biz_id;
			return this;
		}

		public Builder use_cache(Boolean use_cache) {
			this.use_cache = use_cache;
			return this;
		}

		@Override
		public GetChatMsgid build() {
			return new GetChatMsgid(this);
		}
	}
}
