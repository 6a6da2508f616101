package com.dalveren.sz.sysalia.proto;

import androidx.annotation.Keep;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * One output medium of a compress detail report: result codes and the output stream figures.
 */
@Keep
public final class SysaLiaOutputMedia extends Message {
	private static final long serialVersionUID = 0L;

	@ProtoField(tag = 1, type = Message.Datatype.STRING)
	public final String media_type;

	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer result_code;

	@ProtoField(tag = 3, type = Message.Datatype.INT32)
	public final Integer result_sub_code;

	@ProtoField(tag = 4, type = Message.Datatype.INT32)
	public final Integer compress_duration;

	@ProtoField(tag = 5, type = Message.Datatype.INT32)
	public final Integer out_video_duration;

	@ProtoField(tag = 6, type = Message.Datatype.INT32)
	public final Integer out_video_w;

	@ProtoField(tag = 7, type = Message.Datatype.INT32)
	public final Integer out_video_h;

	@ProtoField(tag = 8, type = Message.Datatype.INT32)
	public final Integer out_video_fps;

	@ProtoField(tag = 9, type = Message.Datatype.INT32)
	public final Integer out_video_bitrate;

	@ProtoField(tag = 10, type = Message.Datatype.STRING)
	public final String video_encode_datatype;

	@ProtoField(tag = 11, type = Message.Datatype.STRING)
	public final String video_decode_type;

	@ProtoField(tag = 12, type = Message.Datatype.STRING)
	public final String video_encode_type;

	@ProtoField(tag = 13, type = Message.Datatype.BOOL)
	public final Boolean is_switch_encode;

	@ProtoField(tag = 14, type = Message.Datatype.INT32)
	public final Integer audio_sample_rate;

	@ProtoField(tag = 15, type = Message.Datatype.INT32)
	public final Integer audio_bitrate;

	@ProtoField(tag = 16, type = Message.Datatype.INT32)
	public final Integer audio_channel;

	private SysaLiaOutputMedia(Builder builder) {
		this.media_type = builder.media_type;
		this.result_code = builder.result_code;
		this.result_sub_code = builder.result_sub_code;
		this.compress_duration = builder.compress_duration;
		this.out_video_duration = builder.out_video_duration;
		this.out_video_w = builder.out_video_w;
		this.out_video_h = builder.out_video_h;
		this.out_video_fps = builder.out_video_fps;
		this.out_video_bitrate = builder.out_video_bitrate;
		this.video_encode_datatype = builder.video_encode_datatype;
		this.video_decode_type = builder.video_decode_type;
		this.video_encode_type = builder.video_encode_type;
		this.is_switch_encode = builder.is_switch_encode;
		this.audio_sample_rate = builder.audio_sample_rate;
		this.audio_bitrate = builder.audio_bitrate;
		this.audio_channel = builder.audio_channel;
		setBuilder(builder);
	}

	public static final class Builder extends Message.Builder<SysaLiaOutputMedia> {
		public String media_type;
		public Integer result_code;
		public Integer result_sub_code;
		public Integer compress_duration;
		public Integer out_video_duration;
		public Integer out_video_w;
		public Integer out_video_h;
		public Integer out_video_fps;
		public Integer out_video_bitrate;
		public String video_encode_datatype;
		public String video_decode_type;
		public String video_encode_type;
		public Boolean is_switch_encode;
		public Integer audio_sample_rate;
		public Integer audio_bitrate;
		public Integer audio_channel;

		public Builder() {
		}

		public Builder media_type(String media_type) {
			this.media_type = media_type;
			return this;
		}

		public Builder result_code(Integer result_code) {
			this.result_code = result_code;
			return this;
		}

		public Builder result_sub_code(Integer result_sub_code) {
			this.result_sub_code = result_sub_code;
			return this;
		}

		public Builder compress_duration(Integer compress_duration) {
			this.compress_duration = compress_duration;
			return this;
		}

		public Builder out_video_duration(Integer out_video_duration) {
			this.out_video_duration = out_video_duration;
			return this;
		}

		public Builder out_video_w(Integer out_video_w) {
			this.out_video_w = out_video_w;
			return this;
		}

		public Builder out_video_h(Integer out_video_h) {
			this.out_video_h = out_video_h;
			return this;
		}

		public Builder out_video_fps(Integer out_video_fps) {
			this.out_video_fps = out_video_fps;
			return this;
		}

		public Builder out_video_bitrate(Integer out_video_bitrate) {
			this.out_video_bitrate = out_video_bitrate;
			return this;
		}

		public Builder video_encode_datatype(String video_encode_datatype) {
			this.video_encode_datatype = video_encode_datatype;
			return this;
		}

		public Builder video_decode_type(String video_decode_type) {
			this.video_decode_type = video_decode_type;
			return this;
		}

		public Builder video_encode_type(String video_encode_type) {
			this.video_encode_type = video_encode_type;
			return this;
		}

		public Builder is_switch_encode(Boolean is_switch_encode) {
			this.is_switch_encode = is_switch_encode;
			return this;
		}

		public Builder audio_sample_rate(Integer audio_sample_rate) {
			this.audio_sample_rate = audio_sample_rate;
			return this;
		}

		public Builder audio_bitrate(Integer audio_bitrate) {
			this.audio_bitrate = audio_bitrate;
			return this;
		}

		public Builder audio_channel(Integer audio_channel) {
			this.audio_channel = audio_channel;
			return this;
		}

		@Override
		public SysaLiaOutputMedia build() {
			return new SysaLiaOutputMedia(this);
		}
	}
}
