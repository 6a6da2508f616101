package com.dalveren.foody.driver.login.tob.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The core server's reply to a tob logout; errcode 0 is success.
 */
public final class ResponseTobLogout extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT32)
	public final Integer errcode;

	@ProtoField(tag = 3, type = STRING)
	public final String debug_msg;

	private ResponseTobLogout(Builder builder) {
		this(builder.requestid, builder.errcode, builder.debug_msg);
		setBuilder(builder);
	}

	public ResponseTobLogout(String requestid, Integer errcode, String debug_msg) {
		this.requestid = requestid;
		this.errcode = errcode;
		this.debug_msg = debug_msg;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ResponseTobLogout)) return false;
		ResponseTobLogout o = (ResponseTobLogout) other;
		return equals(requestid, o.requestid)
				&& equals(errcode, o.errcode)
				&& equals(debug_msg, o.debug_msg);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = requestid != null ? requestid.hashCode() : 0;
			result = result * 37 + (errcode != null ? errcode.hashCode() : 0);
			result = result * 37 + (debug_msg != null ? debug_msg.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ResponseTobLogout> {

		public String requestid;
		public Integer errcode;
		public String debug_msg;

		public Builder() {
		}

		public Builder(ResponseTobLogout message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.errcode = message.errcode;
			this.debug_msg = message.debug_msg;
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder errcode(Integer errcode) {
			this.errcode = errcode;
			return this;
		}

		public Builder debug_msg(String debug_msg) {
			this.debug_msg = debug_msg;
			return this;
		}

		@Override
		public ResponseTobLogout build() {
			return new ResponseTobLogout(this);
		}
	}
}
