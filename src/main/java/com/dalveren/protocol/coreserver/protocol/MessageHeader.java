package com.dalveren.protocol.coreserver.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Header of every core-server frame: which command, for which app and country; an extended
 * (long) command names its service id.
 */
public final class MessageHeader extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = INT32)
	public final Integer app_type;

	@ProtoField(tag = 2, type = INT32)
	public final Integer cmd;

	@ProtoField(tag = 3, type = INT32)
	public final Integer message_type;

	@ProtoField(tag = 4, type = STRING)
	public final String country_id;

	@ProtoField(tag = 5, type = BOOL)
	public final Boolean extended_service;

	@ProtoField(tag = 6, type = INT32)
	public final Integer service_id;

	private MessageHeader(Builder builder) {
		this.app_type = builder.app_type;
		this.cmd = builder.cmd;
		this.message_type = builder.message_type;
		this.country_id = builder.country_id;
		this.extended_service = builder.extended_service;
		this.service_id = builder.service_id;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<MessageHeader> {

		public Integer app_type;
		public Integer cmd;
		public Integer message_type;
		public String country_id;
		public Boolean extended_service;
		public Integer service_id;

		public Builder() {
		}

		public Builder app_type(Integer app_type) {
			this.app_type = app_type;
			return this;
		}

		public Builder cmd(Integer cmd) {
			this.cmd = cmd;
			return this;
		}

		public Builder message_type(Integer message_type) {
			this.message_type = message_type;
			return this;
		}

		public Builder country_id(String country_id) {
			this.country_id = country_id;
			return this;
		}

		public Builder extended_service(Boolean extended_service) {
			this.extended_service = extended_service;
			return this;
		}

		public Builder service_id(Integer service_id) {
			this.service_id = service_id;
			return this;
		}

		@Override
		public MessageHeader build() {
			return new MessageHeader(this);
		}
	}
}
