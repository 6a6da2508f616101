package com.dalveren.foody.driver.login.tob.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;

/**
 * A tob-token login: the client id with a login page's nonce or the last tob token.
 */
public final class RequestTobTokenLogin extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = STRING)
	public final String clientid;

	@ProtoField(tag = 3, type = STRING)
	public final String nonce;

	@ProtoField(tag = 4, type = STRING)
	public final String last_token;

	private RequestTobTokenLogin(Builder builder) {
		this(builder.requestid, builder.clientid, builder.nonce, builder.last_token);
		setBuilder(builder);
	}

	public RequestTobTokenLogin(String requestid, String clientid, String nonce, String last_token) {
		this.requestid = requestid;
		this.clientid = clientid;
		this.nonce = nonce;
		this.last_token = last_token;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof RequestTobTokenLogin)) return false;
		RequestTobTokenLogin o = (RequestTobTokenLogin) other;
		return equals(requestid, o.requestid)
				&& equals(clientid, o.clientid)
				&& equals(nonce, o.nonce)
				&& equals(last_token, o.last_token);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = requestid != null ? requestid.hashCode() : 0;
			result = result * 37 + (clientid != null ? clientid.hashCode() : 0);
			result = result * 37 + (nonce != null ? nonce.hashCode() : 0);
			result = result * 37 + (last_token != null ? last_token.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<RequestTobTokenLogin> {

		public String requestid;
		public String clientid;
		public String nonce;
		public String last_token;

		public Builder() {
		}

		public Builder(RequestTobTokenLogin message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.clientid = message.clientid;
			this.nonce = message.nonce;
			this.last_token = message.last_token;
		}

		public Builder requestid(String requestid) {
			this.requestid = requestid;
			return this;
		}

		public Builder clientid(String clientid) {
			this.clientid = clientid;
			return this;
		}

		public Builder nonce(String nonce) {
			this.nonce = nonce;
			return this;
		}

		public Builder last_token(String last_token) {
			this.last_token = last_token;
			return this;
		}

		@Override
		public RequestTobTokenLogin build() {
			return new RequestTobTokenLogin(this);
		}
	}
}
