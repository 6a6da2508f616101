package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * This device as the core server registers it: ids, push token, app version and country.
 */
public final class Device extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = BYTES)
	public final ByteString deviceid;

	@ProtoField(tag = 2, type = BYTES)
	public final ByteString pn_token;

	@ProtoField(tag = 3, type = INT32)
	public final Integer appversion;

	@ProtoField(tag = 4, type = STRING)
	public final String country;

	@ProtoField(tag = 5, type = STRING)
	public final String machine_code;

	private Device(Builder builder) {
		this.deviceid = builder.deviceid;
		this.pn_token = builder.pn_token;
		this.appversion = builder.appversion;
		this.country = builder.country;
		this.machine_code = builder.machine_code;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<Device> {

		public ByteString deviceid;
		public ByteString pn_token;
		public Integer appversion;
		public String country;
		public String machine_code;

		public Builder() {
		}

		public Builder deviceid(ByteString deviceid) {
			this.deviceid = deviceid;
			return this;
		}

		public Builder pn_token(ByteString pn_token) {
			this.pn_token = pn_token;
			return this;
		}

		public Builder appversion(Integer appversion) {
			this.appversion = appversion;
			return this;
		}

		public Builder country(String country) {
			this.country = country;
			return this;
		}

		public Builder machine_code(String machine_code) {
			this.machine_code = machine_code;
			return this;
		}

		@Override
		public Device build() {
			return new Device(this);
		}
	}
}
