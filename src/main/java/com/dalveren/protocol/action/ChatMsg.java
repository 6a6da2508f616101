package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * One chat message on the core link: sent with CMD_CHAT_MSG, received inside BizChatRecvData and ResponseChatMsg.
 */
public final class ChatMsg extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT64)
	public final Long msgid;

	@ProtoField(tag = 3, type = INT64)
	public final Long from_userid;

	@ProtoField(tag = 4, type = INT64)
	public final Long to_userid;

	@ProtoField(tag = 5, type = BYTES)
	public final ByteString content;

	@ProtoField(tag = 6, type = INT32)
	public final Integer timestamp;

	@ProtoField(tag = 7, type = INT32)
	public final Integer opt;

	@ProtoField(tag = 8, type = INT32)
	public final Integer type;

	@ProtoField(tag = 9, type = BOOL)
	public final Boolean support_faq;

	@ProtoField(tag = 10, type = INT64)
	public final Long shopid;

	@ProtoField(tag = 11, type = INT64)
	public final Long itemid;

	@ProtoField(tag = 12, type = INT64)
	public final Long orderid;

	@ProtoField(tag = 13, type = INT64)
	public final Long chatid;

	@ProtoField(tag = 14)
	public final ChatReferer referer;

	@ProtoField(tag = 15, type = INT32)
	public final Integer biz_id;

	@ProtoField(tag = 16, type = INT64)
	public final Long conversation_id;

	@ProtoField(tag = 17)
	public final ChatSendOption send_options;

	@ProtoField(tag = 18, type = INT32)
	public final Integer msg_src;

	@ProtoField(tag = 19, type = INT64)
	public final Long modelid;

	@ProtoField(tag = 20, type = STRING)
	public final String signature;

	private ChatMsg(Builder builder) {
		this.requestid = builder.requestid;
		this.msgid = builder.msgid;
		this.from_userid = builder.from_userid;
		this.to_userid = builder.to_userid;
		this.content = builder.content;
		this.timestamp = builder.timestamp;
		this.opt = builder.opt;
		this.type = builder.type;
		this.support_faq = builder.support_faq;
		this.shopid = builder.shopid;
		this.itemid = builder.itemid;
		this.orderid = builder.orderid;
		this.chatid = builder.chatid;
		this.referer = builder.referer;
		this.biz_id = builder.biz_id;
		this.conversation_id = builder.conversation_id;
		this.send_options = builder.send_options;
		this.msg_src = builder.msg_src;
		this.modelid = builder.modelid;
		this.signature = builder.signature;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ChatMsg> {

		public String requestid;
		public Long msgid;
		public Long from_userid;
		public Long to_userid;
		public ByteString content;
		public Integer timestamp;
		public Integer opt;
		public Integer type;
		public Boolean support_faq;
		public Long shopid;
		public Long itemid;
		public Long orderid;
		public Long chatid;
		public ChatReferer referer;
		public Integer biz_id;
		public Long conversation_id;
		public ChatSendOption send_options;
		public Integer msg_src;
		public Long modelid;
		public String signature;

		public Builder() {
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder msgid(Long msgid) {
			this.msgid = msgid;
			return this;
		}

		public Builder from_userid(Long from_userid) {
			this.from_userid = from_userid;
			return this;
		}

		public Builder to_userid(Long to_userid) {
			this.to_userid = to_userid;
			return this;
		}

		public Builder content(ByteString content) {
			this.content = content;
			return this;
		}

		public Builder timestamp(Integer timestamp) {
			this.timestamp = timestamp;
			return this;
		}

		public Builder opt(Integer opt) {
			this.opt = opt;
			return this;
		}

		public Builder type(Integer type) {
			this.type = type;
			return this;
		}

		public Builder support_faq(Boolean support_faq) {
			this.support_faq = support_faq;
			return this;
		}

		public Builder shopid(Long shopid) {
			this.shopid = shopid;
			return this;
		}

		public Builder itemid(Long itemid) {
			this.itemid = itemid;
			return this;
		}

		public Builder orderid(Long orderid) {
			this.orderid = orderid;
			return this;
		}

		public Builder chatid(Long chatid) {
			this.chatid = chatid;
			return this;
		}

		public Builder referer(ChatReferer referer) {
			this.referer = referer;
			return this;
		}

		public Builder biz_id(Integer biz_id) {
			this.biz_id = biz_id;
			return this;
		}

		public Builder conversation_id(Long conversation_id) {
			this.conversation_id = conversation_id;
			return this;
		}

		public Builder send_options(ChatSendOption send_options) {
			this.send_options = send_options;
			return this;
		}

		public Builder msg_src(Integer msg_src) {
			this.msg_src = msg_src;
			return this;
		}

		public Builder modelid(Long modelid) {
			this.modelid = modelid;
			return this;
		}

		public Builder signature(String signature) {
			this.signature = signature;
			return this;
		}

		@Override
		public ChatMsg build() {
			return new ChatMsg(this);
		}
	}
}
