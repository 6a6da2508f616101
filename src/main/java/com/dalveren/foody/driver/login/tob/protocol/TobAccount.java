package com.dalveren.foody.driver.login.tob.protocol;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT64;
import static com.squareup.wire.Message.Datatype.STRING;

/**
 * The ToB account a token login returns: its user id and phone.
 */
public final class TobAccount extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = INT64)
	public final Long userid;

	@ProtoField(tag = 2, type = STRING)
	public final String phone;

	private TobAccount(Builder builder) {
		this(builder.userid, builder.phone);
		setBuilder(builder);
	}

	public TobAccount(Long userid, String phone) {
		this.userid = userid;
		this.phone = phone;
	}

	@Override
	public boolean equals(Object other) {
		if (other == this) return true;
		if (!(other instanceof TobAccount)) return false;
		TobAccount o = (TobAccount) other;
		return equals(userid, o.userid)
				&& equals(phone, o.phone);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = userid != null ? userid.hashCode() : 0;
			result = result * 37 + (phone != null ? phone.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<TobAccount> {

		public Long userid;
		public String phone;

		public Builder() {
		}

		public Builder(TobAccount message) {
			super(message);
			if (message == null) return;
			this.userid = message.userid;
			this.phone = message.phone;
		}

		public Builder userid(Long userid) {
			this.userid = userid;
			return this;
		}

		public Builder phone(String phone) {
			this.phone = phone;
			return this;
		}

		@Override
		public TobAccount build() {
			return new TobAccount(this);
		}
	}
}
