package com.dalveren.foody.driver.login.tob.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The core server's reply to a tob-token login; errcode 0 is success.
 */
public final class ResponseTobTokenLogin extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = STRING)
	public final String requestid;

	@ProtoField(tag = 2, type = INT32)
	public final Integer errcode;

	@ProtoField(tag = 3, type = STRING)
	public final String debug_msg;

	@ProtoField(tag = 4, type = STRING)
	public final String err_message;

	@ProtoField(tag = 5, type = STRING)
	public final String tob_token;

	@ProtoField(tag = 6, type = STRING)
	public final String toc_token;

	@ProtoField(tag = 7)
	public final TobAccount tob_account;

	private ResponseTobTokenLogin(Builder builder) {
		this(builder.requestid, builder.errcode, builder.debug_msg, builder.err_message, builder.tob_token, builder.toc_token, builder.tob_account);
		setBuilder(builder);
	}

	public ResponseTobTokenLogin(String requestid, Integer errcode, String debug_msg, String err_message, String tob_token, String toc_token, TobAccount tob_account) {
		this.requestid = requestid;
		this.errcode = errcode;
		this.debug_msg = debug_msg;
		this.err_message = err_message;
		this.tob_token = tob_token;
		this.toc_token = toc_token;
		this.tob_account = tob_account;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof ResponseTobTokenLogin)) return false;
		ResponseTobTokenLogin o = (ResponseTobTokenLogin) other;
		return equals(requestid, o.requestid)
				&& equals(errcode, o.errcode)
				&& equals(debug_msg, o.debug_msg)
				&& equals(err_message, o.err_message)
				&& equals(tob_token, o.tob_token)
				&& equals(toc_token, o.toc_token)
				&& equals(tob_account, o.tob_account);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = requestid != null ? requestid.hashCode() : 0;
			result = result * 37 + (errcode != null ? errcode.hashCode() : 0);
			result = result * 37 + (debug_msg != null ? debug_msg.hashCode() : 0);
			result = result * 37 + (err_message != null ? err_message.hashCode() : 0);
			result = result * 37 + (tob_token != null ? tob_token.hashCode() : 0);
			result = result * 37 + (toc_token != null ? toc_token.hashCode() : 0);
			result = result * 37 + (tob_account != null ? tob_account.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<ResponseTobTokenLogin> {

		public String requestid;
		public Integer errcode;
		public String debug_msg;
		public String err_message;
		public String tob_token;
		public String toc_token;
		public TobAccount tob_account;

		public Builder() {
		}

		public Builder(ResponseTobTokenLogin message) {
			super(message);
			if (message == null) return;
			this.requestid = message.requestid;
			this.errcode = message.errcode;
			this.debug_msg = message.debug_msg;
			this.err_message = message.err_message;
			this.tob_token = message.tob_token;
			this.toc_token = message.toc_token;
			this.tob_account = message.tob_account;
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

		public Builder err_message(String err_message) {
			this.err_message = err_message;
			return this;
		}

		public Builder tob_token(String tob_token) {
			this.tob_token = tob_token;
			return this;
		}

		public Builder toc_token(String toc_token) {
			this.toc_token = toc_token;
			return this;
		}

		public Builder tob_account(TobAccount tob_account) {
			this.tob_account = tob_account;
			return this;
		}

		@Override
		public ResponseTobTokenLogin build() {
			return new ResponseTobTokenLogin(this);
		}
	}
}
