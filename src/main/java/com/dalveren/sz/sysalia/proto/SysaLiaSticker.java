package com.dalveren.sz.sysalia.proto;

import androidx.annotation.Keep;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One sticker used in a compress detail report: id, type and text size.
 */
@Keep
public final class SysaLiaSticker extends Message {
	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String sticker_id;

	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String sticker_type;

	@ProtoField(tag = 3, type = Message.Datatype.INT32)
	public final Integer text_size;

	private SysaLiaSticker(Builder builder) {
		this.sticker_id = builder.sticker_id;
		this.sticker_type = builder.sticker_type;
		this.text_size = builder.text_size;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<SysaLiaSticker> {
		public String sticker_id;
		public String sticker_type;
		public Integer text_size;

		public Builder() {
		}

		public Builder sticker_id(String sticker_id) {
			this.sticker_id = sticker_id;
			return this;
		}

		public Builder sticker_type(String sticker_type) {
			this.sticker_type = sticker_type;
			return this;
		}

		public Builder text_size(Integer text_size) {
			this.text_size = text_size;
			return this;
		}

		@Override
		public SysaLiaSticker build() {
			return new SysaLiaSticker(this);
		}
	}
}
