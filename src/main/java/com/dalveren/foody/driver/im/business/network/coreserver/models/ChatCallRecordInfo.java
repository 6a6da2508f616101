package com.dalveren.foody.driver.im.business.network.coreserver.models;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;

/**
 * The content of a call-record chat message: how the call ended (ChatCallRecordType) and how long it lasted, in seconds.
 */
public final class ChatCallRecordInfo extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = INT32)
	public final Integer record_type;

	@ProtoField(tag = 2, type = INT32)
	public final Integer call_duration;

	private ChatCallRecordInfo(Builder builder) {
		this.record_type = builder.record_type;
		this.call_duration = builder.call_duration;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ChatCallRecordInfo> {

		public Integer record_type;
		public Integer call_duration;

		public Builder() {
		}

		public Builder(ChatCallRecordInfo message) {
			super(message);
			if (message == null) return;
			this.record_type = message.record_type;
			this.call_duration = message.call_duration;
		}

		public Builder record_type(Integer record_type) {
			this.record_type = record_type;
			return this;
		}

		public Builder call_duration(Integer call_duration) {
			this.call_duration = call_duration;
			return this;
		}

		@Override
		public ChatCallRecordInfo build() {
			return new ChatCallRecordInfo(this);
		}
	}
}
