package com.dalveren.protocol.action;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Tells the core server about this device and user (CMD_SET_USER_INFO): push token, language,
 * country, app version, and the device details in ext.
 */
public final class SetUserInfo extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = STRING)
	public final String country;

	@ProtoField(tag = 3, type = BYTES)
	public final ByteString deviceid;

	@ProtoField(tag = 4, type = BYTES)
	public final ByteString pn_token;

	@ProtoField(tag = 5, type = STRING)
	public final String machine_code;

	@ProtoField(tag = 6, type = INT32)
	public final Integer appversion;

	@ProtoField(tag = 7, type = STRING)
	public final String language;

	@ProtoField(tag = 8)
	public final DeviceExt ext;

	private SetUserInfo(Builder builder) {
		this.requestid = builder.requestid;
		this.country = builder.country;
		this.deviceid = builder.deviceid;
		this.pn_token = builder.pn_token;
		this.machine_code = builder.machine_code;
		this.appversion = builder.appversion;
		this.language = builder.language;
		this.ext = builder.ext;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<SetUserInfo> {

		public String requestid;
		public String country;
		public ByteString deviceid;
		public ByteString pn_token;
		public String machine_code;
		public Integer appversion;
		public String language;
		public DeviceExt ext;

		public Builder() {
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder country(String country) {
			this.country = country;
			return this;
		}

		public Builder deviceid(ByteString deviceid) {
			this.deviceid = deviceid;
			return this;
		}

		public Builder pn_token(ByteString pn_token) {
			this.pn_token = pn_token;
			return this;
		}

		public Builder machine_code(String machine_code) {
			this.machine_code = machine_code;
			return this;
		}

		public Builder appversion(Integer appversion) {
			this.appversion = appversion;
			return this;
		}

		public Builder language(String language) {
			this.language = language;
			return this;
		}

		public Builder ext(DeviceExt ext) {
			this.ext = ext;
			return this;
		}

		@Override
		public SetUserInfo build() {
			return new SetUserInfo(this);
		}
	}
}
