package com.dalveren.sz.sysalia.proto;

import androidx.annotation.Keep;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One magic used in a compress detail report.
 */
@Keep
public final class SysaLiaMagic extends Message {
	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String magic_id;

	private SysaLiaMagic(Builder builder) {
		this.magic_id = builder.magic_id;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<SysaLiaMagic> {
		public String magic_id;

		public Builder() {
		}

		public Builder magic_id(String magic_id) {
			this.magic_id = magic_id;
			return this;
		}

		@Override
		public SysaLiaMagic build() {
			return new SysaLiaMagic(this);
		}
	}
}
