package com.dalveren.protocol.shop;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.ENUM;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The content of a notification chat message: its kind and the texts shown to its sender and receiver.
 */
public final class ChatNotificationInfo extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = ENUM)
	public final ChatNotificationType notification_type;

	@ProtoField(tag = 2, type = STRING)
	public final String notification_for_sender;

	@ProtoField(tag = 3, type = STRING)
	public final String notification_for_receiver;

	@ProtoField(tag = 4, type = STRING)
	public final String notification_for_sender_formatted;

	@ProtoField(tag = 5, type = STRING)
	public final String notification_for_receiver_formatted;

	private ChatNotificationInfo(Builder builder) {
		this.notification_type = builder.notification_type;
		this.notification_for_sender = builder.notification_for_sender;
		this.notification_for_receiver = builder.notification_for_receiver;
		this.notification_for_sender_formatted = builder.notification_for_sender_formatted;
		this.notification_for_receiver_formatted = builder.notification_for_receiver_formatted;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<ChatNotificationInfo> {

		public ChatNotificationType notification_type;
		public String notification_for_sender;
		public String notification_for_receiver;
		public String notification_for_sender_formatted;
		public String notification_for_receiver_formatted;

		public Builder() {
		}

		public Builder(ChatNotificationInfo message) {
			super(message);
			if (message == null) return;
			this.notification_type = message.notification_type;
			this.notification_for_sender = message.notification_for_sender;
			this.notification_for_receiver = message.notification_for_receiver;
			this.notification_for_sender_formatted = message.notification_for_sender_formatted;
			this.notification_for_receiver_formatted = message.notification_for_receiver_formatted;
		}

		public Builder notification_type(ChatNotificationType notification_type) {
			this.notification_type = notification_type;
			return this;
		}

		public Builder notification_for_sender(String notification_for_sender) {
			this.notification_for_sender = notification_for_sender;
			return this;
		}

		public Builder notification_for_receiver(String notification_for_receiver) {
			this.notification_for_receiver = notification_for_receiver;
			return this;
		}

		public Builder notification_for_sender_formatted(String notification_for_sender_formatted) {
			this.notification_for_sender_formatted = notification_for_sender_formatted;
			return this;
		}

		public Builder notification_for_receiver_formatted(String notification_for_receiver_formatted) {
			this.notification_for_receiver_formatted = notification_for_receiver_formatted;
			return this;
		}

		@Override
		public ChatNotificationInfo build() {
			return new ChatNotificationInfo(this);
		}
	}
}
