package com.dalveren.foody.driver.login.tob.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

/**
 * Ends a tob-token session for a client id.
 */
public final class RequestTobLogout extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = STRING)
	public final String clientid;

	@ProtoField(tag = 3, type = STRING)
	public final String tob_token;

	private RequestTobLogout(Builder builder) {
		this(builder.requestid, builder.clientid, builder.tob_token);
		setBuilder(builder);
	}

	public RequestTobLogout(String requestid, String clientid, String tob_token) {
		this.requestid = requestid;
		this.clientid = clientid;
		this.tob_token = tob_token;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof RequestTobLogout)) return false;
		RequestTobLogout o = (RequestTobLogout) other;
		return equals(requestid, o.requestid)
				&& equals(clientid, o.clientid)
				&& equals(tob_token, o.tob_token);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = requestid != null ? requestid.hashCode() : 0;
			result = result * 37 + (clientid != null ? clientid.hashCode() : 0);
			result = result * 37 + (tob_token != null ? tob_token.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RequestTobLogout> {

		public String requestid;
		public String clientid;
		public String tob_token;

		public Builder() {
		}

		public Builder(RequestTobLogout message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.clientid = message.clientid;
			this.tob_token = message.tob_token;
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder clientid(String clientid) {
			this.clientid = clientid;
			return this;
		}

		public Builder tob_token(String tob_token) {
			this.tob_token = tob_token;
			return this;
		}

		@Override
		public RequestTobLogout build() {
			return new RequestTobLogout(this);
		}
	}
}
