package com.dalveren.foody.driver.login.clientstate.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The core server's reply to client stats: the client id it gives this device; errcode 0 is success.
 */
public final class ClientStatsResponse extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT32)
	public final Integer errcode;

	@ProtoField(tag = 3, type = STRING)
	public final String debug_msg;

	@ProtoField(tag = 4, type = STRING)
	public final String clientid;

	private ClientStatsResponse(Builder builder) {
		this(builder.requestid, builder.errcode, builder.debug_msg, builder.clientid);
		setBuilder(builder);
	}

	public ClientStatsResponse(String requestid, Integer errcode, String debug_msg, String clientid) {
		this.requestid = requestid;
		this.errcode = errcode;
		this.debug_msg = debug_msg;
		this.clientid = clientid;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ClientStatsResponse)) return false;
		ClientStatsResponse o = (ClientStatsResponse) other;
		return equals(requestid, o.requestid)
				&& equals(errcode, o.errcode)
				&& equals(debug_msg, o.debug_msg)
				&& equals(clientid, o.clientid);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = requestid != null ? requestid.hashCode() : 0;
			result = result * 37 + (errcode != null ? errcode.hashCode() : 0);
			result = result * 37 + (debug_msg != null ? debug_msg.hashCode() : 0);
			result = result * 37 + (clientid != null ? clientid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ClientStatsResponse> {

		public String requestid;
		public Integer errcode;
		public String debug_msg;
		public String clientid;

		public Builder() {
		}

		public Builder(ClientStatsResponse message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.errcode = message.errcode;
			this.debug_msg = message.debug_msg;
			this.clientid = message.clientid;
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

		public Builder clientid(String clientid) {
			this.clientid = clientid;
			return this;
		}

		@Override
		public ClientStatsResponse build() {
			return new ClientStatsResponse(this);
		}
	}
}
