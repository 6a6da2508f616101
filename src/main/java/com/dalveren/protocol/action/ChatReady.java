package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Tells the core server the chat is ready (CMD_CHAT_READY): since when and from which message to send, and for which biz ids.
 */
public final class ChatReady extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = INT32)
	public final Integer inapp_timestamp;

	@ProtoField(tag = 2, type = INT64)
	public final Long last_msgid;

	@ProtoField(tag = 3, type = BOOL)
	public final Boolean no_need_chat;

	@ProtoField(tag = 4, type = BOOL)
	public final Boolean no_need_noti;

	@ProtoField(tag = 5, type = STRING)
	public final String requestid;

	@ProtoField(tag = 6, type = INT32, label = REPEATED)
	public final List<Integer> biz_ids;

	private ChatReady(Builder builder) {
		this.inapp_timestamp = builder.inapp_timestamp;
		this.last_msgid = builder.last_msgid;
		this.no_need_chat = builder.no_need_chat;
		this.no_need_noti = builder.no_need_noti;
		this.requestid = builder.requestid;
		this.biz_ids = immutableCopyOf(builder.biz_ids);
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ChatReady> {

		public Integer inapp_timestamp;
		public Long last_msgid;
		public Boolean no_need_chat;
		public Boolean no_need_noti;
		public String requestid;
		public List<Integer> biz_ids;

		public Builder() {
		}

		public Builder(ChatReady message) {
			super(message);
			if (message == null) return;
			this.inapp_timestamp = message.inapp_timestamp;
			this.last_msgid = message.last_msgid;
			this.no_need_chat = message.no_need_chat;
			this.no_need_noti = message.no_need_noti;
			this.requestid = message.requestid;
			this.biz_ids = copyOf(message.biz_ids);
		}

		public Builder inapp_timestamp(Integer inapp_timestamp) {
			this.inapp_timestamp = inapp_timestamp;
			return this;
		}

		public Builder last_msgid(Long last_msgid) {
			this.last_msgid = last_msgid;
			return this;
		}

		public Builder no_need_chat(Boolean no_need_chat) {
			this.no_need_chat = no_need_chat;
			return this;
		}

		public Builder no_need_noti(Boolean no_need_noti) {
			this.no_need_noti = no_need_noti;
			return this;
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder biz_ids(List<Integer> biz_ids) {
			this.biz_ids = checkForNulls(biz_ids);
			return this;
		}

		@Override
		public ChatReady build() {
			return new ChatReady(this);
		}
	}
}
