package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Device details sent with SetUserInfo: ids, fingerprint, user agent and root state.
 */
public final class DeviceExt extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = BYTES)
	public final ByteString deviceid;

	@ProtoField(tag = 2, type = BYTES)
	public final ByteString device_fingerprint;

	@ProtoField(tag = 3, type = STRING)
	public final String user_agent;

	@ProtoField(tag = 4, type = BOOL)
	public final Boolean is_rooted;

	@ProtoField(tag = 5, type = BYTES)
	public final ByteString fingerprint_before_temper;

	@ProtoField(tag = 6, type = BOOL)
	public final Boolean is_fingerprint_tempered;

	private DeviceExt(Builder builder) {
		this.deviceid = builder.deviceid;
		this.device_fingerprint = builder.device_fingerprint;
		this.user_agent = builder.user_agent;
		this.is_rooted = builder.is_rooted;
		this.fingerprint_before_temper = builder.fingerprint_before_temper;
		this.is_fingerprint_tempered = builder.is_fingerprint_tempered;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<DeviceExt> {

		public ByteString deviceid;
		public ByteString device_fingerprint;
		public String user_agent;
		public Boolean is_rooted;
		public ByteString fingerprint_before_temper;
		public Boolean is_fingerprint_tempered;

		public Builder() {
		}

		public Builder deviceid(ByteString deviceid) {
			this.deviceid = deviceid;
			return this;
		}

		public Builder device_fingerprint(ByteString device_fingerprint) {
			this.device_fingerprint = device_fingerprint;
			return this;
		}

		public Builder user_agent(String user_agent) {
			this.user_agent = user_agent;
			return this;
		}

		public Builder is_rooted(Boolean is_rooted) {
			this.is_rooted = is_rooted;
			return this;
		}

		public Builder fingerprint_before_temper(ByteString fingerprint_before_temper) {
			this.fingerprint_before_temper = fingerprint_before_temper;
			return this;
		}

		public Builder is_fingerprint_tempered(Boolean is_fingerprint_tempered) {
			this.is_fingerprint_tempered = is_fingerprint_tempered;
			return this;
		}

		@Override
		public DeviceExt build() {
			return new DeviceExt(this);
		}
	}
}
