package com.dalveren.videorecorder.report.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;

/**
 * The recorder report's body: the error code and the error messages the recorder wrote into the
 * report map (keys 14 and 13).
 */
public final class VideoRecorderEvent extends Message {

	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = UINT32)
	public final Integer error_code;

	@ProtoField(tag = 2, type = STRING)
	public final String error_msg;

	private VideoRecorderEvent(Builder builder) {
		this.error_code = builder.error_code;
		this.error_msg = builder.error_msg;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<VideoRecorderEvent> {

		public Integer error_code;

		public String error_msg;

		public Builder error_code(Integer error_code) {
			this.error_code = error_code;
			return this;
		}

		public Builder error_msg(String error_msg) {
			this.error_msg = error_msg;
			return this;
		}

		@Override
		public VideoRecorderEvent build() {
			return new VideoRecorderEvent(this);
		}
	}
}
