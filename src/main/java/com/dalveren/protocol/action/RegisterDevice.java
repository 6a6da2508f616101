package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Registers this device with the core server (CMD_REGISTER_DEVICE).
 */
public final class RegisterDevice extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2)
	public final Device device;

	private RegisterDevice(Builder builder) {
		this.requestid = builder.requestid;
		this.device = builder.device;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<RegisterDevice> {

		public String requestid;
		public Device device;

		public Builder() {
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder device(Device device) {
			this.device = device;
			return this;
		}

		@Override
		public RegisterDevice build() {
			return new RegisterDevice(this);
		}
	}
}
